/*
 * Wraps URLEncoder and URLDecoder with UTF-8. On the checked encoding exception the input is
 * returned unchanged.
 */
package com.tormetro.futuer_text.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** UTF-8 URL编码 */
public class URLUtil {

	public static String encode(String content) {
		try {
			// URLEncoder uses form encoding, so a space becomes "+" and decode turns "+" back into
			// a space.
			return URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return content;
		}
	}

	public static String decode(String content) {
		try {
			return URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return content;
		}
	}
}
