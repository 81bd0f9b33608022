// Small stand-in replacing the xUtils 2 library class DbUtils for this app: a little ORM on android.database.sqlite.
// Table from @Table(name); columns from the String, int and boolean fields of the class that are neither static
// nor marked @Transient, named by @Column(column) or the field name; the int field "id" is INTEGER PRIMARY KEY
// AUTOINCREMENT; tables are made on first use; values are always bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// table() creates a missing table first, so a query on a class that was never stored gives
		// an empty list here, whereas xUtils 2 returns null when the table does not exist.
		TableInfo table = table(selector.getEntityType());
		StringBuilder sql = new StringBuilder("SELECT * FROM " + quote(table.name));
		List<Object> args = where(sql, selector.getWhereBuilder());
		if (selector.getOrderBy() != null) {
			sql.append(" ORDER BY ").append(selector.getOrderBy());
		}
		String[] strArgs = new String[args.size()];
		for (int i = 0; i < strArgs.length; i++) {
			strArgs[i] = String.valueOf(args.get(i));
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), strArgs);
			while (cursor.moveToNext()) {
				Object entity = table.type.getDeclaredConstructor().newInstance();
				for (int i = 0; i < table.fields.size(); i++) {
					int index = cursor.getColumnIndex(table.columns.get(i));
					if (index >= 0 && !cursor.isNull(index)) {
						read(table.fields.get(i), entity, cursor, index);
					}
				}
				result.add((T) entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/** 插入一行, 自增 id 写回实体 */
	public void save(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < table.fields.size(); i++) {
			if (table.fields.get(i) == table.idField) {
				continue;
			}
			names.append(names.length() > 0 ? "," : "").append(quote(table.columns.get(i)));
			marks.append(marks.length() > 0 ? ",?" : "?");
			args.add(value(table.fields.get(i), entity));
		}
		// Every save writes the new row id back into the entity here; in xUtils 2 plain save
		// leaves the id field untouched and only saveBindingId fills it in.
		long rowId = execute("INSERT INTO " + quote(table.name) + " (" + names + ") VALUES (" + marks + ")", args, true);
		try {
			table.idField.setInt(entity, (int) rowId);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 用实体的全部列(id 除外)更新满足条件的行 */
	public void update(Object entity, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = table(entity.getClass());
		StringBuilder sql = new StringBuilder("UPDATE " + quote(table.name) + " SET ");
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < table.fields.size(); i++) {
			if (table.fields.get(i) == table.idField) {
				continue;
			}
			sql.append(args.isEmpty() ? "" : ",").append(quote(table.columns.get(i))).append("=?");
			args.add(value(table.fields.get(i), entity));
		}
		args.addAll(where(sql, whereBuilder));
		execute(sql.toString(), args, false);
	}

	/** 按 id 删除 */
	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				TableInfo table = table(entity.getClass());
				List<Object> args = new ArrayList<Object>();
				args.add(value(table.idField, entity));
				execute("DELETE FROM " + quote(table.name) + " WHERE \"id\" = ?", args, false);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private List<Object> where(StringBuilder sql, WhereBuilder whereBuilder) {
		if (whereBuilder == null || whereBuilder.getSql().length() == 0) {
			return new ArrayList<Object>();
		}
		sql.append(" WHERE ").append(whereBuilder.getSql());
		return whereBuilder.getArgs();
	}

	private long execute(String sql, List<Object> args, boolean insert) throws DbException {
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sql);
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
			}
			return insert ? statement.executeInsert() : statement.executeUpdateDelete();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private static Object value(Field field, Object entity) throws DbException {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void read(Field field, Object entity, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> t = field.getType();
		if (t == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (t == boolean.class) {
			field.setBoolean(entity, cursor.getInt(index) != 0);
		} else {
			field.setInt(entity, cursor.getInt(index));
		}
	}

	/** 列类型, 不能存储的类型为 null */
	private static String sqlType(Class<?> t) {
		// Only String, int and boolean become columns in this stub, whereas xUtils 2 also stores
		// types such as long, double and Date through its column converters.
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/** 类的表信息, 第一次使用时建表 */
	private synchronized TableInfo table(Class<?> type) throws DbException {
		TableInfo table = tables.get(type);
		if (table != null) {
			return table;
		}
		table = new TableInfo();
		table.type = type;
		table.name = type.getAnnotation(Table.class).name();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(table.name) + " (");
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			String sqlType = sqlType(field.getType());
			if (Modifier.isStatic(mod) || sqlType == null || field.isAnnotationPresent(Transient.class)) {
				continue;
			}
			field.setAccessible(true);
			Column column = field.getAnnotation(Column.class);
			String name = column != null ? column.column() : field.getName();
			if ("id".equals(field.getName())) {
				table.idField = field;
				sqlType = "INTEGER PRIMARY KEY AUTOINCREMENT";
			}
			sql.append(table.fields.isEmpty() ? "" : ", ").append(quote(name)).append(' ').append(sqlType);
			table.fields.add(field);
			table.columns.add(name);
		}
		try {
			db.execSQL(sql.append(")").toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
		tables.put(type, table);
		return table;
	}

	private static class TableInfo {
		Class<?> type;
		String name;
		Field idField;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
	}
}
