package com.dorvinor.dietinternet.cmbpay;

/**
 * Addresses the page's pay(script, data) function posts the request data to.
 */
public class PayScripts {

	/**
	 * 一网通免密签约
	 */
	private static final String CMB_SIGN_URL = "https://mobile.cmbchina.com/mobilehtml/DebitCard/M_NetPay/OneNetRegister/NP_BindCard.aspx";

	/**
	 * 一网通支付
	 */
	private static final String CMB_PAY_URL = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";

	private PayScripts() {
	}

	/**
	 * payType 1: 签约
	 */
	public static String getPayScript1() {
		return CMB_SIGN_URL;
	}

	/**
	 * payType 2: 支付
	 */
	public static String getPayScript2() {
		return CMB_PAY_URL;
	}
}
