/*
 * Sends JSON requests to a remote service by HTTP POST and reads and writes local database rows,
 * and the request classes build on it. Each request wraps an interface code and a parameter map as
 * {"head":{"code":...},"field":{...}} and posts it as one form field. A reply whose head.res_code
 * is "1" hands body.field to DaoResult.onSuccess, and any other outcome calls onFailure with a
 * message. The HTTP client, database handle and Gson are static, filled by the first constructor
 * call and shared by every subclass instance. The database helpers catch DbException and only
 * print it.
 */
package com.tormetro.futuer_text.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.utils.FileUtil;
import com.tormetro.futuer_text.utils.SHA1;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDao {
	/**
	 * Static, so all instances and subclasses share one client; it stays null until some BaseDao
	 * has been constructed.
	 */
	protected static HttpUtils httpUtils = null;// 网络连接
	protected static DbUtils dbUtils = null;// 数据库
	protected static Gson gson = null;// json解析

	/**
	 * Each static handle is set only while still null, so later instances reuse the application's
	 * HTTP and database objects and the first Gson.
	 */
	public BaseDao() {
		if (httpUtils == null) {
			httpUtils = WawoApplication.getInstance().getHttpUtils();
		}
		if (dbUtils == null) {
			dbUtils = WawoApplication.getInstance().getDbUtils();
		}
		if (gson == null) {
			gson = new Gson();
		}
	}

	/**
	 * 生成json结果参数
	 * 
	 * @param headCode
	 * @param paramsMap
	 * @return
	 * @throws JSONException
	 */
	private RequestParams generateRequestParams(String headCode, Map<String, Object> paramsMap) throws JSONException {
		// Example: headCode "User_getrank" with {r_id=3} gives
		// {"head":{"code":"User_getrank"},"field":{"r_id":3}}. A null map still yields an empty
		// field object.
		JSONObject jsonObject = new JSONObject();

		JSONObject head = new JSONObject();
		head.put("code", headCode);
		jsonObject.put("head", head);

		JSONObject field = new JSONObject();
		if (paramsMap != null) {
			Set<String> keys = paramsMap.keySet();
			for (String key : keys) {
				// Values are put as they are, so a JSONObject or JSONArray value nests as
				// structure, not as text. A null value leaves the key out, and a NaN or infinite
				// double makes put throw JSONException.
				field.put(key, paramsMap.get(key));
			}
		}
		jsonObject.put("field", field);

		RequestParams params = new RequestParams("utf-8");
		// 请求体含有密码，只记录接口代码
		System.out.println("-----request-----" + headCode);
		// The whole envelope travels as the single form field json, sent as UTF-8.
		params.addBodyParameter("json", jsonObject.toString());
		return params;
	}

	/**
	 * If building the envelope throws JSONException, the trace is printed and daoResult receives
	 * no callback.
	 */
	protected void result(String headCode, Map<String, Object> paramsMap, DaoResult daoResult) {
		try {
			RequestParams params = generateRequestParams(headCode, paramsMap);
			result(headCode, params, daoResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void result(String headCode, RequestParams params, final DaoResult daoResult) {
		// With no connection, onFailure runs at once and nothing is sent. Otherwise one of the
		// callbacks below fires later, when the HTTP client completes.
		if (WawoApplication.getInstance().isNetworkConnected()) {// 网络连接
			// The endpoint is read from the system property wawo.service.url on every call, with a
			// built-in address used when the property is unset.
			httpUtils.send(HttpRequest.HttpMethod.POST, System.getProperty("wawo.service.url", "https://api.example/service.php"), params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						System.out.println("-------------body-------------" + responseInfo.result);
						// A reply that is not JSON, or that lacks head, body or body.field, throws
						// here and lands in the catch below.
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// head
						JSONObject head = jsonObject.getJSONObject("head");
						// body
						JSONObject body = jsonObject.getJSONObject("body");
						// field
						String resultStr = body.getString("field");
						System.out.println(resultStr + "网址--------------");

						// Success needs res_code to equal the string "1". Any other value, for
						// example "0", passes res_msg to onFailure.
						if ("1".equals(head.getString("res_code")) && resultStr != null) {
							// field is handed over as raw JSON text, together with the shared
							// database handle, for the caller to parse and store.
							daoResult.onSuccess(resultStr, dbUtils);
						} else {
							daoResult.onFailure(head.getString("res_msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();

						// The failure text is the localized unknown-error string with the
						// exception's text appended. This path also catches exceptions thrown
						// inside daoResult.onSuccess.
						daoResult.onFailure(WawoApplication.getInstance().getApplicationContext().getString(R.string.unknown_error) + e.toString());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Transport errors pass the HTTP client's message straight through.
					daoResult.onFailure(msg);
				}
			});
		} else {// 网络无连接
			daoResult.onFailure(WawoApplication.getInstance().getApplicationContext().getString(R.string.network_isnot_available));
		}
	}

	/**
	 * The file is checked before the network, so a missing file is reported even when offline, and
	 * no stream is opened without a connection.
	 */
	protected void result(String headCode, Map<String, Object> paramsMap, String filePath, DaoResult daoResult) {
		File file = new File(filePath);
		if (!file.exists()) {
			daoResult.onFailure(WawoApplication.getInstance().getApplicationContext().getString(R.string.file_not_found));
			return;
		}
		if (!WawoApplication.getInstance().isNetworkConnected()) {// 网络无连接: 不打开文件
			daoResult.onFailure(WawoApplication.getInstance().getApplicationContext().getString(R.string.network_isnot_available));
			return;
		}
		try {
			RequestParams params = generateRequestParams(headCode, paramsMap);
			byte[] bytes = FileUtil.toByteArray(filePath);
			// The part name is the SHA-1 of the file's bytes plus the original extension, so a
			// path ending in .jpg gives a name ending in .jpg. For a path with no dot, lastIndexOf
			// returns -1 and substring throws, which is reported as an upload error.
			String hashName = SHA1.getDigestOfString(bytes) + filePath.substring(filePath.lastIndexOf("."));
			// The hash serves as both the field name and the file name, and the length comes from
			// File.length.
			params.addBodyParameter(hashName, new FileInputStream(file), file.length(), hashName);
			result(headCode, params, daoResult);
		} catch (Exception e) {
			e.printStackTrace();
			daoResult.onFailure(WawoApplication.getInstance().getApplicationContext().getString(R.string.upload_error));
		}
	}

	/**
	 * 将json解析成对象
	 * 
	 * @param content
	 * @param clazz
	 * @return
	 */
	public <T> T resolveObject(String content, Class<T> clazz) {
		return gson.fromJson(content, clazz);
	}

	/**
	 * 将json解析成列表
	 * 
	 * @param content
	 * @param clazz
	 * @return
	 */
	public <T> List<T> resolveArray(String content, Class<T> clazz) {
		// getParameterized builds List<clazz> at run time, since a plain Class value cannot carry
		// the element type for Gson.
		return gson.fromJson(content, TypeToken.getParameterized(List.class, clazz).getType());
	}

	/**
	 * 将对象解析成json
	 * 
	 * @param t
	 * @return
	 */
	public <T> String toJson(T t) {
		return gson.toJson(t);
	}

	/**
	 * 从数据库获取数据
	 * 
	 * @param clazz
	 * @param whereBuilder
	 * @param sortBy
	 * @param desc
	 * @return
	 */
	public <T> List<T> getDatasFromDb(Class<T> clazz, WhereBuilder whereBuilder, String sortBy, boolean desc) {
		// Starts as an empty list, so a DbException returns empty; otherwise the list is whatever
		// findAll returns.
		List<T> datas = new ArrayList<T>();
		try {
			Selector selector = Selector.from(clazz).where(whereBuilder);
			// A null sortBy keeps the database's default order, and desc is then ignored.
			if (sortBy != null) {
				selector = selector.orderBy(sortBy, desc);
			}
			datas = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 保存或者更新数据库
	 * 
	 * @param clazz
	 * @param t
	 * @param whereBuilder
	 */
	public <T> void saveOrUpdate(Class<T> clazz, T t, WhereBuilder whereBuilder) {
		try {
			// Upsert by query: if any row matches whereBuilder, every matching row is updated from
			// t; if none match, t is inserted.
			List<T> currents = dbUtils.findAll(Selector.from(clazz).where(whereBuilder));
			if (currents != null && currents.size() > 0) {
				dbUtils.update(t, whereBuilder);
			} else {
				dbUtils.save(t);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param clazz
	 */
	public <T> void clearData(Class<T> clazz) {
		try {
			// Loads every row of the table, then deletes those rows in one call.
			dbUtils.deleteAll(dbUtils.findAll(clazz));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param t
	 */
	public <T> void save(T t) {
		try {
			dbUtils.save(t);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public <T> void saveAll(List<T> ts) {
		try {
			dbUtils.saveAll(ts);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据处理结果
	 * 
	 */
	public interface DaoResult {

		/**
		 * 成功时回调
		 * 
		 * @param field
		 * @param dbUtils
		 */
		void onSuccess(String field, DbUtils dbUtils);

		/**
		 * 失败时回调
		 * 
		 * @param msg
		 */
		void onFailure(String msg);
	}
}
