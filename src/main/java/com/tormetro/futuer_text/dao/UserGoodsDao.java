/*
 * Builds request parameters for goods actions (listing, buying, listing a user's own goods, using,
 * and handing goods to another user) and turns server JSON into goods bean lists. Each request
 * method fills a fresh map and passes it with an action name to the inherited result method. The
 * outcome comes back through the caller's DaoResult. The resolve methods are separate, so callers
 * parse the content string handed to onSuccess themselves.
 */
package com.tormetro.futuer_text.dao;

import com.google.gson.reflect.TypeToken;
import com.tormetro.futuer_text.bean.GoodsBean;
import com.tormetro.futuer_text.bean.UserGoodsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserGoodsDao extends BaseDao {

	/**
	 * The anonymous TypeToken subclass keeps the generic element type, so Gson builds GoodsBean
	 * objects instead of generic maps. Malformed JSON makes Gson throw.
	 */
	public List<GoodsBean> resolveGoodsBeans(String content){
		List<GoodsBean> goodsBeans = gson.fromJson(content, new TypeToken<List<GoodsBean>>() {
        }.getType());
		return goodsBeans;
	}
	
	public List<UserGoodsBean> resolveUserGoodsBeans(String content){
		List<UserGoodsBean> userGoodsBeans = gson.fromJson(content, new TypeToken<List<UserGoodsBean>>() {
        }.getType());
		return userGoodsBeans;
	}
	
	public void getGoods(DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		
		// No parameters are needed, but the empty map is still passed.
		result("Goods_getall", paramsMap, daoResult);
	}
	
	public void buyGoods(int id,String userName,String passWord ,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("g_id",id);
		paramsMap.put("username",userName);
		paramsMap.put("password",passWord);
		result("Goods_buy", paramsMap, daoResult);
	}
	
	
	public void myGoods(String userName,int type,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("username",userName);
		paramsMap.put("type",type);
		result("Goods_getmybuy", paramsMap, daoResult);
	}
	
	
	/**
	 * The id goes under ug_id, not the g_id that buyGoods sends, so the two kinds of id are not
	 * interchangeable.
	 */
	public void useGoods(int id,String userName,String passWord ,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ug_id",id);
		paramsMap.put("username",userName);
		paramsMap.put("password",passWord);
		result("Goods_chuanshang", paramsMap, daoResult);
	}
	
	
	public void useYouPiao(int id,String userName,String passWord ,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ug_id",id);
		paramsMap.put("username",userName);
		paramsMap.put("password",passWord);
		result("Goods_shiyongyoupiao", paramsMap, daoResult);
	}
	
	
	public void handselGoods(int id,String receiverUser,String userName,String passWord ,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ug_id",id);
		paramsMap.put("receiver",receiverUser);
		paramsMap.put("username",userName);
		paramsMap.put("password",passWord);
		result("Goods_handsel", paramsMap, daoResult);
	}
}
