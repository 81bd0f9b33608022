// Stand-in for UnionPay's SDK class com.unionpay.UPPayAssistEx: a plain stand-in (no network, never paid
// unless a test says so). It starts the given pay activity for a result; see PayActivity.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static final int REQUEST_CODE_PAY = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE_PAY);
	}
}
