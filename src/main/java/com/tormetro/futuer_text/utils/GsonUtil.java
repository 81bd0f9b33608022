/*
 * Provides one shared GsonUtil and a static Gson that the constructor creates once; it parses JSON
 * objects and arrays into a given class and serializes objects.
 */
package com.tormetro.futuer_text.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Json解析工具类 */
public class GsonUtil {
	private static GsonUtil instance;
	private static Gson gson;

	public GsonUtil() {
		if (gson == null) {
			gson = new Gson();
		}
	}

	public static GsonUtil getInstance() {
		if (instance == null) {
			instance = new GsonUtil();
		}
		return instance;
	}

	/** 解析一个json对象 */
	public <T> T resolveJSONObject(String content, Class<T> clazz) {
		
		return gson.fromJson(content, clazz);
	}

	/** 解析一个json数组 */
	public <T> List<T> resolveJSONArray(String content, Class<T> clazz) {
		JsonParser jsonParser = new JsonParser();
		// Parses into a JsonArray and converts each element with the class, since a Class<T> alone
		// cannot describe List<T>. Content that is not an array makes getAsJsonArray throw.
		JsonArray jsonArray = jsonParser.parse(content).getAsJsonArray();
		List<T> entitys = new ArrayList<T>();
		for (JsonElement element : jsonArray) {
			T entity = gson.fromJson(element, clazz);
			entitys.add(entity);
		}
		return entitys;
	}

	/** 将对象转化为json串 */
	public <T> String toJson(T entity) {
		return gson.toJson(entity);
	}

}
