/*
 * Holds one picture found for a word: directory, file name and description; the full address joins
 * directory and name with a slash.
 */
package com.tormetro.futuer_text.bean;

/**
 * 文字对应的图片(Chat_img 接口的结果): 图片地址为 imgPath + "/" + picname
 */
public class ContentImgBean {

	private String imgPath; //图片目录地址
	private String picname; //图片名(对应的词)
	private String desc; //描述

	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getPicname() {
		return picname;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
