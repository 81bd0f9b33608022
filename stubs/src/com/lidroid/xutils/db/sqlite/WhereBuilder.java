// Small stand-in replacing the xUtils 2 library class WhereBuilder for this app:
// a WHERE fragment with "?" placeholders and its argument list (values are always bound).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	/** 无条件(全部行) */
	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	/** columnName op value, 例如 b("u_username", "=", name); value 为 null 时 "=" 为 IS NULL, 其它为 IS NOT NULL */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		if (value == null) {
			builder.sql.append(columnName).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			builder.sql.append(columnName).append(' ').append(op).append(" ?");
			builder.args.add(value);
		}
		return builder;
	}

	/** SQL 片段(不含 WHERE), 无条件时为空串 */
	public String getSql() {
		return sql.toString();
	}

	public List<Object> getArgs() {
		return args;
	}
}
