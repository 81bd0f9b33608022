/*
 * Parses YinlianBean results, singly through the inherited resolveObject or as a list through
 * Gson. It also sends a User_ylrecharge request with the user's credentials, amount and status.
 */
package com.tormetro.futuer_text.dao;

import com.google.gson.reflect.TypeToken;
import com.tormetro.futuer_text.bean.YinlianBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YinlianDao extends BaseDao {

	public YinlianBean resolveUserBean(String content) {
		YinlianBean yinlianBean = resolveObject(content, YinlianBean.class);
		return yinlianBean;
	}
	
	public List<YinlianBean> resolveUserGoodsBeans(String content){
		List<YinlianBean> yinlianBeans = gson.fromJson(content, new TypeToken<List<YinlianBean>>() {
        }.getType());
		return yinlianBeans;
	}
	
	/**
	 * Amount and status are passed as strings and sent unchanged under w_paymoney and w_status.
	 */
	public void getYinLianLiushui(String username, String password, String w_paymoney, String w_status, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("w_paymoney", w_paymoney);
        paramsMap.put("w_status", w_status);
        result("User_ylrecharge", paramsMap, daoResult);
    }
}
