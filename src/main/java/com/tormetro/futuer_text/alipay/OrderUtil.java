/*
 * Builds the pieces of an Alipay order: a trade number from the clock and a random part, the order
 * string of quoted key="value" pairs, an RSA signature over a given string, and the sign-type
 * pair. Merchant values come from system properties read at call time, so each one set later takes
 * effect on the next call. The methods share no state, and sign works on whatever content it is
 * given.
 */
package com.tormetro.futuer_text.alipay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝订单: 订单号、订单信息、RSA 签名.
 * 商户信息来自系统属性: alipay.partner (合作者身份ID), alipay.seller (收款账号), alipay.notify.url (服务器异步通知地址),
 * alipay.rsa.private (商户 RSA 私钥, PKCS8 Base64). 不附带任何私钥: 没有私钥时 sign 返回空字符串, 支付宝不会受理该订单.
 */
public class OrderUtil {

	/**
	 * 订单号: 月日时分秒 + 5 位随机数.
	 */
	public static String getOutTradeNo() {
		// Ten digits from the local clock: month, day, hour, minute and second.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		// The random part is 0 to 99999 padded to five digits, so 42 gives "00042" and the whole
		// number is 15 digits long; Locale.US keeps the digits ASCII.
		return format.format(new Date()) + String.format(Locale.US, "%05d", new Random().nextInt(100000));
	}

	/**
	 * 订单信息.
	 * 
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额 (元)
	 * @param outTradeNo 订单号
	 */
	public static String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		StringBuilder sb = new StringBuilder();
		// A missing property gives an empty value, such as partner="".
		sb.append("partner=\"").append(System.getProperty("alipay.partner", "")).append("\"");
		sb.append("&seller_id=\"").append(System.getProperty("alipay.seller", "")).append("\"");
		// The parameters are inserted as given, with no escaping.
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(System.getProperty("alipay.notify.url", "")).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		// 未付款交易的超时时间
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * RSA (SHA1WithRSA) 签名, Base64 编码; 没有私钥或签名失败时返回空字符串.
	 */
	public static String sign(String content) {
		String privateKey = System.getProperty("alipay.rsa.private");
		// Covers both a missing property and an empty one.
		if (TextUtils.isEmpty(privateKey)) {
			return "";
		}
		try {
			// The key must be PKCS8 bytes in Base64; a bad key throws and falls to the catch,
			// giving "".
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line, with no line breaks inside it.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 签名方式.
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
