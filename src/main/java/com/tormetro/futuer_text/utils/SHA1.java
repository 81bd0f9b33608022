/*
 * Hashes bytes with SHA-1 and renders the 20-byte digest through StringUtil.toHex as 40 hex
 * characters.
 */
package com.tormetro.futuer_text.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA1摘要 */
public class SHA1 {

	/** 返回40位小写十六进制摘要 */
	public static String getDigestOfString(byte[] bytes) throws NoSuchAlgorithmException {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		return StringUtil.toHex(sha1.digest(bytes));
	}
}
