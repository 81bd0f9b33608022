/*
 * Holds one shop item as read from the server: id, name, picture, description, the sex it is meant
 * for, and its price in wabi or in points.
 */
package com.tormetro.futuer_text.bean;

import java.io.Serializable;

/**
 * 商城商品(Goods_getall 接口的结果); 价格为哇币(g_wacurrency)或积分(g_hotscores)
 */
public class GoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int g_id;
	private String g_name;
	/**
	 * A value of 0 means no wabi price; the grid then shows the points price if that is set.
	 */
	private int g_wacurrency; //哇币价格
	private int g_hotscores; //积分价格
	private String g_imgurl; //商品图片
	private String g_description;
	/**
	 * One of nan, nv or all, as noted.
	 */
	private String g_sex; //nan, nv 或 all

	public int getG_id() {
		return g_id;
	}
	public String getG_name() {
		return g_name;
	}
	public int getG_wacurrency() {
		return g_wacurrency;
	}
	public int getG_hotscores() {
		return g_hotscores;
	}
	public String getG_imgurl() {
		return g_imgurl;
	}
	public String getG_description() {
		return g_description;
	}
	public String getG_sex() {
		return g_sex;
	}
}
