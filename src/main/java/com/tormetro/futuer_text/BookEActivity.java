/*
 * Shows the fixed text of the booke_content string in tv_content; back only closes the screen.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.utils.BookImgUtils;

/**
 * 书籍内容展示界面
 * 
 * 
 */
public class BookEActivity extends BaseActivity {

	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booke);
		tv_content = (TextView)findViewById(R.id.tv_content);
		String content = getResources().getString(R.string.booke_content);
		// The raw string goes through BookImgUtils.getSmiledText, and the resulting Spannable is
		// shown instead of plain text.
		Spannable spannable = BookImgUtils.getSmiledText(this, content);
		tv_content.setText(spannable);
	}
	
	public void back(View view) {
		finish();
	}
}
