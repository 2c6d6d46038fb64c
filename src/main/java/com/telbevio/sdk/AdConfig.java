/*
 * Holds the per-device and per-response settings used when talking to the ad server. The
 * constructor reads device facts once into final fields, while parseResponse fills the ad fields
 * from the HTTP response headers of each server reply. reset clears only the per-ad state through
 * resetFields, so one instance can be reused across requests. fromMap recovers an instance passed
 * along in an extras map under the "Ad-Configuration" key.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Settings for communication with the server
 */
public final class AdConfig implements Serializable {

  private static final long serialVersionUID = 0L;
  private static final String SDK_VERSION = "2.0.1";
  private static final String PLATFORM = "Android";
  /**
   * Refresh interval used until a response is parsed: 60000 ms, that is 60 seconds.
   */
  private static final int REFRESH_TIME_DEFAULT_MILLISECONDS = 60000;
  private final String sdkVersion;
  private final String deviceModel;
  private final String userAgent;
  private final String locale;
  private final String deviceId;
  private final int deviceType;

  private String adType;
  private String networkType;
  private String clickthroughUrl;
  private String impressionUrl;
  private String failUrl;

  private int width;
  private int height;

  private String adUnitId;
  private String clientToken;
  private long loadTime;
  private long createdAt;
  private String dspCreativeId;
  private Integer adTimeout;

  private int refreshTime;

  static AdConfig fromMap(Map<String, Object> extras) {
    AdConfig config = null;
    // Returns null when the map is null, when the key is missing, or when the stored value is not
    // an AdConfig.
    Object object = extras == null ? null : extras.get("Ad-Configuration");
    if (object instanceof AdConfig) {
      config = (AdConfig) object;
    }
    return config;
  }

  AdConfig(Context context) {
    // Sets the mutable fields to their defaults first; createdAt is then set again further down,
    // so the zero written here does not survive construction.
    resetFields();

    if (context != null) {
      String androidId = Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
      // An absent ANDROID_ID becomes an empty string, so SdkUtils.toDeviceId is never handed null.
      if (androidId == null) {
        androidId = "";
      }
      deviceId = SdkUtils.toDeviceId(androidId);
      userAgent = new WebView(context).getSettings().getUserAgentString();
      locale = context.getResources().getConfiguration().locale.toString();
    } else {
      deviceId = null;
      userAgent = null;
      locale = null;
    }

    createdAt = SdkUtils.currentTime();
    // Joins maker and model with one space, for example "maker" and "m1" give "maker m1".
    deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
    deviceType = DeviceInfo.getInstance().getDeviceType();
    sdkVersion = SDK_VERSION;
  }



  void reset() {
    // resetFields also sets createdAt to 0 and nothing sets it again, so getStartTime returns 0
    // after a reset; the final device fields keep their values.
    resetFields();
  }

  /**
   * Updates properties based on incoming HTTP response headers.
   */
  void parseResponse(HttpResponse response) {
    adType = ResourceHelper.getHeader(response, ResponseHeader.AD_TYPE);
    networkType = ResourceHelper.getHeader(response, ResponseHeader.NETWORK_TYPE);
    ResourceHelper.getHeader(response, ResponseHeader.REDIRECT_URL);
    clickthroughUrl = ResourceHelper.getHeader(response, ResponseHeader.CLICKTHROUGH_URL);
    failUrl = ResourceHelper.getHeader(response, ResponseHeader.FAIL_URL);
    impressionUrl = ResourceHelper.getHeader(response, ResponseHeader.IMPRESSION_URL);
    // Records when this response arrived, overwriting the time set by resetFields.
    loadTime = Clock.currentDate().getTime();

    // A missing width or height header gives 0.
    width = ResourceHelper.getIntHeader(response, ResponseHeader.WIDTH, 0);
    height = ResourceHelper.getIntHeader(response, ResponseHeader.HEIGHT, 0);

    // Kept as a boxed Integer, which resetFields sets to null, unlike width and height that fall
    // back to 0.
    adTimeout = ResourceHelper.getIntegerHeader(response, ResponseHeader.AD_TIMEOUT);

    // An absent header gives 0, meaning no refresh, while a present header always gives at least
    // 10000 ms, even if its value is 0 or cannot be read.
    if (!response.containsHeader(ResponseHeader.REFRESH_TIME.getKey())) {
      // No refresh time header? no refresh
      refreshTime = 0;
    } else {
      int refreshTimeSeconds = ResourceHelper
          .getIntHeader(response, ResponseHeader.REFRESH_TIME, 0);
      // Seconds become milliseconds, then the floor applies: 5 gives 5000 and then 10000, 30 gives
      // 30000; a value above 2147483 overflows int to a negative number and is then raised to
      // 10000.
      refreshTime = refreshTimeSeconds * 1000;

      // Enforce a minimum ad refresh time of 10 seconds
      refreshTime = Math.max(refreshTime, 10000);
    }

    dspCreativeId = ResourceHelper.getHeader(response, ResponseHeader.DSP_CREATIVE_ID);
  }

  String getAdUnitId() {
    return adUnitId;
  }

  void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  String getClientToken() {
    return clientToken;
  }

  void setClientToken(String clientToken) {
    this.clientToken = clientToken;
  }

  long getStartTime() {
    return createdAt;
  }

  String getAdType() {
    return adType;
  }

  String getNetworkType() {
    return networkType;
  }

  String getClickthroughUrl() {
    return clickthroughUrl;
  }

  @Deprecated
  void setClickthroughUrl(String clickthroughUrl) {
    this.clickthroughUrl = clickthroughUrl;
  }

  String getFailUrl() {
    return failUrl;
  }

  void clearFailUrl(String failUrl) {
    this.failUrl = null;
  }

  String getImpressionUrl() {
    return impressionUrl;
  }

  long getLoadTime() {
    return loadTime;
  }

  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }

  Integer getAdTimeout() {
    return adTimeout;
  }

  /**
   * Milliseconds; 60000 before any response, 0 after a response without a refresh header.
   */
  int getRefreshTime() {
    return refreshTime;
  }

  @Deprecated
  void setRefreshTime(int seconds) {
    // Converts seconds to milliseconds, for example 30 gives 30000, without the 10-second floor
    // that parseResponse applies.
    this.refreshTime = seconds * 1000;
  }

  String getDspCreativeId() {
    return dspCreativeId;
  }

  String getDeviceId() {
    return deviceId;
  }

  String getUserAgent() {
    return userAgent;
  }

  String getLocale() {
    return locale;
  }

  String getDeviceModel() {
    return deviceModel;
  }

  int getDeviceType() {
    return deviceType;
  }

  static String getPlatform() {
    return PLATFORM;
  }

  String getSdkVersion() {
    return sdkVersion;
  }

  /**
   * Leaves the final device fields alone, and sets loadTime to the current time rather than to 0.
   */
  private void resetFields() {
    createdAt = 0;
    adUnitId = null;
    clientToken = null;
    adType = null;
    networkType = null;
    clickthroughUrl = null;
    impressionUrl = null;
    loadTime = Clock.currentDate().getTime();
    width = 0;
    height = 0;
    adTimeout = null;
    refreshTime = REFRESH_TIME_DEFAULT_MILLISECONDS;
    failUrl = null;
    dspCreativeId = null;
  }

}
