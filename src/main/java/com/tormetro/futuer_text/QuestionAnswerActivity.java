/*
 * Edits the question and answer of the article being composed in ArticleNewActivity, which is
 * reached through that activity's static instance. Changes are written straight into the shared
 * UserArticleBean object, so no result is returned, and this screen relies on that activity having
 * been created first.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.bean.UserArticleBean;

public class QuestionAnswerActivity extends BaseActivity {

	/******************************************控件区******************************************/
	private TextView et_question;
	private TextView et_answer;
	/******************************************控件区******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_question_answer);
		et_question = (TextView) findViewById(R.id.et_question);
		et_answer = (TextView) findViewById(R.id.et_answer);
		
		initData();
	}

	public void initData() {
		UserArticleBean userArticleBean = ArticleNewActivity.getInstance().getUserArticleBean();
		// Only non-empty stored values replace the fields' layout text.
		if (!TextUtils.isEmpty(userArticleBean.getQuestion())) {
			et_question.setText(userArticleBean.getQuestion());
		}
		if (!TextUtils.isEmpty(userArticleBean.getAnswer())) {
			et_answer.setText(userArticleBean.getAnswer());
		}
	}
	
	public void back(View view) {
		finish();
	}
	
	public void save(View view) {
		if (TextUtils.isEmpty(et_question.getText())) {
			toast(R.string.article_no_question, Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(et_answer.getText())) {
			toast(R.string.article_no_answer, Toast.LENGTH_SHORT);
		} else {
			// Both fields must be non-empty before either one is written, so save never leaves the
			// bean with only half an edit.
			UserArticleBean userArticleBean = ArticleNewActivity.getInstance().getUserArticleBean();
			userArticleBean.setQuestion(et_question.getText().toString());
			userArticleBean.setAnswer(et_answer.getText().toString());
			finish();
		}
		
	}

}
