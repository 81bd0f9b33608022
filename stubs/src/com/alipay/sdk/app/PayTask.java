// Stand-in for Alipay's SDK class com.alipay.sdk.app.PayTask: a plain stand-in (no network, never paid
// unless a test says so). pay() answers resultStatus 6001 (not paid); only answerPaidForTests(true)
// makes it answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid = false;

	/** 测试用: true 时之后的每次 pay 都答"已支付", false 恢复"未支付" */
	public static void answerPaidForTests(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	/** 返回 resultStatus={..};result={..};memo={..} */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={not paid (stand-in)}";
	}

	public String getVersion() {
		return "stand-in";
	}
}
