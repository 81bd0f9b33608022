/*
 * Binds rows of row_contact (avatar and name) for a list of User or EMGroup items. getView reuses
 * a recycled row when there is one. A User gets the default avatar if it is a fixed entry, or its
 * own avatar URL otherwise, and shows its display name. Any other item is cast to EMGroup and gets
 * the default avatar and the group name.
 */
package com.tormetro.futuer_text.easemob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.domain.User;

import java.util.List;

/**
 * 联系人或群组列表, 一行row_contact(头像+名称): EasemobMainActivity的通讯录和群组, SelectContactActivity的好友
 * 
 * 项为User时显示头像(固定项用默认头像)和显示名; 为EMGroup时显示默认头像和群名
 */
public class ContactAdapter<T> extends ArrayAdapter<T> {

	public ContactAdapter(Context context, List<T> items) {
		super(context, R.layout.row_contact, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is given; recycled rows are rebound below.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_contact, null);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		T item = getItem(position);
		if (item instanceof User) {
			User user = (User) item;
			// The fixed entries have no real avatar, so they get the default drawable.
			if (user.isFixedEntry()) {
				avatar.setImageResource(R.drawable.default_avatar);
			} else {
				WawoApplication.getInstance().setAvatar(avatar, user.getAvatarUrl());
			}
			name.setText(user.getShowName());
		} else {
			// Any non-User item is cast here, so T must be User or EMGroup or a ClassCastException
			// follows.
			avatar.setImageResource(R.drawable.default_avatar);
			name.setText(((EMGroup) item).getGroupName());
		}
		return convertView;
	}
}
