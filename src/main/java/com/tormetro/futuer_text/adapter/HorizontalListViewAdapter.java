/*
 * Shows the pictures found for the words of an article in a horizontal strip, one cell with
 * picture and word per ContentImgBean. getView reuses recycled cells through the ViewHolder kept
 * in the view tag and asks the application to load each picture from the joined directory and file
 * name.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.ContentImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 写文章时按文字搜索到的图片(横向列表): 图片地址为 imgPath + "/" + picname
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * The field initializer is replaced by the constructor argument, so the caller's list is the
	 * one shown.
	 */
	private List<ContentImgBean> contentImgBeans = new ArrayList<ContentImgBean>();

	public HorizontalListViewAdapter(Context context, List<ContentImgBean> contentImgBeans) {
		this.context = context;
		// 列表按引用保存, 调用者修改后需notifyDataSetChanged
		this.contentImgBeans = contentImgBeans;
	}

	@Override
	public int getCount() {
		return contentImgBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return contentImgBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new cells look up their child views; recycled cells read them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hlv_content_img_item, null);
			holder.iv_content_img = (ImageView) convertView.findViewById(R.id.iv_content_img);
			holder.tv_content_name = (TextView) convertView.findViewById(R.id.tv_content_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContentImgBean contentImgBean = contentImgBeans.get(position);
		holder.tv_content_name.setText(contentImgBean.getPicname());
		// 与发送时的图片地址相同(ArticleNewActivity)
		WawoApplication.getInstance().setImg(holder.iv_content_img, contentImgBean.getImgPath() + "/" + contentImgBean.getPicname());
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_content_img;
		TextView tv_content_name;
	}
}
