/*
 * Maps one row of the user_group table through xUtils column annotations. It is a plain holder
 * with getters and setters and no logic, and it does not extend Subject, so setters notify no one.
 */
package com.tormetro.futuer_text.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "user_group")
public class UserGroupBean {

	private int id;
	@Column(column = "ug_emid")
	private int ug_emid;
	@Column(column = "ug_emname")
	private String ug_emname;
	@Column(column = "ug_emdesc")
	private String ug_emdesc;
	/**
	 * Here ug_type is a String, while the column of the same name in UserGoodsBean is an int; the
	 * two belong to different tables.
	 */
	@Column(column = "ug_type")
	private String ug_type;
	@Column(column = "ug_avatar")
	private String ug_avatar;
	private boolean ug_publish;
	private boolean ug_openinvite;
	@Column(column = "create_time")
	private String create_time;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUg_emid() {
		return ug_emid;
	}
	public void setUg_emid(int ug_emid) {
		this.ug_emid = ug_emid;
	}
	public String getUg_emname() {
		return ug_emname;
	}
	public void setUg_emname(String ug_emname) {
		this.ug_emname = ug_emname;
	}
	public String getUg_emdesc() {
		return ug_emdesc;
	}
	public void setUg_emdesc(String ug_emdesc) {
		this.ug_emdesc = ug_emdesc;
	}
	public String getUg_type() {
		return ug_type;
	}
	public void setUg_type(String ug_type) {
		this.ug_type = ug_type;
	}
	public String getUg_avatar() {
		return ug_avatar;
	}
	public void setUg_avatar(String ug_avatar) {
		this.ug_avatar = ug_avatar;
	}
	/**
	 * The boolean accessors use the get prefix, not is, and drop the ug_ prefix: getPublish and
	 * getOpeninvite.
	 */
	public boolean getPublish() {
		return ug_publish;
	}
	public void setPublish(boolean publish) {
		this.ug_publish = publish;
	}
	public boolean getOpeninvite() {
		return ug_openinvite;
	}
	public void setOpeninvite(boolean openinvite) {
		this.ug_openinvite = openinvite;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
