/*
 * Holds one article comment: its id, the author's user name and nickname, the comment text and,
 * for replies only, the user replied to.
 */
package com.tormetro.futuer_text.bean;

/**
 * 文章评论; by_u_* 为被回复的用户(一般评论时为空)
 */
public class CommentBean {

	private int ac_id; //评论id
	private String u_username; //评论用户
	private String u_nickname; //评论用户昵称
	/**
	 * Empty for a plain comment; set only when the comment answers another user.
	 */
	private String by_u_username; //被回复用户
	private String by_u_nickname; //被回复用户昵称
	private String ac_comment; //评论内容

	public int getAc_id() {
		return ac_id;
	}
	public String getU_username() {
		return u_username;
	}
	public String getU_nickname() {
		return u_nickname;
	}
	public String getBy_u_username() {
		return by_u_username;
	}
	public String getBy_u_nickname() {
		return by_u_nickname;
	}
	public String getAc_comment() {
		return ac_comment;
	}
}
