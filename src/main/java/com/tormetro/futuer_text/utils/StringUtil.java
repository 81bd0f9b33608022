/*
 * Hashing to hex text, great-circle distance between two coordinates, and a short label for a
 * distance.
 */
package com.tormetro.futuer_text.utils;

import java.security.MessageDigest;

/** 字符串工具类 */
public class StringUtil {

	/** MD5加密, 返回32位小写十六进制 */
	public static String string2MD5(String inStr) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(inStr.getBytes("UTF-8"));
			return toHex(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null input, returns an empty string instead of throwing.
			return "";
		}
	}

	/** 字节数组转小写十六进制 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff turns a negative byte such as -1 into 255, so it prints as "ff" and not as
			// a sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** 两个经纬度之间的距离(米) */
	public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		final double EARTH_RADIUS = 6378137.0;
		double radLat1 = Math.toRadians(lat_a);
		double radLat2 = Math.toRadians(lat_b);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng_a) - Math.toRadians(lng_b);
		// Haversine formula on a sphere, using the equatorial radius in metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/** 距离显示: 不足1000米显示米, 否则显示公里(一位小数), 如 "350m"、"1.2km" */
	public static String getDistance(double distance) {
		if (distance < 1000) {
			// The cast truncates, so 999.9 shows as "999m".
			return (int) distance + "m";
		}
		// Rounds to tenths of a km. Example: 1234 gives round(12.34) = 12, shown as "1.2km". 1950
		// gives round(19.5) = 20, shown as "2.0km".
		return Math.round(distance / 100) / 10.0 + "km";
	}
}
