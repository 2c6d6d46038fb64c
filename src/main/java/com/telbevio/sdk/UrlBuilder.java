/*
 * Collects an ad request's settings through chained with... calls and turns them into a URL query,
 * one key=value pair at a time. buildUrl must put a StringBuilder in url and set firstParam to
 * true before the set... helpers run. Each helper maps a value to a short key and passes it to
 * addParam. The context supplies the telephony and connectivity services that the helpers read.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * Builds the query of an ad request; GlRenderer gives the order
 */
public abstract class UrlBuilder {
    protected StringBuilder url;
    protected boolean firstParam;
    protected String adUnitId;
    protected String keywords;
    protected Location location;
    protected boolean facebookSupportEnabled = true;
    protected final Context context;
    protected final TelephonyManager telephonyManager;

    public UrlBuilder(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public abstract String buildUrl(String host);

    public UrlBuilder withAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public UrlBuilder withKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public UrlBuilder withLocation(Location location) {
        this.location = location;
        return this;
    }

    /**
     * Null or empty values are skipped, so an optional setting leaves no key at all. The first
     * pair gets ? and later pairs get &: v=2 then id=ab gives ?v=2&id=ab. Uri.encode
     * percent-escapes the value, so a comma is sent as %2C.
     */
    protected void addParam(String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        url.append(firstParam ? "?" : "&").append(key).append('=').append(Uri.encode(value));
        firstParam = false;
    }

    protected void setApiVersion(String v) { addParam("v", v); }
    protected void setAdUnitId(String id) { addParam("id", id); }
    protected void setSdkVersion(String v) { addParam("nv", v); }
    protected void setDeviceInfo(String manufacturer, String model, String product) {
        addParam("dn", manufacturer + "," + model + "," + product);
    }
    protected void setUdid(String udid) { addParam("udid", udid); }
    protected void setDoNotTrack(boolean dnt) { if (dnt) addParam("dnt", "1"); }
    protected void setKeywords(String q) { addParam("q", q); }
    protected void setLocation(Location l) {
        if (l != null) {
            addParam("ll", l.getLatitude() + "," + l.getLongitude());
        }
    }
    protected void setTimezone(String z) { addParam("z", z); }
    /**
     * 2 gives l, 1 gives p, and any other value gives u.
     */
    protected void setOrientation(int o) { addParam("o", o == 2 ? "l" : o == 1 ? "p" : "u"); }
    protected void setDensity(float d) { addParam("sc_a", String.valueOf(d)); }
    protected void setMraidFlag(boolean mraid) { if (mraid) addParam("mr", "1"); }
    /**
     * The first three characters of the operator string go to mcc and the rest go to mnc: 12345
     * gives 123 and 45. A null string or one shorter than three characters gives an empty value,
     * which addParam drops.
     */
    protected void setMccCode(String op) { addParam("mcc", op == null || op.length() < 3 ? "" : op.substring(0, 3)); }
    protected void setMncCode(String op) { addParam("mnc", op == null || op.length() < 3 ? "" : op.substring(3)); }
    protected void setIsoCountryCode(String iso) { addParam("iso", iso); }
    protected void setCarrierName(String name) { addParam("cn", name); }
    protected void setNetworkType(int type) { addParam("ct", String.valueOf(type)); }
    protected void setAppVersion(String v) { addParam("av", v); }
    protected void setDeviceStatus(String status) { addParam("ds", status); }

    /** Parameters a subclass adds after the standard ones. */
    protected void appendExtraParams() {
    }

    protected String getNetworkOperator() {
        return telephonyManager == null ? null : telephonyManager.getNetworkOperator();
    }

    /**
     * Returns -1 when there is no connectivity service or no active network; this is still sent as
     * ct=-1, because addParam drops only empty text.
     */
    protected int getActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * Any failure while reading the package info gives null, so av is then left out.
     */
    protected static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
