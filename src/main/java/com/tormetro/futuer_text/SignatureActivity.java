/*
 * Lets the user edit a signature in a text field while a counter shows how many of 40 characters
 * remain. Picking a preset radio option copies its label into the field. Saving writes the text
 * only into the temporary user bean held by UserInfoEditActivity, then closes the screen; back
 * closes without saving.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;

public class SignatureActivity extends BaseActivity {

	private EditText et_signature;
	private RadioGroup rg_system_sign;
	
	private TextView tv_text_num;
	
	/**
	 * Budget used by getLastNum; nothing here limits input to it.
	 */
	private final int DEFAULT_NUM = 40;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		
		et_signature = (EditText) findViewById(R.id.et_signature);
		tv_text_num = (TextView) findViewById(R.id.tv_text_num);
		rg_system_sign = (RadioGroup) findViewById(R.id.rg_system_sign);
		
		et_signature.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Fires for every edit, including the programmatic setText calls below, so the
				// counter stays current without separate updates.
				tv_text_num.setText(getLastNum()+"");
			}
		});
		
		
		rg_system_sign.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				et_signature.setText(rb.getText().toString());
				
				tv_text_num.setText(getLastNum()+"");
			}
		});
		
		
		// Runs after the watcher is attached, so loading the stored signature also sets the
		// counter.
		et_signature.setText(WawoApplication.getInstance().getUserBean().getUi_signature());
	}
	
	public int getLastNum(){
		// Remaining characters, e.g. 12 typed gives 28; text longer than 40 gives a negative
		// number.
		return DEFAULT_NUM - et_signature.getText().length();
	}
	
	public void back(View v){
		finish();
	}
	
	public void saveSignature(View v){
		// Nothing is sent to a server here; the edit screen's temporary bean carries the value.
		UserInfoEditActivity.getInstance().getTempUserBean().setUi_signature(et_signature.getText().toString());
		finish();
	}
}
