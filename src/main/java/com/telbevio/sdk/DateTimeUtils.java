/*
 * Formats dates for display and builds a ticking countdown text. formatDate turns a Date into
 * "yyyy-MM-dd" text and yields an empty string on null or on any formatting failure.
 * formatCountdown measures the time left until the end of a given day and renders it as days plus
 * hh:mm:ss. While time remains it re-posts the supplied Message one second later, so the handler
 * that receives it can call formatCountdown again and refresh the text every second.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateTimeUtils {
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", new Locale("en"));
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm", new Locale("en"));
    
	public static String formatDate(Date date) {
		return formatDateWith(date, dateFormat);
	}

	private static String formatDateWith(Date date, SimpleDateFormat dateFormat) {
		String result = "";

		try {
			// Null maps to "" before format is called, and any exception also leaves result as "".
			result = date == null ? "" : dateFormat.format(date);
		} catch (Exception e) {
		}

		return result;
	}

	public static String formatCountdown(Context context, DateInfo date, Message countdownMessages) {
		Calendar today = Calendar.getInstance();
		Calendar endsDate = Calendar.getInstance();
		// One is subtracted because Calendar months are zero-based; the time is set to midnight,
		// but milliseconds stay from the moment of getInstance.
		endsDate.set(date.getYear(), date.getMonth() - 1, date.getDay(), 0,	0, 0);
		// Moving to the next day's midnight counts the whole given day as still running.
		endsDate.add(Calendar.DAY_OF_YEAR, 1);
		long diffCount = endsDate.getTimeInMillis() - today.getTimeInMillis();

		// Once the end has passed, the text shows zero and the message is not re-posted, which
		// stops the ticking.
		if(diffCount < 0) {
			diffCount = 0;
		} else {
			// The message must already have a target Handler, and it comes back to that handler
			// one second later.
			countdownMessages.getTarget().sendMessageDelayed(countdownMessages, 1000);
		}
		
		// Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, rendered as "1 <days
		// plural> 01:01:01".
		long diffDays = TimeUnit.MILLISECONDS.toDays(diffCount);
		long diffHours = TimeUnit.MILLISECONDS.toHours(diffCount) % 24;
		long diffMin = TimeUnit.MILLISECONDS.toMinutes(diffCount) % 60;
		long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffCount) % 60;

		// The word for days is chosen from the "days" plurals resource by the count, cast to int.
		String days = context.getResources().getQuantityString(ResourceHelper.getIdentifier(context, "plurals", "days"), (int) diffDays);

		// Hours, minutes and seconds below 10 get a leading zero; days are not padded.
		return "" + diffDays + " " + days + " " + (diffHours < 10 ? "0" : "") + diffHours + (diffMin < 10 ? ":0" : ":") + diffMin + (diffSec < 10 ? ":0" : ":") + diffSec;
	}
}
