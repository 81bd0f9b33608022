/*
 * Parses, formats and compares dates with a new SimpleDateFormat on each call, so no formatter is
 * shared between calls. Parse failures are printed and replaced by a fallback value instead of
 * being thrown.
 */
package com.tormetro.futuer_text.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 日期工具类 */
public class DateUtil {

	/** 按格式解析日期; 空或无法解析时返回当前时间 */
	public static Date getDate(String date, String pattern) {
		if (date != null) {
			try {
				return new SimpleDateFormat(pattern).parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return new Date();
	}

	/** 由生日计算周岁 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		// Example: year difference 15, birth month and day of month 15, current month the same and
		// day of month 14. The birthday has not come yet, so the age drops to 14.
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// 今年的生日还没到
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** 显示用的时间, 如 "2015-03-05 14:20" */
	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm");
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期(月、日可不补零, 如 "2015-3-5")
	 * 
	 * @return date1晚于date2时为1, 早于时为-1, 相同或无法解析时为0
	 */
	public static int compareDate(String date1, String date2) {
		// Parsing accepts one or two digits for the month and day fields, so unpadded input parses
		// the same as padded input.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = format.parse(date1);
			Date d2 = format.parse(date2);
			if (d1.getTime() > d2.getTime()) {
				return 1;
			} else if (d1.getTime() < d2.getTime()) {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
