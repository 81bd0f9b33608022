/*
 * Shows the about screen; each public View handler either closes it or starts the features or
 * feedback screen on top of it, leaving this screen on the back stack.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormetro.futuer_text.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
	}

	public void back(View v) {
		finish();
	}
	
	public void features(View v) {
		Intent intent = new Intent(this,FeaturesActivity.class);
		startActivity(intent);
	}
	
	public void feedback(View v) {
		Intent intent = new Intent(this,FeedbackActivity.class);
		startActivity(intent);
	}
}
