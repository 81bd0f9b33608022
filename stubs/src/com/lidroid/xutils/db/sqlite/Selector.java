// Small stand-in replacing the xUtils 2 library class Selector for this app: entity class, condition and order of a query.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = columnName + (desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}

	/** 例如 "create_time DESC", 未设置时为 null */
	public String getOrderBy() {
		return orderBy;
	}
}
