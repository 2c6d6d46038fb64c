/*
 * Builds the JSON metadata attached to requests. One constructor records the time-zone offset, and
 * another gathers device, hardware, SDK, token, locale, location, network and carrier data; the
 * getters read parts of it back. HardwareInfo supplies the device figures, is filled with its own
 * keys and is nested under "h". putSize adds a width and height object under any name.
 */
package com.telbevio.sdk;

import android.content.res.Configuration;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON с мета-данными запроса: сведения об устройстве, сети, местоположении и часовом поясе.
 */
public class RequestMetaData extends JSONObject 
{
	
	
	/**
	 * Создает пустой объект мета-данных.
	 */
	public RequestMetaData() { }
	
	/**
	 * Uses the raw offset, which ignores daylight saving: +05:30 gives tzh 5 and tzm 30, and
	 * -03:30 gives tzh -3 and tzm -30, because toHours truncates toward zero.
	 */
	public RequestMetaData(final Calendar deviceTime) throws JSONException
	{
		TimeZone tz = deviceTime.getTimeZone();
		long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
		long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) -  TimeUnit.HOURS.toMinutes(hours);	
		this.put("tzh", hours);
		this.put("tzm", minutes);
	}
	
	public final void setScreenSize(Size size)
	{
		putSize("is", size);
	}
	
	public final void setScreenSize(int width, int height)
	{
		setScreenSize(new Size(width, height));
	}
	
	/**
	 * Writes {"w":..,"h":..} under obName; a JSONException is only logged, leaving the key
	 * unchanged.
	 */
	public final void putSize(String obName, Size size)
	{
		try
		{
			JSONObject ob = new JSONObject();
			ob.put("w", size.w);
			ob.put("h", size.h);
			this.put(obName, ob);
		}
		catch (JSONException ex)
		{
			Log.d("ZRJsonObject", ex.toString());
		}
	}
	
	public final void putSize(String obName, int width, int height)
	{
		putSize(obName, new Size(width, height));
	}
	
    public RequestMetaData(
		DisplayMetrics displayMetrics, 
		Configuration config, 
		WifiInfo wifiInfo, 
		TelephonyManager telephonyManager,
		Integer netType,
		Location location) 
    {
    	try
		{
			// A null TelephonyManager yields a null device id, which carries through HardwareInfo
			// and into the "odid" value.
			String deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : null;
			
			HardwareInfo hardware = new HardwareInfo(
					displayMetrics, config, 
					wifiInfo == null ? null : wifiInfo.getMacAddress(), 								
					deviceId);
			
			// Заголовки запроса
			this.put("aid", 4);
			this.put("sid", "YOUR_SDK_ID");
			this.put("sbv", "0.54.3712");

			// Устройство
			String attributionId = UdidManager.attributionId;
			String advertisingId = UdidManager.advertisingId;
			this.put("did", new DeviceInfoJson(deviceId, attributionId, advertisingId));
			
			StringBuilder builder = new StringBuilder();
			
			builder.append((String)null);
			builder.append(hardware.macAddress);
			builder.append((String)null);
			builder.append(hardware.screenWidth);
			builder.append(hardware.screenHeight);
			builder.append(Build.MODEL);
			builder.append(Build.MANUFACTURER);

			// "odid" is the MD5 of the concatenated MAC address, screen size, model and
			// manufacturer, prefixed by "deviceId/" when a device id exists. Without MD5 it falls
			// back to the device id alone, or to an empty string.
			String s = HardwareInfo.md5(builder.toString());
			if (s != null) 
			{
				if (hardware.deviceId != null) 
				{
					s = new StringBuilder(String.valueOf(hardware.deviceId)).append('/').append(s).toString();
				}
			} 
			else 
			{
				if (hardware.deviceId != null) 
				{
					s = hardware.deviceId;
				} else 
				{
					s = "";
				}
			}
			this.put("odid", s);
			
			this.put("dp", "Android");
			this.put("dpv", Build.VERSION.RELEASE);
			this.put("dm", Build.MODEL);
			this.put("dmf", Build.MANUFACTURER);

			// Android's JSONObject.put with a null value removes the key, so "c", "b", "me", "mg"
			// and any null memory, storage or MAC value are left out.
			hardware.put("c", null);
			hardware.put("b", null);
			hardware.put("tm", hardware.totalMemory);
			hardware.put("um", hardware.usedMemory);
			hardware.put("td", hardware.totalStorage);
			hardware.put("fd", hardware.freeStorage);
			hardware.put("rw", hardware.screenWidth);
			hardware.put("rh", hardware.screenHeight);
			hardware.put("sc", hardware.density);
			hardware.put("o", hardware.orientation);
			hardware.put("hm", Build.HARDWARE);
			hardware.put("mw", hardware.macAddress);
			hardware.put("me", null);
			hardware.put("mg", null);
			this.put("h", hardware);
			
			this.put("g", ConfigManager.getInstance().getGameId());
			this.put("_k", ZeeSdk.getInstance().getToken());
			this.put("_l", LocaleLoader.getInstance().getVersion());
			
			this.put("lg", Locale.getDefault().getLanguage());
			
			this.put("_d", UdidManager.getUdidAsInteger());
			
			this.put("dtm", new DeviceInfoJson());
			
			this.put("dl", new DeviceInfoJson(location));
			
			// Maps the incoming type: 1 becomes 2, 9 becomes 1 and any other value becomes 3; null
			// stays null, so "ct" is omitted.
			if (netType != null)
			{
				switch(netType)
				{
				case 1:
					netType = 2;
					break;
				case 9:
					netType = 1;
					break;
				default:
					netType = 3;
					break;
				}
			}

			this.put("ct", netType);
			
			this.put("cr", new DeviceInfoJson(telephonyManager));
		}
		catch (JSONException ex)
		{
			// Any JSON error stops filling at that point and keeps the entries already put.
			Log.e("ZRRequestMetaData", "Ошибка формирования мета данных: " + ex.toString());
		}
    }
    
    /**
     * Возвращает данные о времени устройства.
     * @return Данные о времени устройства, имеющие значение null в случае, если данных нет.
     */
    public RequestMetaData getDeviceTime()
    {
    	// opt returns null when "dtm" is absent, so this returns null instead of throwing.
    	DeviceInfoJson deviceTime = (DeviceInfoJson) this.opt("dtm");
    	return deviceTime == null ? null : deviceTime.toRequestMetaData();
    }
    public DeviceInfoJson getLocation()
    {
    	return (DeviceInfoJson) this.opt("dl");
    }
	/**
	 * Returns the code mapped by the full constructor, not the raw network type, or null when none
	 * was stored.
	 */
	public Integer getConnectionType()
	{
		return (Integer) this.opt("ct");
	}
	public DeviceInfoJson getCarrier()
	{
		return (DeviceInfoJson) this.opt("cr");
	}
	public HardwareInfo getDeviceMetrics()
	{
		return (HardwareInfo) this.opt("h");
	}
}
