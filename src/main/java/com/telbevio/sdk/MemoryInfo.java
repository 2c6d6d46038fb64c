/*
 * Reads total and used RAM in bytes from the first two lines of /proc/meminfo when constructed.
 * Either field stays null if its line has no number or the file cannot be read.
 */
package com.telbevio.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MemoryInfo {
	/**
	 * Matches the first run of digits that follows a non-digit, such as 2048000 in "MemTotal:
	 * 2048000 kB".
	 */
	private final static Pattern numberPattern = Pattern.compile("\\D(\\d+)");
	
	public Long total;
	public Long used;
	
	public MemoryInfo()
	{
		File file = new File("/proc/meminfo");
		try 
		{
			FileInputStream stream = new FileInputStream(file);
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(streamReader);
			this.total = parseMemoryKb(reader.readLine());
			// The second line's value, the free memory, is subtracted from the total: 2000 kB
			// total and 500 kB free give 1536000 used bytes.
			this.used = parseMemoryKb(reader.readLine());
			if (this.total != null && this.used != null) {
				this.used = this.total - this.used;
			}
			reader.close();
			streamReader.close();
			stream.close();
		} 
		catch (FileNotFoundException e) 
		{
			Log.e("ZRHardware", "Unable to get info from /proc/meminfo:" + e.toString());
		} 
		catch (IOException e) 
		{
			Log.e("ZRHardware", "Unable to execute a file stream operation:" + e.toString());
		}
	}
	
	private static Long parseMemoryKb(String line)
	{
		Matcher m = numberPattern.matcher(line);
		if (m.find()) 
		{
			String number = m.group(1);
			// Converts kB to bytes: 2048000 becomes 2097152000.
			long value = Long.parseLong(number) * 1024l;  
			return value;
		}
		else
		{
			return null;
		}
	}
}
