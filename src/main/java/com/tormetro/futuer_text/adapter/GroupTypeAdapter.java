/*
 * Feeds an expandable list with group-type categories as groups and their sub-types as children.
 * The two lists are kept parallel: group i draws groupList.get(i) with its picture and name, and
 * its children come from childList.get(i). Ids are plain positions, so they are declared unstable,
 * and children report selectable so that child clicks reach the list's listener.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.GroupTypeBean;
import com.tormetro.futuer_text.bean.GroupTypeParentBean;

import java.util.List;

/**
 * 群组类型: 大类(爱好、命运、求学)为组, 小类为子项; childList.get(i)是groupList.get(i)的小类
 */
public class GroupTypeAdapter extends BaseExpandableListAdapter {

	private List<GroupTypeParentBean> groupList;
	/**
	 * Must have at least as many entries as groupList, or getChildrenCount fails for the groups
	 * without one.
	 */
	private List<List<GroupTypeBean>> childList;
	private Context context = null;

	public GroupTypeAdapter(List<GroupTypeParentBean> groupList, List<List<GroupTypeBean>> childList, Context context) {
		this.groupList = groupList;
		this.childList = childList;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, with groupList of 3 and childList holding lists of 4, 2 and 5, group 1
		// reports 2 children.
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since only childPosition is used.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Positions are used as ids, so they change whenever the lists change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// No ViewHolder here: child views are looked up again on every call, for new and recycled
		// rows alike.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.elv_group_type_parent, null);
		}
		GroupTypeParentBean parentBean = groupList.get(groupPosition);
		ImageView iv_group_type_img = (ImageView) convertView.findViewById(R.id.iv_group_type_img);
		TextView tv_group_type_name = (TextView) convertView.findViewById(R.id.tv_group_type_name);
		// The application's setGroupAvatar loads the category picture from its stored name.
		WawoApplication.getInstance().setGroupAvatar(iv_group_type_img, parentBean.getImgUrl());
		tv_group_type_name.setText(parentBean.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.elv_group_type_child, null);
		}
		// Uses the same two-index lookup as getChild, so rows and data stay in step.
		GroupTypeBean groupTypeBean = childList.get(groupPosition).get(childPosition);
		TextView tv_group_type_child = (TextView) convertView.findViewById(R.id.tv_group_type_child);
		tv_group_type_child.setText(groupTypeBean.getChildName());
		return convertView;
	}

	/** 子项可点击(OnChildClickListener需要) */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
