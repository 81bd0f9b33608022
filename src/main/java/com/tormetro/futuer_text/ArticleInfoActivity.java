/*
 * Shows one article with its like and share counts and its comments, and lets the viewer like,
 * comment, reply to or delete their own comments and share; the owner can also edit. The caller
 * passes "targetuser" and a UserArticleBean. When targetuser is the signed-in user the edit bar
 * shows and the article loads at once; otherwise a public article loads at once and any other type
 * first asks the bean's question in dialogQs and sends the typed answer with the request. A
 * successful load replaces userArticleBean with the server copy, shows the operate bar and then
 * loads comments. Whether a posted comment is a reply is carried in tv_edit_mark's text.
 */
package com.tormetro.futuer_text;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.CommentBean;
import com.tormetro.futuer_text.bean.UserArticleBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.ChatContentUtil;
import com.tormetro.futuer_text.utils.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 显示文章详情页面，包含文章内容、点赞数、分享数、评论列表等信息。
 */
public class ArticleInfoActivity extends BaseActivity {

	/**
	 * Its visibility also serves as the owner flag checked in loadArticle's failure path.
	 */
	private RelativeLayout rl_edit;
	/**
	 * Made visible only after the article loads, and hidden again on a failed load.
	 */
	private LinearLayout ll_operate;

	private TextView tv_article_content;
	private TextView tv_article_title;

	private TextView tv_good;
	private TextView tv_comment;
	private TextView tv_share;

	private String answer;
	private String targetUser;
	/**
	 * Starts as the bean from the list screen and is replaced by the server copy after each
	 * successful load; later requests use its ua_id.
	 */
	private UserArticleBean userArticleBean;

	private LinearLayout ll_menu;
	private LinearLayout ll_article_comment;
	private RelativeLayout rl_comment;
	private EditText et_comment;
	private Button btn_comment;
	/**
	 * Holds the username being replied to, or empty text for a plain comment; submitComment sends
	 * its text as the reply target.
	 */
	private TextView tv_edit_mark;
	/**
	 * reply and mark are joined into each comment line as author, reply mark, target nickname,
	 * colon mark, text.
	 */
	private String reply;
	private String mark;
	private String comment_input_hint;

	/**
	 * Built once and reused through hide and show, so a wrong answer reopens it with the typed
	 * text still there.
	 */
	private Dialog dialogQs;
	private TextView tv_question;
	private EditText et_answer;
	/**
	 * Counts likes sent from this screen instance; any non-zero value blocks another like until
	 * the activity is recreated.
	 */
	private int goodCount = 0;
	
	/**
	 * Static, so it is shared across instances; initImagePath sets it, or sets it to null when the
	 * file cannot be prepared, and that null is then passed as the share image path.
	 */
	public static String SHARE_IMAGE; // 分享需要的图片地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_info);

		reply = getResources().getString(R.string.reply_mark);
		mark = getResources().getString(R.string.colon_mark);
		comment_input_hint = getResources().getString(
				R.string.comment_input_hint);
		rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		tv_article_title = (TextView) findViewById(R.id.tv_article_title);
		tv_article_content = (TextView) findViewById(R.id.tv_article_content);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_share = (TextView) findViewById(R.id.tv_share);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		ll_article_comment = (LinearLayout) findViewById(R.id.ll_article_comment);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_edit_mark = (TextView) findViewById(R.id.tv_edit_mark);

		// The caller must supply extras with both keys, as ArticleActivity.lookArticle does.
		Bundle mBundle = getIntent().getExtras();
		targetUser = mBundle.getString("targetuser");
		userArticleBean = (UserArticleBean) mBundle
				.getSerializable("userArticleBean");

		// The dialog is built before initData because initData may show it straight away.
		dialogQs = new Dialog(this);
		dialogQs.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogQs.setContentView(R.layout.dialog_input);
		tv_question = (TextView) dialogQs.findViewById(R.id.tv_question);
		et_answer = (EditText) dialogQs.findViewById(R.id.et_answer);
		
