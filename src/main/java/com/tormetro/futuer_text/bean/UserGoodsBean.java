/*
 * Maps one row of the user_goods table through xUtils column annotations, combining goods fields
 * (g_ prefix) and user-goods fields (ug_ prefix) in one object. It is a plain holder: it does not
 * extend Subject, so its setters notify no one and do no checking or conversion. Times are kept as
 * Strings exactly as given, and nothing here parses or compares them.
 */
package com.tormetro.futuer_text.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "user_goods")
public class UserGoodsBean {

	private int id;
	@Column(column = "ug_id")
	private int ug_id;
	@Column(column = "gp_id")
	private int gp_id;
	@Column(column = "g_name")
	private String g_name;
	@Column(column = "g_type")
	private int g_type;
	@Column(column = "g_wacurrency")
	private int g_wacurrency;
	/**
	 * The column name g_hotscores is plural, unlike ui_hotscore in UserBean; keep the exact
	 * spelling when mapping.
	 */
	@Column(column = "g_hotscores")
	private int g_hotscores;
	@Column(column = "g_imgurl")
	private String g_imgurl;//商品图片
	@Column(column = "g_imgshow")
	private String g_imgshow;//显示图片
	@Column(column = "g_description")
	private String g_description;
	@Column(column = "g_num")
	private int g_num;
	/**
	 * ug_buytime and ug_endtime are raw Strings; nothing here checks that the end time comes after
	 * the purchase time.
	 */
	@Column(column = "ug_buytime")
	private String ug_buytime;
	@Column(column = "ug_endtime")
	private String ug_endtime;
	/**
	 * ug_type is reachable through two accessor pairs, getUgType/setUgType and
	 * getUg_type/setUg_type, which read and write this same field.
	 */
	@Column(column = "ug_type")
	private int ug_type;
	@Column(column = "ug_status")
	private int ug_status;
	/**
	 * The Java name createTime differs from its column create_time; the annotation links them, so
	 * renaming the field does not change the column.
	 */
	@Column(column = "create_time")
	private String createTime;
	@Column(column = "g_sex")
	private String g_sex;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUg_id() {
		return ug_id;
	}
	public void setUg_id(int ug_id) {
		this.ug_id = ug_id;
	}
	public int getGp_id() {
		return gp_id;
	}
	public void setGp_id(int gp_id) {
		this.gp_id = gp_id;
	}
	public String getG_name() {
		return g_name;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public int getG_type() {
		return g_type;
	}
	public void setG_type(int g_type) {
		this.g_type = g_type;
	}
	public int getG_wacurrency() {
		return g_wacurrency;
	}
	public void setG_wacurrency(int g_wacurrency) {
		this.g_wacurrency = g_wacurrency;
	}
	public int getG_hotscores() {
		return g_hotscores;
	}
	public void setG_hotscores(int g_hotscores) {
		this.g_hotscores = g_hotscores;
	}
	public String getG_imgurl() {
		return g_imgurl;
	}
	public void setG_imgurl(String g_imgurl) {
		this.g_imgurl = g_imgurl;
	}
	public String getG_imgshow() {
		return g_imgshow;
	}
	public void setG_imgshow(String g_imgshow) {
		this.g_imgshow = g_imgshow;
	}
	public String getG_description() {
		return g_description;
	}
	public void setG_description(String g_description) {
		this.g_description = g_description;
	}
	public int getG_num() {
		return g_num;
	}
	public void setG_num(int g_num) {
		this.g_num = g_num;
	}
	public String getUg_buytime() {
		return ug_buytime;
	}
	public void setUg_buytime(String ug_buytime) {
		this.ug_buytime = ug_buytime;
	}
	public String getUg_endtime() {
		return ug_endtime;
	}
	public void setUg_endtime(String ug_endtime) {
		this.ug_endtime = ug_endtime;
	}
	/**
	 * Same field as getUg_type below; either setter overwrites what the other stored.
	 */
	public int getUgType() {
		return ug_type;
	}
	public void setUgType(int ugType) {
		this.ug_type = ugType;
	}
	public int getUg_status() {
		return ug_status;
	}
	public void setUg_status(int ug_status) {
		this.ug_status = ug_status;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getG_sex() {
		return g_sex;
	}
	public void setG_sex(String g_sex) {
		this.g_sex = g_sex;
	}
	public int getUg_type() {
		return ug_type;
	}
	public void setUg_type(int ug_type) {
		this.ug_type = ug_type;
	}
	
	
}
