/*
 * Sends user feedback to the server: newFeedback puts the credentials and the text into a
 * parameter map and passes it to the inherited result call under the name Feedback_new, and the
 * outcome comes back through daoResult.
 */
package com.tormetro.futuer_text.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackDao extends BaseDao {

	/**
	 * 提交反馈内容
	 * 
	 * @param username
	 * @param password
	 * @param content
	 * @param daoResult
	 */
	public void newFeedback(String username, String password, String content, DaoResult daoResult) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("username", username);
		paramsMap.put("password", password);
		paramsMap.put("content", content);
		result("Feedback_new", paramsMap, daoResult);
	}
}
