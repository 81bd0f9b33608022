/*
 * Lets the user set an article's visibility type on the bean owned by the open ArticleNewActivity,
 * reached through its static getInstance(), so this screen needs that activity to still be alive.
 * Choosing question mode opens QuestionAnswerActivity, and leaving is blocked while a question
 * article has no answer.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormetro.futuer_text.base.BaseActivity;

/**
 * 文章限制账户界面
 * 
 * 
 */
public class ArticleLimitsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_article_limits);
	}
	
	/**
	 * Back and save behave the same way. For a question article with an empty answer they show a
	 * toast and keep the screen open; in every other case they close it.
	 */
	public void back(View view) {
		if ("article_question".equals(ArticleNewActivity.getInstance().getUserArticleBean().getType())) {
			if (TextUtils.isEmpty(ArticleNewActivity.getInstance().getUserArticleBean().getAnswer())) {
				toast(R.string.article_no_answer, Toast.LENGTH_SHORT);
				return;
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	public void save(View view) {
		if ("article_question".equals(ArticleNewActivity.getInstance().getUserArticleBean().getType())) {
			if (TextUtils.isEmpty(ArticleNewActivity.getInstance().getUserArticleBean().getAnswer())) {
				toast(R.string.article_no_answer, Toast.LENGTH_SHORT);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	/**
	 * Only the type changes here; the screen stays open until back or save.
	 */
	public void publicArticle(View view) {
		ArticleNewActivity.getInstance().getUserArticleBean().setType("article_public");
	}
	
	public void editQuestion(View view) {
		ArticleNewActivity.getInstance().getUserArticleBean().setType("article_question");
		Intent intent = new Intent(ArticleLimitsActivity.this, QuestionAnswerActivity.class);
		startActivity(intent);
	}
}
