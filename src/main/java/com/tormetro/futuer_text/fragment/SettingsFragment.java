/*
 * Shows the settings screen: it inflates the layout, finds the avatar and six setting rows, and
 * gives every row one shared click listener that starts the matching activity by the clicked
 * view's id. The avatar is loaded from the logged-in user's avatar URL when the view is created.
 * It is loaded again each time the fragment is shown after being hidden. When the application
 * holds no user, the host activity is finished and the view is returned without an avatar.
 */
package com.tormetro.futuer_text.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tormetro.futuer_text.AboutActivity;
import com.tormetro.futuer_text.MallActivity;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.RankActivity;
import com.tormetro.futuer_text.UserInfoActivity;
import com.tormetro.futuer_text.UserNameActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.activity.MessageSettingActivity;
import com.tormetro.futuer_text.view.RoundImageView;

/** 设置界面 */
public class SettingsFragment extends Fragment {
	/** 用户头像 */
	private RoundImageView riv_avatar;
	/** 积分排行榜 */
	private RelativeLayout rl_rank_setting;
	/** 修改用户名 */
	private RelativeLayout rl_username_setting;
	/** 编辑用户信息 */
	private RelativeLayout rl_userinfo_setting;
	/** 消息和通知 */
	private RelativeLayout rl_msg_setting;
	/** 积分商城 */
	private RelativeLayout rl_mall_setting;
	/** 关于 */
	private RelativeLayout rl_about_setting;
	/** 设置界面监听器 */
	private SettingsListener settingsListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View defaultView = inflater.inflate(
				R.layout.fragment_conversation_settings, container, false);
		riv_avatar = (RoundImageView) defaultView.findViewById(R.id.riv_avatar);
		rl_username_setting = (RelativeLayout) defaultView
				.findViewById(R.id.rl_username_setting);
		rl_rank_setting = (RelativeLayout) defaultView
				.findViewById(R.id.rl_rank_setting);
		rl_userinfo_setting = (RelativeLayout) defaultView
				.findViewById(R.id.rl_userinfo_setting);
		rl_msg_setting = (RelativeLayout) defaultView
				.findViewById(R.id.rl_msg_setting);
		rl_mall_setting = (RelativeLayout) defaultView
				.findViewById(R.id.rl_mall_setting);
		rl_about_setting = (RelativeLayout) defaultView
				.findViewById(R.id.rl_about_setting);

		// One listener instance serves all rows and tells them apart by view id, so a new row
		// needs both a setOnClickListener call here and a case in SettingsListener.
		settingsListener = new SettingsListener();
		rl_username_setting.setOnClickListener(settingsListener);
		rl_rank_setting.setOnClickListener(settingsListener);
		rl_userinfo_setting.setOnClickListener(settingsListener);
		rl_msg_setting.setOnClickListener(settingsListener);
		rl_mall_setting.setOnClickListener(settingsListener);
		rl_about_setting.setOnClickListener(settingsListener);
		
		// Listeners are attached before this check, so the returned view is fully wired even while
		// the activity finishes. The avatar call below reads the user bean, so it must stay after
		// this null check.
		if (WawoApplication.getInstance().getUserBean() == null) {
			getActivity().finish();
			return defaultView;
		}
		WawoApplication.getInstance().setAvatar(riv_avatar, WawoApplication.getInstance().getUserBean().getUi_avatarurl());
		return defaultView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// riv_avatar stays null until onCreateView has run, so a visibility change before that
		// skips the reload.
		if (!hidden && riv_avatar != null) {
			WawoApplication.getInstance().setAvatar(riv_avatar,
					WawoApplication.getInstance().getUserBean().getUi_avatarurl());
		}
	}

	class SettingsListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An id with no matching case falls to default and does nothing.
			switch (v.getId()) {
			case R.id.rl_username_setting:// 修改用户名
				Intent intentUsername = new Intent(getActivity(),
						UserNameActivity.class);
				startActivity(intentUsername);
				break;

			case R.id.rl_rank_setting:// 积分排行
				Intent intentRank = new Intent(getActivity(),
						RankActivity.class);
				startActivity(intentRank);
				break;

			case R.id.rl_userinfo_setting:// 修改信息
				Intent intentUserinfo = new Intent(getActivity(),
						UserInfoActivity.class);
				// The logged-in user's own username goes into the targetuser extra, so
				// UserInfoActivity receives this user as its target.
				intentUserinfo.putExtra("targetuser", WawoApplication.getInstance().getUserBean().getU_username());
				System.out.println (WawoApplication.getInstance().getUserBean().getU_username()+" --------username");
				startActivity(intentUserinfo);
				break;

			case R.id.rl_msg_setting:// 消息与通知
				Intent intentMsg = new Intent(getActivity(),
						MessageSettingActivity.class);
				startActivity(intentMsg);
				break;

			case R.id.rl_mall_setting:// 积分商城
				Intent intentMall = new Intent(getActivity(),
						MallActivity.class);
				startActivity(intentMall);
				break;

			case R.id.rl_about_setting:// 关于
				Intent intentAbout = new Intent(getActivity(),
						AboutActivity.class);
				startActivity(intentAbout);
				break;
			default:
				break;
			}
		}
	}
}
