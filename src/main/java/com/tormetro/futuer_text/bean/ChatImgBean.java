/*
 * Holds one picture segment of a chat message: picture address, its text and the language, filled
 * from the JSON between markers.
 */
package com.tormetro.futuer_text.bean;

/**
 * 聊天内容中的图片段(被标记包围的json): 图片地址、对应文字、语言
 */
public class ChatImgBean {

	/**
	 * The language value can be read here but is only set when the object is filled from JSON.
	 */
	private String imgPath; //图片地址
	private String content; //文字内容
	private String lang; //语言

	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLang() {
		return lang;
	}
}
