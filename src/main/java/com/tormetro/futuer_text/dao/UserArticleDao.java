/*
 * Builds article and comment requests and turns the returned field JSON into bean lists. Each
 * request method fills a parameter map and passes it, with its own interface code, to the
 * inherited result, and replies arrive through DaoResult. Article content for creation and editing
 * is nested as a JSON object under one key, so it reaches the server as a sub-object of field. The
 * two resolve methods parse the text that onSuccess delivers.
 */
package com.tormetro.futuer_text.dao;

import com.google.gson.reflect.TypeToken;
import com.tormetro.futuer_text.bean.CommentBean;
import com.tormetro.futuer_text.bean.UserArticleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserArticleDao extends BaseDao {

    /**
     * 解析文章列表数据
     *
     * @param content
     * @return
     */
    public List<UserArticleBean> resolveUserArticleBeans(String content) {
        // The anonymous TypeToken subclass keeps the List element type, which a plain List.class
        // would lose, so Gson builds UserArticleBean items.
        List<UserArticleBean> userArticleBeans = gson.fromJson(content, new TypeToken<List<UserArticleBean>>() {
        }.getType());
        return userArticleBeans;
    }

    /**
     * 解析评论列表数据
     *
     * @param content
     * @return
     */
    public List<CommentBean> resolveCommBeans(String content) {
        // Same TypeToken approach, with CommentBean as the element type.
        List<CommentBean> commentBeans = gson.fromJson(content, new TypeToken<List<CommentBean>>() {
        }.getType());
        return commentBeans;
    }

    /**
     * 获取文章列表
     *
     * @param username
     * @param password
     * @param targetuser
     * @param page
     * @param daoResult
     */
    public void getArticleList(String username, String password, String targetuser, int page, DaoResult daoResult) {
        // Page size is fixed at ten. page is sent unchanged, so whether numbering starts at 0 or 1
        // is the server's rule.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("targetuser", targetuser);
        paramsMap.put("page", page);
        paramsMap.put("everypage", 10);
        result("Article_getartlist", paramsMap, daoResult);
    }

    /**
     * 新建文字
     *
     * @param username
     * @param password
     * @param userArticleBean
     * @param daoResult
     */
    public void newArticle(String username, String password,
                           UserArticleBean userArticleBean, DaoResult daoResult) {
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("username", username);
            paramsMap.put("password", password);
            // Article fields nest under articleinfo, for example field becomes
            // {"username":...,"password":...,"articleinfo":{"ua_title":...}}. A getter that
            // returns null leaves its key out, because JSONObject.put with null removes the key.
            JSONObject json = new JSONObject();
            json.put("ua_title", userArticleBean.getTitle());
            json.put("ua_type", userArticleBean.getType());
            json.put("ua_question", userArticleBean.getQuestion());
            json.put("ua_answer", userArticleBean.getAnswer());
            json.put("ua_content", userArticleBean.getContent());
            json.put("ua_imgcontent", userArticleBean.getImgContent());
            paramsMap.put("articleinfo", json);
            // An exception thrown while building the map is caught below without calling
            // daoResult.
            result("Article_addnew", paramsMap, daoResult);
        } catch (Exception e) {
        }

    }

    /**
     * 阅读文字
     *
     * @param username
     * @param password
     * @param ua_id
     * @param answer
     * @param daoResult
     */
    public void getArticle(String username, String password, int ua_id,
                           String answer, DaoResult daoResult) {
        // The reader's answer is sent nested with the id under articleinfo, the same layout
        // newArticle uses.
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("username", username);
            paramsMap.put("password", password);
            JSONObject json = new JSONObject();
            json.put("ua_id", ua_id);
            json.put("ua_answer", answer);
            paramsMap.put("articleinfo", json);
            result("Article_getarticle", paramsMap, daoResult);
        } catch (Exception e) {
        }
    }

    /**
     * 删除文章
     *
     * @param ua_id
     * @param daoResult
     */
    public void deleteArticle(int ua_id, DaoResult daoResult) {
        // Only the id is sent; there are no credentials in this request.
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("ua_id", ua_id);
            result("Article_delart", paramsMap, daoResult);
        } catch (Exception e) {
        }

    }

    /**
     * 修改文章内容
     *
     * @param username
     * @param password
     * @param userArticleBean
     * @param daoResult
     */
    public void updateArticle(String username, String password,
                              UserArticleBean userArticleBean, DaoResult daoResult) {
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("username", username);
            paramsMap.put("password", password);
            // The id sits at the top level of field, while the edited values nest under
            // update_data rather than articleinfo.
            paramsMap.put("ua_id", userArticleBean.getUa_id());
            JSONObject json = new JSONObject();
            json.put("ua_title", userArticleBean.getTitle());
            json.put("ua_type", userArticleBean.getType());
            json.put("ua_question", userArticleBean.getQuestion());
            json.put("ua_answer", userArticleBean.getAnswer());
            json.put("ua_content", userArticleBean.getContent());
            json.put("ua_imgcontent",
                    userArticleBean.getImgContent());
            paramsMap.put("update_data", json);
            result("Article_updatearticle", paramsMap,
                    daoResult);
        } catch (Exception e) {

        }

    }

    /**
     * 浏览记数
     *
     * @param ua_id
     * @param daoResult
     */
    public void lookArticle(int ua_id, String updatedata,
                            DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ua_id", ua_id);
        // Sends the id under the view-count interface code.
        result("Article_lookarticle", paramsMap, daoResult);
    }

    /**
     * 好评次数
     *
     * @param ua_id
     * @param daoResult
     */
    public void goodArticle(int ua_id, DaoResult daoResult) {
        // Sends only the id; the server does the counting.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ua_id", ua_id);
        result("Article_goodarticle", paramsMap, daoResult);
    }

    /**
     * 文章评论
     *
     * @param username
     * @param password
     * @param byusername 评论用户
     * @param ua_id
     * @param content
     * @param daoResult
     */
    public void newArticleComment(String username, String password,
                                  String byusername, int ua_id, String content, DaoResult daoResult) {
        // The commenter's account, the byusername value, the article id and the text all sit at
        // the top level of field.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ua_id", ua_id);
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("byusername", byusername);
        paramsMap.put("content", content);
        result("Article_comment", paramsMap, daoResult);
    }

    /**
     * 获取文章评价列表数据
     *
     * @param ua_id
     * @param daoResult
     */
    public void getArticleComment(int ua_id, DaoResult daoResult) {
        // The reply's field is what resolveCommBeans parses.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ua_id", ua_id);
        result("Article_getcomment", paramsMap, daoResult);
    }

    /**
     * 删除评论
     *
     * @param ac_id     文章评论ID
     * @param daoResult
     */
    public void deleteArticleComment(int ac_id, DaoResult daoResult) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ua_id", ac_id);
        result("Article_delcomment", paramsMap, daoResult);
    }

}
