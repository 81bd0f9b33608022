/*
 * Sends group requests to the server: fetch by chat group id, create, delete, update and keyword
 * search. Each method copies its arguments or bean fields into a fresh map and passes it with an
 * action name to the inherited result method, which reports through the given DaoResult.
 */
package com.tormetro.futuer_text.dao;

import com.tormetro.futuer_text.bean.UserGroupBean;

import java.util.HashMap;
import java.util.Map;

public class UserGroupDao extends BaseDao {

	/**
	 * groupId is sent under ug_emid, the same key newGroup uses for the bean's id.
	 */
	public void getGroupInfo(String groupId,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ug_emid", groupId);
		result("group_getinfo", paramsMap, daoResult);
	}
	
	/**
	 * Credentials go under username and password here, while deleteGroup and updateGroup use
	 * u_username and u_password, so keys must match each action exactly.
	 */
	public void newGroup(UserGroupBean userGroupBean,String userName,String password,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("username", userName);
		paramsMap.put("password", password);
		// String.valueOf sends the id as text, whatever type the getter returns.
		paramsMap.put("ug_emid", String.valueOf(userGroupBean.getUg_emid()));
		paramsMap.put("ug_emname", userGroupBean.getUg_emname());
		paramsMap.put("ug_emdesc", userGroupBean.getUg_emdesc());
		paramsMap.put("ug_type", userGroupBean.getUg_type());
		paramsMap.put("ug_avatar", userGroupBean.getUg_avatar());
		paramsMap.put("ug_publish", userGroupBean.getPublish());
		paramsMap.put("ug_openinvite", userGroupBean.getOpeninvite());
		result("Group_create", paramsMap, daoResult);
	}
	
	public void deleteGroup(String groupId,String userName,String password,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("u_username", userName);
		paramsMap.put("u_password", password);
		paramsMap.put("ug_emid", groupId);
		result("group_delete", paramsMap, daoResult);
	}
	
	public void updateGroup(UserGroupBean userGroupBean,String userName,String password,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("u_username", userName);
		paramsMap.put("u_password", password);
		paramsMap.put("ug_emname", userGroupBean.getUg_emname());
		paramsMap.put("ug_emdesc", userGroupBean.getUg_emdesc());
		paramsMap.put("ug_type", userGroupBean.getUg_type());
		paramsMap.put("ug_avatar", userGroupBean.getUg_avatar());
		paramsMap.put("ug_publish", userGroupBean.getPublish());
		paramsMap.put("ug_openinvite", userGroupBean.getOpeninvite());
		result("group_updateinfo", paramsMap, daoResult);
	}
	
	/**
	 * The keyword is sent as given, and no credentials are needed for a search.
	 */
	public void searchGroup(String keyword,DaoResult daoResult){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("keyword", keyword);
		result("group_search", paramsMap, daoResult);
	}
}
