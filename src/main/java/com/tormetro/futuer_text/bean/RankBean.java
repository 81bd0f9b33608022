/*
 * Holds one rank row: an id, a rank key, a name, a currency amount, counts, an image URL and
 * colour, and open flags. It has plain getters and setters only. Unlike the annotated beans here,
 * it carries no table mapping and does not extend Subject, so no setter notifies anyone.
 */
package com.tormetro.futuer_text.bean;

/**
 * 排名实体
 */
public class RankBean {

	/**
	 * id and r_id are separate ints with separate accessors, and setting one never changes the
	 * other.
	 */
	private int id;
	private int r_id;
	private String r_name;
	private int r_wacurrency;
	private int r_hastime;
	private String r_imgurl;
	private int r_coursenum;
	private int r_langnum;
	private int r_imgcolor;
	private int r_openflag;
	private int r_semiopen;
	private String r_description;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getR_id() {
		return r_id;
	}
	public void setR_id(int r_id) {
		this.r_id = r_id;
	}
	/**
	 * Most accessors drop the r_ prefix of their fields: getName reads r_name, getWaCurrency reads
	 * r_wacurrency, and so on. Search by field name when tracing where a value is used.
	 */
	public String getName() {
		return r_name;
	}
	public void setName(String name) {
		this.r_name = name;
	}
	public int getWaCurrency() {
		return r_wacurrency;
	}
	public void setWaCurrency(int waCurrency) {
		this.r_wacurrency = waCurrency;
	}
	public int getHasTime() {
		return r_hastime;
	}
	public void setHasTime(int hasTime) {
		this.r_hastime = hasTime;
	}
	public String getImgUrl() {
		return r_imgurl;
	}
	public void setImgUrl(String imgUrl) {
		this.r_imgurl = imgUrl;
	}
	public int getCourseNum() {
		return r_coursenum;
	}
	public void setCourseNum(int courseNum) {
		this.r_coursenum = courseNum;
	}
	public int getLangNum() {
		return r_langnum;
	}
	public void setLangNum(int langNum) {
		this.r_langnum = langNum;
	}
	public int getImgColor() {
		return r_imgcolor;
	}
	public void setImgColor(int imgColor) {
		this.r_imgcolor = imgColor;
	}
	/**
	 * openFlag and semiOpen are raw ints, stored as given with no range check.
	 */
	public int getOpenFlag() {
		return r_openflag;
	}
	public void setOpenFlag(int openFlag) {
		this.r_openflag = openFlag;
	}
	public int getSemiOpen() {
		return r_semiopen;
	}
	public void setSemiOpen(int semiOpen) {
		this.r_semiopen = semiOpen;
	}
	public String getDescription() {
		return r_description;
	}
	public void setDescription(String description) {
		this.r_description = description;
	}
}
