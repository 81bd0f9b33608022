/*
 * Shows the fixed text of the features_content_15 string in the textView15 view; back only closes
 * the screen.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.utils.BookImgUtils;

/**
 * 功能介绍界面
 * 
 * 
 */
public class FeaturesActivity extends BaseActivity {

	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_features);
		tv_content = (TextView)findViewById(R.id.textView15);
		String content = getResources().getString(R.string.features_content_15);
		// The raw string goes through BookImgUtils.getSmiledText, and the resulting Spannable is
		// shown instead of plain text.
		Spannable spannable = BookImgUtils.getSmiledText(this, content);
		tv_content.setText(spannable);
	}
	
	public void back(View view) {
		finish();
	}
}
