/*
 * Sends two rank requests through the inherited result: one reads rank data for r_id, and one buys
 * rank r_id for a user, sending the account's credentials.
 */
package com.tormetro.futuer_text.dao;

import java.util.HashMap;
import java.util.Map;

public class RankDao extends BaseDao {

    public void getRank(int r_id,DaoResult daoResult){
        Map<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("r_id",r_id);
        result("User_getrank",paramsMap,daoResult);
    }
    /**
     * Credentials travel inside field, next to r_id.
     */
    public void buyRank(int r_id,String username,String password,DaoResult daoResult){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("r_id", r_id);
        paramsMap.put("username", username);
        paramsMap.put("password",password);
        result("User_buyrank", paramsMap, daoResult);
    }
}
