/*
 * Loads and saves a user's language list and asks the server to translate text. Each method fills
 * a fresh map and passes it with an action name to the inherited result method.
 * resolveUserLangBeans turns the returned JSON array into UserLanguageBean objects.
 */
package com.tormetro.futuer_text.dao;

import com.google.gson.reflect.TypeToken;
import com.tormetro.futuer_text.bean.UserLanguageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UserLangDao extends BaseDao {

    public List<UserLanguageBean> resolveUserLangBeans(String content) {
        List<UserLanguageBean> languageBeans = gson.fromJson(content, new TypeToken<List<UserLanguageBean>>() {
        }.getType());
        return languageBeans;
    }

    public void getLang(String userName, String passWord, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("username", userName);
        paramsMap.put("password", passWord);
        result("Lang_getinfo", paramsMap, daoResult);
    }

    public void modifyLang(String userName, String passWord,JSONArray jsonArray, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("username", userName);
        paramsMap.put("password", passWord);
        // The JSONArray is put in as an object, not a string, so how it reaches the server depends
        // on the inherited result method.
        paramsMap.put("lang", jsonArray);
        result("Lang_modify", paramsMap, daoResult);
    }

    /**
     * Needs no credentials; from and to go under sl and tl.
     */
    public void translate(String from, String to, String content, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sl", from);
        paramsMap.put("tl", to);
        paramsMap.put("content", content);
        result("Translate_index", paramsMap, daoResult);
    }
}
