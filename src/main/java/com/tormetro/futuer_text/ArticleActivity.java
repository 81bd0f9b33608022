/*
 * Lists the articles of the user named by the "targetuser" extra. When that user is the signed-in
 * one, the new-article bar and list operations are enabled and the list is first filled from the
 * local article table, then replaced by the server's page. For anyone else only the server list is
 * shown. initData runs from onResume, so the list reloads each time the screen comes back, for
 * example after writing an article. userArticleBeans is the one list shared by the adapter, the
 * click handlers and the cache writes, and each change to it is followed by notifyDataSetChanged.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tormetro.futuer_text.adapter.ArticleAdapter;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserArticleBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示文章列表界面，当查看自己创作的文章时可以删除文章，查看他人文章时，隐藏所有的操作。
 */
public class ArticleActivity extends BaseActivity {

	/**
	 * Username whose articles are shown; when the extra is absent it is null, which is handled as
	 * someone else's list.
	 */
	private String targetUser;
	private RelativeLayout rl_new_article;
	private SwipeListView lv_article;

	/**
	 * Page number sent with each list request.
	 */
	private int nowPage = 1;
	/**
	 * Owned by this activity and handed to the adapter; it is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing the same list object.
	 */
	private List<UserArticleBean> userArticleBeans = new ArrayList<UserArticleBean>();
	private ArticleAdapter articleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		rl_new_article = (RelativeLayout) findViewById(R.id.rl_new_article);
		lv_article = (SwipeListView) findViewById(R.id.lv_article);

		targetUser = getIntent().getStringExtra("targetuser");

		// The right-side click deletes the article at the clicked position, but only after the
		// user confirms in a dialog.
		articleAdapter = new ArticleAdapter(ArticleActivity.this,
				lv_article.getRightViewWidth(), userArticleBeans,
				new ArticleAdapter.OnItemRightClickListener() {

					@Override
					public void click(View v, final int position) {
						// 删除文章
						showDialog(false, getResources().getString(R.string.tixing),
								getString(R.string.shanchuwenzhang),
								true, false, null, new DialogCallBack() {

									@Override
									public void onClick() {
										// position indexes userArticleBeans at click time; on
										// success that row is removed locally without asking the
										// server for the list again.
										userArticleDao.deleteArticle(userArticleBeans.get(position).getUa_id(), new BaseDao.DaoResult() {

											@Override
											public void onSuccess(
													String content, DbUtils dbUtils) {
												dismissDialog();
												userArticleBeans.remove(position);
												// the cache follows, or the deleted article shows again from it
												// (an empty reply keeps the cache)
												userArticleDao.clearData(UserArticleBean.class);
												userArticleDao.saveAll(userArticleBeans);
												lv_article.updateData();
												articleAdapter.notifyDataSetChanged();
												
											}

											@Override
											public void onFailure(String msg) {
												toast(msg, Toast.LENGTH_SHORT);
												
											}
										});
										
									}
								});

					}
				});
		lv_article.setAdapter(articleAdapter);
		lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes the same backing list the adapter shows.
				lookArticle(userArticleBeans.get(position));

			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 创建新文章。
	 * 
	 * @param view
	 */
	public void newArticle(View view) {
		// ArticleInfoActivity.editArticle opens this same editor with mark "edit" and the article
		// bean; here only "new" is passed.
		Intent intent = new Intent(this, ArticleNewActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("mark", "new");
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * 从本地数据库和服务器网络获取到文章列表。
	 */
	private void initData() {
		if (!TextUtils.isEmpty(targetUser)
				&& targetUser.equals(WawoApplication.getInstance().getUserName())) {
			// 加载本地文章列表
			rl_new_article.setVisibility(View.VISIBLE);
			// Only the owner's list enables swipe operations; this is the one place setCanOperate
			// is called.
			lv_article.setCanOperate(true);

			// An empty WhereBuilder selects every cached row, ordered by create_time; a null
			// result leaves the current list untouched so the cache shows before the network
			// replies.
			List<UserArticleBean> userArticleBeansCache = userArticleDao.getDatasFromDb(UserArticleBean.class, WhereBuilder.b(), "create_time", true);
			if (userArticleBeansCache != null) {
				userArticleBeans.clear();
				userArticleBeans.addAll(userArticleBeansCache);
			}
			articleAdapter.notifyDataSetChanged();
		}
		// The request always carries the signed-in user's credentials, with targetUser naming
		// whose articles to fetch; for the owner it runs after the cache fill and may overwrite
		// it.
		userArticleDao.getArticleList(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), targetUser, nowPage,new BaseDao.DaoResult() {

			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				List<UserArticleBean> userArticles = userArticleDao.resolveUserArticleBeans(content);
				// An empty reply leaves the current list and cache as they are. A non-empty one
				// replaces the list, and the cache when the list is the user's own; the table is
				// cleared first so deleted articles do not stay cached.
				if(userArticles.size() > 0) {
					userArticleBeans.clear();
					userArticleBeans.addAll(userArticles);
					if (TextUtils.equals(targetUser, WawoApplication.getInstance().getUserName())) {
						userArticleDao.clearData(UserArticleBean.class);
						userArticleDao.saveAll(userArticleBeans);
					}
					lv_article.updateData();
					articleAdapter.notifyDataSetChanged();
				}
				
				
			}

			@Override
			public void onFailure(String msg) {
				// A failure empties the list, even one just filled from the cache, then shows the
				// server message.
				userArticleBeans.clear();
				lv_article.updateData();
				articleAdapter.notifyDataSetChanged();
				toast(msg, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 查看文章详情。
	 * 
	 * @param userArticleBean
	 */
	public void lookArticle(UserArticleBean userArticleBean) {
		// targetUser is passed on so the detail screen can tell whether the viewer owns the
		// article; the bean goes as a Serializable extra.
		Intent intent = new Intent(this, ArticleInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("targetuser", targetUser);
		mBundle.putSerializable("userArticleBean", userArticleBean);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the list after returning from the editor
		// or the detail screen.
		super.onResume();
		initData();
	}

}
