/*
 * Presents group categories as an expandable list of three parents, each with its children, and
 * opens NewGroupActivity for the child the user taps. initData builds groupList and childList from
 * the application's string arrays before the adapter is attached. The two lists are parallel, so
 * childList.get(g) holds the children of groupList.get(g). The chosen child is passed as a
 * Serializable extra under "group_type", and a static reference to the latest instance is exposed
 * through getInstance.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.tormetro.futuer_text.adapter.GroupTypeAdapter;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.GroupTypeBean;
import com.tormetro.futuer_text.bean.GroupTypeParentBean;
import com.tormetro.futuer_text.easemob.activity.NewGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class NewGroupTypeActivity extends BaseActivity {

	/**
	 * Null until onCreate ends; a later screen replaces it.
	 */
	private static NewGroupTypeActivity instance;

	/******************************************控件区******************************************/
	private ExpandableListView elv_group_type;
	/******************************************控件区******************************************/

	private List<GroupTypeParentBean> groupList = new ArrayList<GroupTypeParentBean>();// 组列表
	/**
	 * Index g here always matches index g in groupList, because initData adds to both in pairs;
	 * the child click handler depends on that pairing.
	 */
	private List<List<GroupTypeBean>> childList = new ArrayList<List<GroupTypeBean>>();// 子列表

	public static NewGroupTypeActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_group_type);
		elv_group_type = (ExpandableListView) findViewById(R.id.elv_group_type);
		// Filled before the adapter is set, so the first layout already has all groups; nothing
		// here tells the adapter about later changes.
		initData();
		elv_group_type.setAdapter(new GroupTypeAdapter(groupList, childList, this));
		elv_group_type.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				final GroupTypeBean groupTypeBean = childList.get(groupPosition).get(childPosition);
				Intent intent = new Intent(NewGroupTypeActivity.this, NewGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("group_type", groupTypeBean);
				intent.putExtras(bundle);
				startActivity(intent);
				// Returning false leaves the click unconsumed, so the list still handles it in its
				// usual way.
				return false;
			}
		});
		instance = this;
	}

	private void initData() {
		// 爱好
		GroupTypeParentBean interestParentBean = new GroupTypeParentBean();
		interestParentBean.setId(0);
		interestParentBean.setName(WawoApplication.getInstance().getParentArr()[0]);
		// This key is copied to every child of the group, so all children share their parent's
		// image.
		interestParentBean.setImgUrl("interest");

		List<GroupTypeBean> interestList = new ArrayList<GroupTypeBean>();
		for (int i = 0; i < WawoApplication.getInstance().getInterestArr().length; i++) {
			GroupTypeBean groupTypeBean = new GroupTypeBean();
			// id and childId are both the index inside this group, so the first child of each
			// group has id 0; only parentId tells children of different groups apart.
			groupTypeBean.setId(i);
			groupTypeBean.setChildId(i);
			groupTypeBean.setParentId(interestParentBean.getId());
			groupTypeBean.setChildName(WawoApplication.getInstance().getInterestArr()[i]);
			groupTypeBean.setParentName(interestParentBean.getName());
			groupTypeBean.setImgUrl(interestParentBean.getImgUrl());
			interestList.add(groupTypeBean);
		}

		groupList.add(interestParentBean);
		childList.add(interestList);


		// 命运
		GroupTypeParentBean fateParentBean = new GroupTypeParentBean();
		fateParentBean.setId(1);
		fateParentBean.setName(WawoApplication.getInstance().getParentArr()[1]);
		fateParentBean.setImgUrl("fate");

		List<GroupTypeBean> fateList = new ArrayList<GroupTypeBean>();
		for (int i = 0; i < WawoApplication.getInstance().getFateArr().length; i++) {
			GroupTypeBean groupTypeBean = new GroupTypeBean();
			groupTypeBean.setId(i);
			groupTypeBean.setChildId(i);
			groupTypeBean.setParentId(fateParentBean.getId());
			groupTypeBean.setChildName(WawoApplication.getInstance().getFateArr()[i]);
			groupTypeBean.setParentName(fateParentBean.getName());
			groupTypeBean.setImgUrl(fateParentBean.getImgUrl());
			fateList.add(groupTypeBean);
		}

		groupList.add(fateParentBean);
		childList.add(fateList);


		// 求学
		GroupTypeParentBean learnParentBean = new GroupTypeParentBean();
		learnParentBean.setId(2);
		learnParentBean.setName(WawoApplication.getInstance().getParentArr()[2]);
		learnParentBean.setImgUrl("learn");

		List<GroupTypeBean> learnList = new ArrayList<GroupTypeBean>();
		for (int i = 0; i < WawoApplication.getInstance().getLearnArr().length; i++) {
			GroupTypeBean groupTypeBean = new GroupTypeBean();
			groupTypeBean.setId(i);
			groupTypeBean.setChildId(i);
			groupTypeBean.setParentId(learnParentBean.getId());
			groupTypeBean.setChildName(WawoApplication.getInstance().getLearnArr()[i]);
			groupTypeBean.setParentName(learnParentBean.getName());
			groupTypeBean.setImgUrl(learnParentBean.getImgUrl());
			learnList.add(groupTypeBean);
		}

		groupList.add(learnParentBean);
		childList.add(learnList);
	}

	public void back(View view) {
		finish();
	}
}
