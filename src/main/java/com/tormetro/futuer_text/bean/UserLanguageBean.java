/*
 * Maps one chosen study language to a row of the local user_language table, keeping only the
 * language short code.
 */
package com.tormetro.futuer_text.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户已选的学习语言(Lang_getinfo 接口的结果), l_name 为语言缩写, 如 "en"
 */
@Table(name = "user_language")
public class UserLanguageBean {

	private int id;
	@Column(column = "l_name")
	private String l_name;

	public String getL_name() {
		return l_name;
	}
}
