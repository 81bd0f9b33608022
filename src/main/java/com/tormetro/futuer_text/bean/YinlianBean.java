package com.tormetro.futuer_text.bean;

/**
 * 银联充值流水(User_ylrecharge 接口的结果)
 */
public class YinlianBean {

	/**
	 * The order serial number of one UnionPay top-up.
	 */
	private String ordersn; //流水号

	public String getOrdersn() {
		return ordersn;
	}
}
