/*
 * Derives the contact list group letter from the first character of a username and stores it on
 * the User.
 */
package com.tormetro.futuer_text.utils;

import android.text.TextUtils;

import com.tormetro.futuer_text.easemob.domain.User;

/** 联系人分组字母(header) */
public class HearderUtil {

	/** 用户名首字母大写作为header, 不是字母时为 "#" */
	public static void setUserHearder(String username, User user) {
		String header = "#";
		if (!TextUtils.isEmpty(username)) {
			char first = Character.toUpperCase(username.charAt(0));
			// Only A to Z pass after upper-casing. Digits, symbols and non-Latin characters fall
			// to "#".
			if (first >= 'A' && first <= 'Z') {
				header = String.valueOf(first);
			}
		}
		user.setHeader(header);
	}
}
