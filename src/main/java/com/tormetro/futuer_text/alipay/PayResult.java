/*
 * Parses the raw text returned by the Alipay SDK into its resultStatus and result values. The
 * constructor leaves both null for a null or empty string; otherwise getValue pulls each value out
 * of its key={...} item.
 */
package com.tormetro.futuer_text.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: 解析 resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={...} 的值: key 在开头或在 ";" 之后, 值到 "};" 或最后一个 "}" 为止. 没有该项返回 null.
	 */
	private static String getValue(String content, String key) {
		// For example, in "a={1};b={22}" key b is found after ";" at 5, the value starts at 9, no
		// "};" follows, so end is the last "}" at 11 and the value is "22".
		String prefix = key + "={";
		int start;
		if (content.startsWith(prefix)) {
			start = 0;
		} else {
			// The leading ";" keeps a key from matching inside another item.
			start = content.indexOf(";" + prefix);
			if (start < 0) {
				return null;
			}
			start++;
		}
		start += prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// With no closing brace after the value start, end falls before start and null is
		// returned.
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
