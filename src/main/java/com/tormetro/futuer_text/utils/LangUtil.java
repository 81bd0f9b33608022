package com.tormetro.futuer_text.utils;

/** 语言参数 */
public class LangUtil {
	/** 简体语言 */
	public static final String SIMPLIFIED_CHINESE = "zn_cn";

	/** 繁体汉语 */
	public static final String TRADITIONAL_CHINESE = "zn_tw";

	/** 英语 */
	public static final String ENGLISH = "en_us";

}
