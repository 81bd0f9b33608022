// Stand-in for UnionPay's SDK activity com.unionpay.uppay.PayActivity: a plain stand-in (no network, never
// paid unless a test says so). It finishes at once with the extra pay_result "fail"; only
// answerSuccessForTests(true) makes it answer "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static volatile boolean answerSuccess = false;

	/** 测试用: true 时之后的每次支付都答 "success", false 恢复 "fail" */
	public static void answerSuccessForTests(boolean success) {
		answerSuccess = success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", answerSuccess ? "success" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
