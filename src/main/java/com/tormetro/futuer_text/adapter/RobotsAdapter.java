/*
 * Shows a chat-style conversation held as a list of string maps, choosing the sent or received row
 * layout for each entry from its "type" key. Each map supplies "content" and a "time" value. Sent
 * rows show the signed-in user's avatar, and received rows show a default avatar. setData swaps in
 * a whole new list and redraws. getViewTypeCount lets the ListView keep a separate recycling pool
 * for each of the two layouts.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RobotsAdapter extends BaseAdapter {

	/**
	 * View type values must run from 0 to TYPE_COUNT - 1, because the ListView uses them as
	 * indexes into its recycling pools.
	 */
	private static final int TYPE_SENT = 0;
	private static final int TYPE_RECEIVED = 1;
	private static final int TYPE_COUNT = 2;

	private Context context;
	private List<Map<String, String>> listMap;
	/**
	 * Set at the start of getView and read only within that call.
	 */
	private int currentType;

	public RobotsAdapter(Context context, List<Map<String, String>> listMap) {
		this.context = context;
		this.listMap = listMap;
	}

	/**
	 * 刷新数据
	 * 
	 * @param listMap
	 */
	public void setData(List<Map<String, String>> listMap) {
		this.listMap = listMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getItemViewType have no null check.
		return listMap == null ? 0 : listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 根据数据源的position返回需要显示的的layout的type type的值必须从0开始
	 */
	@Override
	public int getItemViewType(int position) {
		String type = listMap.get(position).get("type");
		// Only the exact string "0" is a sent message; "1", any other value or a missing key all
		// render as received.
		return "0".equals(type) ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Since the two types are declared to the ListView, it only hands a recycled sent row back
		// for a sent position.
		currentType = getItemViewType(position);
		if (currentType == TYPE_SENT) {
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.row_sent_message, null);

				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				// The progress bar and status icon are hidden once at inflation and never shown
				// again, so recycled sent rows keep them hidden.
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			Map<String, String> map = listMap.get(position);
			// Every sent row takes its avatar from the signed-in user's profile in
			// WawoApplication.
			WawoApplication.getInstance().setAvatar(holder.head_iv,
					WawoApplication.getInstance().getUserBean().getUi_avatarurl());
			holder.tv.setText(map.get("content"));
			// "time" holds epoch milliseconds (RobotsActivity); a missing value throws.
			holder.timestamp.setText(DateUtils.getTimestampString(new Date(Long.parseLong(map.get("time")))));
		} else if (currentType == TYPE_RECEIVED) {
			if (true) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.row_received_message, null);

				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			Map<String, String> map = listMap.get(position);
			// Received rows always show default_avatar, whatever the map holds.
			holder.head_iv.setImageResource(R.drawable.default_avatar);
			holder.tv.setText(map.get("content"));
			holder.timestamp.setText(DateUtils.getTimestampString(new Date(Long.parseLong(map.get("time")))));
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView head_iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		TextView tv_userId;
		TextView timestamp;
	}

}
