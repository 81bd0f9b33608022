/*
 * Holds one group sub-type together with its parent's id, name and picture name. The class is
 * Serializable so that it can travel as an intent extra to the screen that creates a group. Its
 * fields are plain values filled through the setters.
 */
package com.tormetro.futuer_text.bean;

import java.io.Serializable;

/**
 * 群组类型的小类, 带所属大类的id与名称; 经 Intent 传给新建群组界面
 */
public class GroupTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * The sub-type's own id, kept apart from parentId so that both can be sent on.
	 */
	private int childId;
	private int parentId;
	private String childName;
	private String parentName;
	/**
	 * Taken from the parent category, so all sub-types of one parent share it.
	 */
	private String imgUrl; //图片名(大类的图片)

	public void setId(int id) {
		this.id = id;
	}
	public int getChildId() {
		return childId;
	}
	public void setChildId(int childId) {
		this.childId = childId;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
