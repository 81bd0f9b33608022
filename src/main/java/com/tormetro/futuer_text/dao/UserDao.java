/*
 * Builds the account, profile, visitor, location, search, chat and payment requests, and parses
 * returned user JSON into beans. Each request method fills a parameter map and passes it, with its
 * own interface code, to the inherited result. Profile and position edits nest their values under
 * update_info, and the avatar goes through the file-upload form of result. resolveUserBean and
 * resolveUserBeans pass every parsed bean through userBeanInit. getUserInfo and lookUserInfo use
 * the same interface code and differ only in which user targetuser names.
 */
package com.tormetro.futuer_text.dao;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tormetro.futuer_text.bean.ContentImgBean;
import com.tormetro.futuer_text.bean.UserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDao extends BaseDao {

    /**
     * 解析消息阅读图片
     *
     * @param content
     * @return
     */
    public List<ContentImgBean> resolveContentImgBeans(String content) {
        // The anonymous TypeToken keeps the element type so Gson builds ContentImgBean items
        // rather than generic maps.
        List<ContentImgBean> contentImgBeans = gson
                .fromJson(content,
                        new TypeToken<List<ContentImgBean>>() {
                        }.getType());
        return contentImgBeans;
    }

    /**
     * 解析单个用户数据
     *
     * @param content
     * @return
     */
    public UserBean resolveUserBean(String content) {
        // Parses with the shared Gson, then runs userBeanInit. If the text is the JSON literal
        // null, Gson returns null and userBeanInit throws NullPointerException.
        UserBean userBean = resolveObject(content, UserBean.class);
        userBeanInit(userBean);
        return userBean;
    }

    /**
     * 解析多个用户数据
     *
     * @param content
     * @return
     */
    public List<UserBean> resolveUserBeans(String content) {
        // The TypeToken subclass gives Gson the List<UserBean> element type.
        List<UserBean> userBeans = gson.fromJson(content,
                new TypeToken<List<UserBean>>() {
                }.getType());
        // Every parsed bean goes through userBeanInit. If Gson returns null for the list, this
        // loop throws NullPointerException.
        for (UserBean userBean : userBeans) {
            userBeanInit(userBean);
        }
        return userBeans;
    }

    /**
     * 初始化用户数据
     *
     * @param userBean
     */
    public void userBeanInit(UserBean userBean) {

        String sex = userBean.getUi_sex();
        String emotional = userBean.getUi_emotional();
        String birthday = userBean.getUi_birthday();
        if (!TextUtils.isEmpty(sex)) {
            userBean.setUi_sex(sex);
        }
        if (!TextUtils.isEmpty(emotional)) {
            userBean.setUi_emotional(emotional);
        }
        if (birthday != null) {
            userBean.setUi_birthday(birthday);
        }
    }

    /**
     * 获取验证码
     *
     * @param u_username
     * @param daoResult
     */
    public void getCode(String u_username, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Only the account name is sent, under the key username.
        paramsMap.put("username", u_username);
        result("User_getcode", paramsMap, daoResult);
    }
    /*
    * 获取邮票数目
    * */
    public void getShumu(String u_id,DaoResult daoResult){
        Map<String,Object> paramsMap=new HashMap<>();
        // u_id is sent as a string, not a number.
        paramsMap.put("u_id",u_id);
        result("User_youpiaonum",paramsMap,daoResult);
    }
    /**
     * 验证验证码是否有效
     *
     * @param u_username
     * @param code
     * @param daoResult
     */
    public void checkCode(String u_username, String code, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // This request uses the key u_username where getCode uses username, and its interface code
        // is in lower case.
        paramsMap.put("u_username", u_username);
        paramsMap.put("code", code);
        result("user_checkcode", paramsMap, daoResult);
    }

    /**
     * 状态
     *
     * @param u_id
     * @param status
     * @param daoResult
     */
    public void modifyState(String u_id, String status, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Both values are strings and go to the User_updatenearby interface.
        paramsMap.put("u_id", u_id);
        paramsMap.put("status", status);
        result("User_updatenearby", paramsMap, daoResult);
    }
    public void giveStamps(String u_id,String imgnum,DaoResult daoResult){
        Map<String,Object> paramMap=new HashMap<>();
        paramMap.put("u_id",u_id);
        // imgnum is sent as a string alongside u_id.
        paramMap.put("imgnum",imgnum);
        result("User_imgyoupiao",paramMap,daoResult);
    }
    /**
     * 修改密码
     *
     * @param u_username
     * @param password
     * @param newpassword
     * @param daoResult
     ***/
    public void modifyPass(String u_username, String password,
                           String newpassword, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Needs the current password, unlike resetPass, which proves identity with a verification
        // code instead.
        paramsMap.put("username", u_username);
        paramsMap.put("password", password);
        paramsMap.put("newpassword", newpassword);
        result("user_updatepwd", paramsMap, daoResult);
    }

    /**
     * @param username  用户名
     * @param code      验证码
     * @param newpass   新密碼
     * @param daoResult 结果回调接口
     */
    public void resetPass(String username,
                          String code,
                          String newpass,
                          DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The new password's key is newpass here, but newpassword in modifyPass.
        paramsMap.put("username", username);
        paramsMap.put("code", code);
        paramsMap.put("newpass", newpass);
        result("user_resetpass", paramsMap, daoResult);
    }

    /**
     * 注册
     *
     * @param userBean
     * @param u_password
     * @param u_verifycode
     * @param daoResult
     ***/
    public void newUser(UserBean userBean,
                        String u_password,
                        String u_verifycode,
                        DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Profile values come from the bean, while the password and the verification code are
        // passed separately. A bean getter that returns null leaves its key out of field.
        paramsMap.put("u_username", userBean.getU_username());
        paramsMap.put("u_password", u_password);
        paramsMap.put("ui_nickname", userBean.getUi_nickname());
        paramsMap.put("ui_sex", userBean.getUi_sex());
        paramsMap.put("ui_avatarurl", userBean.getUi_avatarurl());
        paramsMap.put("u_type", userBean.getU_type());
        paramsMap.put("u_verifycode", u_verifycode);
        result("user_newuser", paramsMap, daoResult);
    }

    /**
     * 登录
     *
     * @param u_username
     * @param password
     * @param daoResult
     */
    public void logIn(String u_username, String password, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // On success, the field text can be parsed with resolveUserBean.
        paramsMap.put("username", u_username);
        paramsMap.put("password", password);

        result("user_login", paramsMap, daoResult);
    }

    /**
     * 删除游票
     */
    public void delyoupiao(String u_username, String password, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Sends only the credentials, under the goods_delyoupiao interface code.
        paramsMap.put("username", u_username);
        paramsMap.put("password", password);
        result("goods_delyoupiao", paramsMap, daoResult);
    }
    /**
     * 获取用户信息
     *
     * @param username
     * @param password
     * @param daoResult
     */
    public void getUserInfo(String username, String password, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        // targetuser is set to the caller's own username, so this asks for the caller's own data.
        paramsMap.put("targetuser", username);
        result("user_getuserinfo", paramsMap, daoResult);
    }

    /**
     * 查看用户资料
     *
     * @param username
     * @param password
     * @param tatgetuser
     * @param daoResult
     */
    public void lookUserInfo(String username, String password, String tatgetuser, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        // Same interface code as getUserInfo, but the target is another user.
        paramsMap.put("targetuser", tatgetuser);
        result("user_getuserinfo", paramsMap, daoResult);
    }

    /**
     * 修改用户资料
     *
     * @param uerbean
     * @param daoResult
     */
    public void updateUserInfo(UserBean uerbean, DaoResult daoResult) {
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            // Only the username identifies the account; no password is put in this map.
            paramsMap.put("username", uerbean.getU_username());
            JSONObject update_info = new JSONObject();
            // The edited values nest under update_info. A getter that returns null leaves that key
            // out, so the server never sees it.
            update_info.put("ui_nickname", uerbean.getUi_nickname());
            update_info.put("ui_sex", uerbean.getUi_sex());
            update_info.put("ui_signature", uerbean.getUi_signature());
            update_info.put("ui_avatarurl", uerbean.getUi_avatarurl());
            update_info.put("ui_emotional", uerbean.getUi_emotional());
            update_info.put("ui_birthday", uerbean.getUi_birthday());
            paramsMap.put("update_info", update_info);
            result("user_updateuserinfo", paramsMap, daoResult);
        } catch (Exception e) {

        }
    }

    /**
     * 更新用户位置
     *
     * @param username
     * @param password
     * @param ui_address
     * @param ui_lng
     * @param ui_lat
     * @param daoResult
     */
    public void updateUserPosition(String username, String password, String ui_address, double ui_lng, double ui_lat, DaoResult daoResult) {
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("username", username);
            paramsMap.put("password", password);
            // Shares user_updateuserinfo with updateUserInfo, but update_info holds only the
            // address and coordinates. A NaN coordinate throws JSONException, which is caught
            // without calling daoResult.
            JSONObject update_info = new JSONObject();
            update_info.put("ui_address", ui_address);
            update_info.put("ui_lng", ui_lng);
            update_info.put("ui_lat", ui_lat);
            paramsMap.put("update_info", update_info);
            result("user_updateuserinfo", paramsMap, daoResult);
        } catch (Exception e) {

        }
    }

    /**
     * 添加访问者
     *
     * @param username
     * @param password
     * @param visitorname
     * @param daoResult
     */
    public void newVisitor(String username, String password, String visitorname, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Records visitorname as a visitor of the username account, with that account's
        // credentials.
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("visitorname", visitorname);
        result("user_newvisitor", paramsMap, daoResult);
    }

    /**
     * 获取访问者的信息
     *
     * @param username
     * @param daoResult
     */
    public void getVisitors(String username, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Only the username whose visitors are wanted is sent.
        paramsMap.put("username", username);
        result("user_getvisitors", paramsMap, daoResult);
    }

    /**
     * 上传头像
     *
     * @param username
     * @param password
     * @param user_avater
     * @param callback
     */
    public void uploadAvatar(String username, String password, String user_avater,
                             DaoResult callback) {
        // Goes through the file overload of result. A missing file or a lost connection fails
        // before any request, and the upload is named by the file's SHA-1 plus its extension.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        result("user_uploadavatar", params, user_avater, callback);
    }

    /**
     * 获取多个用户简单数据
     *
     * @param usernames
     * @param daoResult
     */
    public void getUsersInfo(JSONArray usernames, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The JSONArray is put as it is, so the usernames arrive as a JSON array inside field.
        paramsMap.put("usernames", usernames);
        result("User_getusers", paramsMap, daoResult);
    }

    /**
     * 搜索周围的人
     *
     * @param ui_lat
     * @param ui_lng
     * @param daoResult
     */
    public void getNearBy(double ui_lat, double ui_lng, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The parameters arrive latitude first, while the map is sent with the keys lng and lat.
        paramsMap.put("lng", ui_lng);
        paramsMap.put("lat", ui_lat);
        result("User_nearby", paramsMap, daoResult);
    }

    /**
     * 搜索用户
     *
     * @param keyWord
     * @param daoResult
     */
    public void searchUser(String keyWord, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The keyword is sent unchanged, with no trimming.
        paramsMap.put("keyword", keyWord);
        result("user_search", paramsMap, daoResult);
    }

    /**
     * 获取聊天文字对应的图片数据
     *
     * @param content
     * @param lang
     * @param daoResult
     */
    public void getChatImg(String content, String lang,
                           DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // lang is sent with the content for the chat-image lookup.
        paramsMap.put("content", content);
        paramsMap.put("lang", lang);
        result("Chat_img", paramsMap, daoResult);
    }

    /**
     * 提交充值订单信息
     */
    public void submitRechargeInfo(String username, String password, String orderNumber,
                                   String paymoney, String status, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Order number, amount and status are sent as given, as strings, with the account's
        // credentials.
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("w_ordernumber", orderNumber);
        paramsMap.put("w_paymoney", paymoney);
        paramsMap.put("w_status", status);
        result("User_recharge", paramsMap, daoResult);
    }
    public void ChatGetContent(JSONArray pic_name, String lang, DaoResult daoResult) {
        // pic_name is nested as a JSON array, with lang beside it.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pic_name",pic_name);
        paramsMap.put("lang",lang);
        result("Chat_pictext",paramsMap,daoResult);
    }
}