		initImagePath();
		initData();
	}

	private void initData() {
		// Ownership means targetuser equals the cached user bean's username; an empty targetuser
		// counts as another user's article.
		if (!TextUtils.isEmpty(targetUser)
				&& targetUser.equals(WawoApplication.getInstance().getUserBean()
						.getU_username())) {
			// 目标用户为当前登录用户,显示编辑按钮
			rl_edit.setVisibility(View.VISIBLE);
			loadArticle("");
		} else {
			// 目标用户不是当前登录用户
			if ("article_public".equals(userArticleBean.getType())) {
				loadArticle("");
			} else {
				// 非公开文章,需先回答问题
				tv_question.setText(userArticleBean.getQuestion());
				// Only the exact type "article_public" skips the question; any other type, null
				// included, reaches this dialog.
				dialogQs.show();
				dialogQs.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling closes the whole screen as well, so the article is not shown
						// without an answer.
						dialogQs.dismiss();
						finish();

					}
				});
				dialogQs.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// hide rather than dismiss keeps the dialog and its typed answer, so
						// loadArticle's failure path can show it again.
						dialogQs.hide();
						loadArticle(et_answer.getText().toString());

					}
				});
			}
		}
	}

	/**
	 * 加载文章内容,answer为非公开文章问题的答案
	 */
	public void loadArticle(String answer) {
		// The progress indicator is dismissed in both getArticle callbacks.
		showProgress(getResources().getString(R.string.load_more));
		// For a viewer who is not the owner, lookArticle is also sent alongside getArticle, and
		// its callbacks do nothing.
		if (TextUtils.isEmpty(targetUser)
				|| !targetUser.equals(WawoApplication.getInstance().getUserBean()
						.getU_username())) {
			userArticleDao.lookArticle(userArticleBean.getUa_id(), answer, new BaseDao.DaoResult() {
				
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
				}
				
				@Override
				public void onFailure(String msg) {
					
				}
			});
		}
		// The server checks the answer. On failure the operate bar is hidden, and for a reader of a
		// question article the question dialog reopens.
		userArticleDao.getArticle(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), userArticleBean.getUa_id(), answer, new BaseDao.DaoResult() {

			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				// Later calls such as editArticle and loadCommon see the server's title, content
				// and counts.
				userArticleBean = userArticleDao.resolveObject(content, UserArticleBean.class);
				tv_article_title.setText(userArticleBean.getTitle());

				// The content is URL-decoded before ChatContentUtil turns it into a Spannable.
				Spannable span = ChatContentUtil.contentToSpannable(
						ArticleInfoActivity.this,
						URLUtil.decode(userArticleBean.getContent()));
				tv_article_content.setText(span);

				// A zero count leaves the label as the layout set it; goodNum 3 gives "(3)"
				// followed by the good text.
				if (userArticleBean.getGoodNum() > 0) {
					tv_good.setText("("
							+ userArticleBean.getGoodNum()
							+ ")"
							+ getResources().getString(
									R.string.text_good));
				}
				if (userArticleBean.getShareNum() > 0) {
					tv_share.setText("("
							+ userArticleBean.getShareNum()
							+ ")"
							+ getResources().getString(
									R.string.text_share));
				}
				ll_operate.setVisibility(View.VISIBLE);
				dismissProgress();
				// Comments load only after the article succeeds, using the server bean's ua_id.
				loadCommon(userArticleBean.getUa_id());
				
			}
			

			@Override
			public void onFailure(String msg) {
				ll_operate.setVisibility(View.INVISIBLE);
				dismissProgress();
				if (rl_edit.getVisibility() != View.VISIBLE && !"article_public".equals(userArticleBean.getType())) {
					dialogQs.show();
				}
				toast(msg, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 加载评论列表信息。
	 * 
	 * @param uaId
	 */
	public void loadCommon(int uaId) {
		userArticleDao.getArticleComment(uaId, new BaseDao.DaoResult() {

			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				// Old rows are removed before re-adding, so a reload after posting does not
				// duplicate them; removal waits for success, so a failed reload keeps the old
				// rows.
				ll_article_comment.removeAllViews();
				List<CommentBean> commentBeans = userArticleDao.resolveCommBeans(content);
				for (CommentBean commentBean : commentBeans) {
					resolveComment(commentBean);
				}
				
			}

			@Override
			public void onFailure(String msg) {
				toast(msg, Toast.LENGTH_SHORT);
				
			}
		});
		
	}

	/**
	 * 解析评论内容。
	 * 
	 * @param commentBean
	 */
	public void resolveComment(CommentBean commentBean) {
		// These finals are captured by the click listeners below.
		final int acId = commentBean.getAc_id();
		final String userName = commentBean.getU_username();
		final String userNick = commentBean.getU_nickname();
		final String byUserName = commentBean.getBy_u_username();
		final String byUserNick = commentBean.getBy_u_nickname();
		String comment = commentBean.getAc_comment();

		String content = "";
		// The text "null" is treated like empty, so such a reply target still gives a plain
		// comment.
		if (!TextUtils.isEmpty(byUserName) && !"null".equals(byUserName)) {
			// 表示回复某用户，拼成回复的形式
			content = userNick + reply + byUserNick + mark + comment;
		} else {
			// 表示只是一般的评论
			content = userNick + mark + comment;
		}
		// Each nickname range gets its own span object, because setting one span object a second
		// time on the same text only moves it.
		int color = getResources().getColor(R.color.common_top_bar_blue);
		SpannableString spannableString = new SpannableString(content);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		// Both line forms start with the author's nickname, so a nickname of length 4 is coloured
		// over 0 to 4.
		spannableString.setSpan(span, 0, userNick.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(byUserName) && !"null".equals(byUserName)) {
			// The reply target's nickname follows the author's nickname and the reply mark.
			int index = userNick.length() + reply.length();
			// With a nickname of length 4 and a reply mark of length 2, the target span starts at
			// 6 and runs for the target nickname's length.
			ForegroundColorSpan byspan = new ForegroundColorSpan(color);
			spannableString.setSpan(byspan, index, index + byUserNick.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The row is inflated without a parent and cast, so the layout's root must itself be a
		// TextView.
		final TextView commentShow = (TextView) LayoutInflater.from(this)
				.inflate(R.layout.input_comment, null);
		commentShow.setText(spannableString);
		ll_article_comment.addView(commentShow);

		// A comment is the viewer's own when its username equals the signed-in username; tapping
		// it resets the input to a plain comment, closes the comment bar and offers deletion.
		if (WawoApplication.getInstance().getUserName().equals(userName)) {
			// 表明是自己的评论
			commentShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_edit_mark.setText("");
					et_comment.setHint(comment_input_hint);
					ll_menu.setVisibility(View.VISIBLE);
					rl_comment.setVisibility(View.GONE);
					showDialog(false, null,
							getResources().getString(
									R.string.shanchupinglun), true, true,
							null, new DialogCallBack() {

								@Override
								public void onClick() {
									userArticleDao.deleteArticleComment(acId, new BaseDao.DaoResult() {

										@Override
										public void onSuccess(
												String content, DbUtils dbUtils) {
											// Only this row is removed locally; the comment list
											// is not reloaded.
											ll_article_comment
											.removeView(commentShow);
											dismissDialog();
										}

										@Override
										public void onFailure(String msg) {
											toast(msg, Toast.LENGTH_SHORT);
											dismissDialog();
											
										}
									});
									
								}
							});
				}
			});
		} else {
			// Tapping someone else's comment arms a reply: their username goes into tv_edit_mark
			// and the hint names their nickname.
			commentShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Appending an empty string turns a null username into the text "null".
					tv_edit_mark.setText(userName + "");
					ll_menu.setVisibility(View.GONE);
					rl_comment.setVisibility(View.VISIBLE);
					et_comment.setHint(reply + userNick);
				}
			});
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 跳转到编辑文章界面。
	 * 
	 * @param view
	 */
	public void editArticle(View view) {
		// Sends the current bean, the server copy once loaded, to the same editor ArticleActivity
		// opens with "new".
		Intent intent = new Intent(this, ArticleNewActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("mark", "edit");
		mBundle.putSerializable("userArticleBean", userArticleBean);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	public void good(View view) {
		// goodCount rises only on a successful like, so a failed attempt can be retried.
		if(goodCount != 0) {
			toast(R.string.good_again, Toast.LENGTH_SHORT);
		} else {
			userArticleDao.goodArticle(userArticleBean.getUa_id(), new BaseDao.DaoResult() {
				
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
					// The label becomes the done text, dropping any count shown before.
					tv_good.setText(getResources().getString(
							R.string.good_done));
					goodCount++;
					
				}
				
				@Override
				public void onFailure(String msg) {
					toast(msg, Toast.LENGTH_SHORT);
					
				}
			});
		}
	}

	/**
	 * Opens the comment bar for a plain comment, clearing any reply target left by tapping
	 * someone's comment.
	 */
	public void comment(View view) {
		tv_edit_mark.setText("");
		et_comment.setHint(comment_input_hint);
		ll_menu.setVisibility(View.GONE);
		rl_comment.setVisibility(View.VISIBLE);
		et_comment.requestFocus();
	}

	/**
	 * The bar closes before the request; the input is cleared only on success, so a failed post
	 * keeps the draft.
	 */
	public void submitComment(View view) {
		ll_menu.setVisibility(View.VISIBLE);
		rl_comment.setVisibility(View.GONE);
		
		// Empty text means a plain comment; otherwise it is the username set by tapping a comment
		// in resolveComment.
		String byUserName = tv_edit_mark.getText().toString();
		userArticleDao.newArticleComment(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), 
				byUserName, userArticleBean.getUa_id(), et_comment.getText().toString(), new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						et_comment.setText("");
						// The whole comment list is reloaded so the new comment appears.
						loadCommon(userArticleBean.getUa_id());
						toast(R.string.operate_success, Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(String msg) {
						toast(msg, Toast.LENGTH_SHORT);
						
					}
				});
	}
	/**
	 * 分享.
	 * @param view
	 */
	public void share(View view){
		// With a null platform, setPlatform is skipped in showShare.
		showShare(null);
	}
	/**
	 * 分享.
	 * @param platform
	 */
	private void showShare(String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(getResources().getString(R.string.share_article)
				+ userArticleBean.getTitle());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.share-site.example/appDownload.html");
		// text是分享文本，所有平台都需要这个字段
		// the content is kept URL-encoded (see ArticleNewActivity.saveArticle): share it decoded, pictures as their words
		String customText = userArticleBean.getTitle() + " - " + ChatContentUtil.contentToTxt(URLUtil.decode(userArticleBean.getContent()));
		oks.setText(customText);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.share-site.example/appDownload.html");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(SHARE_IMAGE);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl("http://www.share-site.example/images/ic_launcher.png");
		oks.setVenueName(getString(R.string.app_name));
		// 是否直接分享
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 以对话框模式显示分享菜单
		oks.setDialogMode();
		oks.show(this);
	}
	/**
	 * 初始化分享图片的本地路径.
	 */
	private  void initImagePath() {
		// The file is written only when missing; an existing pic_.jpg in the cache folder is
		// reused as it is.
		try {
			
			
			SHARE_IMAGE = WawoApplication.getInstance().getCacheFolder().getAbsolutePath()
						+ File.separator + "pic_.jpg";
			File file = new File(SHARE_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				// The launcher icon is compressed to JPEG at quality 100 to serve as the share
				// picture.
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			// Any Throwable leaves SHARE_IMAGE null rather than naming a file that was not
			// prepared.
			t.printStackTrace();
			SHARE_IMAGE = null;
		}
	}
}
