/*
 * Lets the user pick a top-up amount and pay through the Alipay SDK or the UnionPay plugin. On the
 * Alipay path, recharge(View) makes an order number, submitRechargeInfo("0") registers the order
 * with the server, and on success recharge() signs the order and runs PayTask on a worker thread.
 * The result goes to mHandler, which on success calls submitRechargeInfo("1") to report the
 * payment and then closes the screen. The UnionPay path starts from the recharge_yinlian click: it
 * fetches an order serial, then launches the plugin, whose result comes back through
 * onActivityResult. selectMoney and orderNo are shared by every step.
 */
package com.tormetro.futuer_text;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.alipay.OrderUtil;
import com.tormetro.futuer_text.alipay.PayResult;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.YinlianBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_money;
	// 充值金额
	private String[] moneyArr = { "10", "20", "50", "100", "200" };
	private String selectMoney = moneyArr[0];
	private AlertDialog.Builder builder;

	/**
	 * Index of the last chosen amount, preselected the next time the dialog opens.
	 */
	private int whichCache = 0;

	private final String mMode = "00";
	/**
	 * Set by recharge(View) and sent with both the first submission and the success report, so the
	 * two refer to the same order.
	 */
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money.setText(selectMoney);
		findViewById(R.id.recharge_yinlian).setOnClickListener(this);

	}

	/**
	 * 关闭Activity;
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 选择充值面额
	 * 
	 * @param v
	 */
	public void selectMoney(View v) {
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(getResources().getString(R.string.select_money))
				.setSingleChoiceItems(moneyArr, whichCache, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						whichCache = which;
						tv_money.setText(moneyArr[which]);
						selectMoney = moneyArr[which];
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
	}

	/**
	 * 获取提交充值订单
	 * 
	 * @param mark
	 *            用于充值成功后，提交充值的流水号
	 */
	public void submitRechargeInfo(String mark) {
		userDao.submitRechargeInfo(WawoApplication.getInstance().getUserName(),
				WawoApplication.getInstance().getPassword(), orderNo, selectMoney, mark, new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						// Mark "0" is the submission before payment and goes on to Alipay; any
						// other mark is the report after payment and closes the screen.
						if ("0".equals(mark)) {
							recharge();
						} else {
							toast("信息提交成功", Toast.LENGTH_SHORT);
							finish();
						}
					}

					@Override
					public void onFailure(String msg) {
						toast("信息提交失败，请及时联系我们帮您解决问题", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 获取提交银联充值流水号
	 * 
	 * @param mark
	 *            用于判断成功后是否进行充值
	 */
	public void submitRechargeInfo_yinlian(String mark) {
		yinlianDao.getYinLianLiushui(WawoApplication.getInstance().getUserBean().getU_username(),
				WawoApplication.getInstance().getPassword(), selectMoney, mark, new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						// Only mark "0" launches the UnionPay plugin, using the serial number
						// parsed from the response.
						if ("0".equals(mark)) {
							YinlianBean yinlianBean = yinlianDao.resolveUserBean(content);
							UPPayAssistEx.startPayByJAR(RechargeActivity.this, PayActivity.class, null, null,
									yinlianBean.getOrdersn(), mMode);
						}
						dismissProgress();
					}

					// Nothing is done on failure, so no message is shown and the progress view is
					// not dismissed here.
					@Override
					public void onFailure(String msg) {
					}
				});
	}

	/**
	 * 提交数据<br>
	 * 提交到服务器拿到充值该次充值使用的流水号<br>
	 * 后续再进行充值。
	 * 
	 * @param v
	 */
	public void recharge(View v) {
		// A new order number is made on each tap, so a retry registers a separate order.
		orderNo = OrderUtil.getOutTradeNo();
		submitRechargeInfo("0");
	}

	/**
	 * 充值流水号已由获取上面的数据获得<br>
	 * 调用支付宝进行支付
	 */
	public void recharge() {
		// start the pay.
		String orderInfo = OrderUtil.getOrderInfo("哇币充值" + selectMoney + "元", "哇币充值详细描述", selectMoney, orderNo);
		System.out.println("--------orderInfo----" + orderInfo);

		// If URL encoding throws, the unencoded signature is used.
		String sign = OrderUtil.sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The pay string is the order info, then &sign="<encoded signature>", then & and the
		// sign-type part.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + OrderUtil.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/** 支付宝支付SDK_PAY_FLAG */
	private static final int SDK_PAY_FLAG = 1;
	/** 支付宝支付SDK_CHECK_FLAG */
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
				System.out.println("--------resultInfo----------" + resultInfo);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// 支付成功，提交记录服务器
					submitRechargeInfo("1");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 显示支付宝SDK版本
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_yinlian:
			submitRechargeInfo_yinlian("0");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
}
