/*
 * Assembles the two signed request bodies for the one-net pages: a contract signing request and a
 * payment request. Both start from createBaseData and add their own fields to one string map. The
 * map then goes to createRequestData, which signs it with sign and wraps it as jsonRequestData
 * holding version, charset, signType, sign and reqData. The sign covers only reqData, so every
 * reqData value must be in place before createRequestData runs.
 */
package com.dorvinor.dietinternet.cmbpay;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.dorvinor.dietinternet.cmbapi.CMBConstants;
import com.dorvinor.dishanv3.service.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Builds the signed jsonRequestData of the CMB one-net pages: the contract signing request and
 * the payment request. The sign is the SHA-256 of the sorted key=value& pairs followed by the
 * merchant key.
 */
public class PayParamBuilder {

	private static final String CMB_VERSION = "1.0";
	private static final String CMB_SIGNTYPE = "SHA-256";
	/**
	 * 招行结果通知地址
	 */
	private static final String NOTICE_URL = UrlConfig.PROTOCOL + UrlConfig.BASE_HOST + "/DI/cmbNotice";

	/**
	 * The context is not used and instances hold no state, so one builder can serve any number of
	 * requests.
	 */
	public PayParamBuilder(Context context) {
	}

	/**
	 * 签约参数
	 * @param agrNo 协议号
	 * @param merchantSerialNo 协议开通请求流水号
	 * @param token 用户令牌，随通知带回
	 * @param userId 用户号
	 * @param mobile 手机号
	 */
	public HashMap buildParams(String agrNo, String merchantSerialNo, String token, String userId,
			String mobile) {
		HashMap<String, String> reqData = createBaseData();
		reqData.put("agrNo", agrNo);
		reqData.put("merchantSerialNo", merchantSerialNo);
		reqData.put("userID", userId);
		reqData.put("mobile", mobile);
		reqData.put("noticeUrl", NOTICE_URL);
		reqData.put("noticePara", token);
		reqData.put("returnUrl", CMBConstants.CMB_SIGN_SUCCESS_RETURN_URL);
		return createRequestData(reqData);
	}

	/**
	 * 支付参数
	 * @param agrNo 协议号
	 * @param userId 用户号
	 * @param mobile 手机号
	 * @param orderNo 订单号
	 * @param amount 金额，两位小数
	 * @param payPara 支付附加参数
	 * @param payType 支付类型
	 * @param merchantSerialNo 协议开通请求流水号
	 * @param token 用户令牌
	 */
	public HashMap buildParams(String agrNo, String userId, String mobile, String orderNo,
			String amount, String payPara, String payType, String merchantSerialNo, String token) {
		HashMap<String, String> reqData = createBaseData();
		// Besides the second-precise dateTime, the payment request also carries the day alone.
		reqData.put("date", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
		reqData.put("orderNo", orderNo);
		reqData.put("amount", amount);
		reqData.put("expireTimeSpan", "30");
		reqData.put("payNoticeUrl", NOTICE_URL);
		// payNoticePara joins token, payType and payPara with "|". Token "t", payType "2" and a
		// null payPara give "t|2", and with payPara "x" they give "t|2|x". A null token is written
		// as "null".
		StringBuilder noticePara = new StringBuilder();
		noticePara.append(token).append("|").append(payType);
		if (payPara != null) {
			noticePara.append("|").append(payPara);
		}
		reqData.put("payNoticePara", noticePara.toString());
		reqData.put("clientIP", NetworkUtils.getIPAddress(true));
		reqData.put("returnUrl", CMBConstants.CMB_PAY_SUCCESS_RETURN_URL);
		reqData.put("agrNo", agrNo);
		// The payment request also carries the signing fields. Here signNoticePara is the bare
		// token rather than the joined payNoticePara.
		reqData.put("merchantSerialNo", merchantSerialNo);
		reqData.put("userID", userId);
		reqData.put("mobile", mobile);
		reqData.put("signNoticeUrl", NOTICE_URL);
		reqData.put("signNoticePara", token);
		return createRequestData(reqData);
	}

	/**
	 * dateTime is taken to the second each time a request is built; branchNo and merchantNo come
	 * from CMBConstants and are shared by both requests.
	 */
	private HashMap<String, String> createBaseData() {
		HashMap<String, String> reqData = new HashMap<>();
		reqData.put("dateTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
		reqData.put("branchNo", CMBConstants.branchNo);
		reqData.put("merchantNo", CMBConstants.merchantNo);
		return reqData;
	}

	private HashMap createRequestData(HashMap<String, String> reqData) {
		HashMap<String, Object> data = new HashMap<>();
		data.put("version", CMB_VERSION);
		data.put("charset", "UTF-8");
		data.put("signType", CMB_SIGNTYPE);
		data.put("sign", sign(reqData));
		data.put("reqData", reqData);
		HashMap<String, Object> map = new HashMap<>();
		map.put("jsonRequestData", data);
		return map;
	}

	/**
	 * Keys are sorted in String order, which puts upper case before lower case, and each pair is
	 * written as key=value&. For example, {b=2, a=1} gives "a=1&b=2&" followed by the merchant
	 * key. A null value is written as "null".
	 */
	private String sign(HashMap<String, String> reqData) {
		StringBuilder strToSign = new StringBuilder();
		List<String> keys = new ArrayList<>(reqData.keySet());
		Collections.sort(keys);
		for (String key : keys) {
			strToSign.append(key).append("=").append(reqData.get(key)).append("&");
		}
		strToSign.append(CMBConstants.merchantKey);
		StringBuilder hex = new StringBuilder();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			byte[] digest = messageDigest.digest(strToSign.toString().getBytes("UTF-8"));
			for (byte b : digest) {
				// 0xff & b turns the signed byte into 0..255, and a single hex digit is padded:
				// byte 10 gives "a", written "0a". A digest therefore yields 64 lowercase hex
				// characters.
				String h = Integer.toHexString(0xff & b);
				if (h.length() == 1) {
					hex.append('0');
				}
				hex.append(h);
			}
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hex.toString();
	}
}
