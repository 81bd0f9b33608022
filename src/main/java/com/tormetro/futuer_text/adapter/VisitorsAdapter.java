/*
 * Shows the visitor records of a profile as a list of avatar and nickname rows, one per UserBean.
 * getView reuses recycled rows through the ViewHolder kept in the view tag and lets the
 * application load each avatar into the round image view.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问记录列表: 头像、昵称
 */
public class VisitorsAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, which the adapter then
	 * reads on every call.
	 */
	private List<UserBean> userVisitorsBeans = new ArrayList<UserBean>();
	private Context context = null;

	public VisitorsAdapter(List<UserBean> userVisitorsBeans, Context context) {
		super();
		// 列表按引用保存, 调用者修改后需notifyDataSetChanged
		this.userVisitorsBeans = userVisitorsBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return userVisitorsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return userVisitorsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once, when the row is first inflated, and reused after that.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_visitor_item, null);
			holder.riv_visitor_avatar = (RoundImageView) convertView.findViewById(R.id.riv_visitor_avatar);
			holder.tv_visitor_nick = (TextView) convertView.findViewById(R.id.tv_visitor_nick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position comes straight from the list, so getCount and this lookup must see the same
		// list size.
		UserBean userBean = userVisitorsBeans.get(position);
		holder.tv_visitor_nick.setText(userBean.getUi_nickname());
		// The application's setAvatar loads the avatar from ui_avatarurl.
		WawoApplication.getInstance().setAvatar(holder.riv_visitor_avatar, userBean.getUi_avatarurl());
		return convertView;
	}

	public static class ViewHolder {
		RoundImageView riv_visitor_avatar;
		TextView tv_visitor_nick;
	}
}
