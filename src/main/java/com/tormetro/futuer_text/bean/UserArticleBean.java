/*
 * Maps one row of the user_article table through xUtils column annotations and extends Subject so
 * that observers hear about edits. Most setters assign the field and then call notifyObservers, so
 * an observer reading back inside the callback sees the new value. Each setter fires its own
 * notification, so filling five fields produces five callbacks. setId, setUa_id and setCreateTime
 * assign without notifying. The class is also Serializable, so it can be passed whole where a
 * serialized object is expected.
 */
package com.tormetro.futuer_text.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.tormetro.futuer_text.bean.observer.Subject;

import java.io.Serializable;

/**
 * 用户问答
 */
@Table(name = "user_article")
public class UserArticleBean extends Subject implements Serializable{

	/**
	 * Serialized copies written under this value can only be read back while it stays the same;
	 * changing it makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id; //id
	@Column(column="ua_id")
	private int ua_id; //ua_id
	@Column(column="ua_title")
	private String ua_title; //标题
	@Column(column="ua_content")
	private String ua_content; //内容
	@Column(column="ua_imgcontent")
	private String ua_imgcontent; //图片内容
	@Column(column="ua_type")
	private String ua_type; //类型
	@Column(column="ua_question")
	private String ua_question; //问题
	@Column(column="ua_answer")
	private String ua_answer; //答案
	@Column(column="ua_looknum")
	private int ua_looknum; //浏览数
	@Column(column="ua_goodnum")
	private int ua_goodnum; //赞次数
	@Column(column="ua_sharenum")
	private int ua_sharenum; //分享次数
	@Column(column="create_time")
	private String create_time;
	
	
	public int getId() {
		return id;
	}
	/**
	 * Neither id setter notifies observers, so a change of identity alone triggers no callback.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public int getUa_id() {
		return ua_id;
	}
	public void setUa_id(int ua_id) {
		this.ua_id = ua_id;
	}
	public String getTitle() {
		return ua_title;
	}
	/**
	 * The assignment comes before notifyObservers so that observers reading getTitle during the
	 * callback get the new title; the other notifying setters follow the same order.
	 */
	public void setTitle(String title) {
		this.ua_title = title;
		notifyObservers();
	}
	public String getContent() {
		return ua_content;
	}
	public void setContent(String content) {
		this.ua_content = content;
		notifyObservers();
	}
	public String getType() {
		return ua_type;
	}
	public void setType(String type) {
		this.ua_type = type;
		notifyObservers();
	}
	public String getQuestion() {
		return ua_question;
	}
	public void setQuestion(String question) {
		this.ua_question = question;
		notifyObservers();
	}
	public String getAnswer() {
		return ua_answer;
	}
	public void setAnswer(String answer) {
		this.ua_answer = answer;
		notifyObservers();
	}
	public int getLookNum() {
		return ua_looknum;
	}
	public void setLookNum(int lookNum) {
		this.ua_looknum = lookNum;
		notifyObservers();
	}
	public int getGoodNum() {
		return ua_goodnum;
	}
	public void setGoodNum(int goodNum) {
		this.ua_goodnum = goodNum;
		notifyObservers();
	}
	public int getShareNum() {
		return ua_sharenum;
	}
	public void setShareNum(int shareNum) {
		this.ua_sharenum = shareNum;
		notifyObservers();
	}
	public String getCreateTime() {
		return create_time;
	}
	/**
	 * The only content setter that skips notifyObservers, so a changed creation time alone
	 * triggers no callback.
	 */
	public void setCreateTime(String createTime) {
		this.create_time = createTime;
	}
	public String getImgContent() {
		return ua_imgcontent;
	}
	/**
	 * ua_imgcontent is declared beside ua_content but its accessors come last. Like the text
	 * setters, this one notifies.
	 */
	public void setImgContent(String imgContent) {
		this.ua_imgcontent = imgContent;
		notifyObservers();
	}
}
