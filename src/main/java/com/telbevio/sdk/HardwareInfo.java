/*
 * Collects screen, memory and storage figures into public fields when it is built. RequestMetaData
 * later copies those fields into this JSONObject under short keys. The static md5 helper turns a
 * string into a lowercase hex digest.
 */
package com.telbevio.sdk;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public final class HardwareInfo extends JSONObject {
	public int screenWidth;
	public int screenHeight;

	public double density;
	public String orientation;

	public String deviceId;
	public String macAddress;

	public Long totalMemory;
	public Long usedMemory;
	public Long totalStorage;
	public Long freeStorage;

	private Integer reserved1;

	private Integer reserved2;

	private String reserved3;

	private String reserved4;

	public HardwareInfo(DisplayMetrics displayMetrics, Configuration configuration, String macAddress, String deviceId) 
	{
		this.deviceId = deviceId;
		this.reserved1 = null;
		this.reserved2 = null;
		MemoryInfo mem = new MemoryInfo();
		this.totalMemory = mem.total;
		this.usedMemory = mem.used;

		StorageInfo storage = new StorageInfo();
		this.totalStorage = storage.totalStorage;
		this.freeStorage = storage.freeStorage;

		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;
		// Keeps the screen in portrait form, with width never above height: 1920x1080 becomes
		// width 1080 and height 1920.
		if (this.screenWidth > this.screenHeight) 
		{
			this.screenWidth = displayMetrics.heightPixels;
			this.screenHeight = displayMetrics.widthPixels;
		}
		this.density = displayMetrics.density;
		// Any orientation other than landscape, including undefined, is reported as "p".
		this.orientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
		this.macAddress = macAddress;
		this.reserved3 = null;
		this.reserved4 = null;
	}

	/**
	 * Returns the 32-character hex MD5 of the string's bytes in the platform default charset, or
	 * null if MD5 is unavailable.
	 */
	final static public String md5(String s) 
	{
		String retVal = null;
		try 
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes());
			byte[] a = digest.digest();
			int len = a.length;
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) 
			{
				// The mask keeps the sign bit out: byte 0xA7 gives a high nibble of 10, written
				// 'a', and a low nibble of 7.
				sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(a[i] & 0x0f, 16));
			}
			retVal = sb.toString();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			Log.e("ZRHardware", e.toString());
		}

		return retVal;
	}
}
