/*
 * Holds one top-level group category: id, name and the name of its picture, shown as a group row
 * in the type list.
 */
package com.tormetro.futuer_text.bean;

/**
 * 群组类型的大类(爱好、命运、求学)
 */
public class GroupTypeParentBean {

	private int id;
	private String name;
	private String imgUrl; //图片名

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
