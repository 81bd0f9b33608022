// Stand-in for the Easemob IM SDK class DateUtils: an in-memory replacement for this app's tests and local runs.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** 今天的只显示 HH:mm，其余显示 yyyy-MM-dd HH:mm */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}
}
