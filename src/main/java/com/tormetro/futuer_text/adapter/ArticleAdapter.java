/*
 * Binds a caller-owned list of UserArticleBean into lv_article_item rows, each showing a title, a
 * formatted creation time, view and like counts, and a delete area on the right. Every bind forces
 * the delete area's width to rightWidth. Taps on that area go to OnItemRightClickListener with the
 * row position, so the owner decides what removal means. The adapter keeps the list reference it
 * was given, so the owner must call notifyDataSetChanged after changing that list.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.bean.UserArticleBean;
import com.tormetro.futuer_text.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {

	private Context context = null;
	private List<UserArticleBean> articleBeans = new ArrayList<UserArticleBean>();
	/**
	 * Used as the width of rl_delete in LinearLayout params, which relies on rl_delete sitting
	 * directly inside a LinearLayout in lv_article_item.
	 */
	private int rightWidth;
	private OnItemRightClickListener onItemRightClickListener = null;

	public ArticleAdapter(Context context, int rightWidth,
			List<UserArticleBean> articleBeans,
			OnItemRightClickListener onItemRightClickListener) {
		this.context = context;
		this.rightWidth = rightWidth;
		this.articleBeans = articleBeans;
		this.onItemRightClickListener = onItemRightClickListener;
	}

	@Override
	public int getCount() {
		return this.articleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.articleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts when earlier items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when there is nothing to recycle; its child views are looked up
		// once and cached in the tag, and recycled rows read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_article_item, null);
			holder.rl_left = (RelativeLayout) convertView
					.findViewById(R.id.rl_left);
			holder.tv_article_title = (TextView) convertView
					.findViewById(R.id.tv_article_title);
			holder.tv_article_time = (TextView) convertView
					.findViewById(R.id.tv_article_time);
			holder.tv_article_look = (TextView) convertView
					.findViewById(R.id.tv_article_look);
			holder.tv_article_comment = (TextView) convertView
					.findViewById(R.id.tv_article_comment);
			holder.rl_delete = (RelativeLayout) convertView
					.findViewById(R.id.rl_delete);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserArticleBean articleBean = articleBeans.get(position);
		holder.tv_article_title.setText(articleBean.getTitle());
		// createTime must match "yyyy-MM-dd HH:mm:ss" for DateUtil.getDate to parse it; the parsed
		// Date is then rendered by DateUtil.formatDate's own format.
		holder.tv_article_time.setText(DateUtil.formatDate(DateUtil.getDate(
				articleBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
		// The count is joined directly to the resource text, so a lookNum of 12 shows "12"
		// followed by text_look.
		holder.tv_article_look.setText(articleBean.getLookNum()
				+ context.getResources().getString(R.string.text_look));
		// Despite its id, this view shows goodNum with the text_good suffix.
		holder.tv_article_comment.setText(articleBean.getGoodNum()
				+ context.getResources().getString(R.string.text_good));
		// 重新设置组件的宽度
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				rightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		// Applied on every bind so that recycled and new rows all get the same delete width.
		holder.rl_delete.setLayoutParams(lp);
		// A fresh listener per bind captures the current position; keeping a recycled row's old
		// listener would report the position that row showed before.
		MyOnClick mOnClick = new MyOnClick(position);
		holder.rl_delete.setOnClickListener(mOnClick);
		return convertView;
	}

	public static class ViewHolder {
		RelativeLayout rl_left;
		TextView tv_article_title;
		TextView tv_article_time;
		TextView tv_article_look;
		TextView tv_article_comment;
		RelativeLayout rl_delete;
		ImageView iv_delete;
	}

	/**
	 * 点击右侧删除区域时回调OnItemRightClickListener
	 */
	private class MyOnClick implements View.OnClickListener {
		private int position;

		public MyOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no listener registered, taps on the delete area do nothing.
			if (onItemRightClickListener != null) {
				onItemRightClickListener.click(v, position);
			}
		}
	}

	public interface OnItemRightClickListener {
		public void click(View v, int position);
	}
}
