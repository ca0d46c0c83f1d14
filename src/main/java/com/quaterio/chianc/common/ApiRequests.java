package com.quaterio.chianc.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.CommomParams;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * The other versions' requests, as bodies for HttpClient. Each is the app's own request of the
 * same job (ApiManager: funcid, the job's params, the common params and the sign), so the one
 * backend answers them.
 */
public class ApiRequests {

	/**
	 * The sign of a body the web pages build, by the app's rule.
	 */
	public static String sign(JSONObject params) {
		return CommomParams.getWebSign(params.toString());
	}

	/**
	 * URL-encodes text in GBK for the web pages.
	 */
	public static String toGbk(String text) {
		return encode(text, "GBK");
	}

	/**
	 * URL-encodes free text (UTF-8) before it is put into a request.
	 */
	public static String encodeText(String text) {
		return encode(text, "UTF-8");
	}

	private static String encode(String text, String charset) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, charset);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String userInfo() {
		return ApiManager.getUserInfo();
	}

	public static String logOut() {
		return ApiManager.loginOut();
	}

	public static String changePassword(String oldPassword, String newPassword) {
		return ApiManager.changePsw(oldPassword, newPassword);
	}

	public static String verifyPassword(String password) {
		return ApiManager.checkPsw(password);
	}

	/**
	 * type: 1 register, 2 password reset, 3 phone change.
	 */
	public static String sendSmsCode(String phone, String type) {
		return ApiManager.getSmsCode(phone, type);
	}

	public static String getVerifyCode(String phone, String type) {
		return ApiManager.getSmsCode(phone, type);
	}

	/**
	 * For type 3 (phone change) the check is the change itself: the app's request checks the code
	 * and moves the account to that phone.
	 */
	public static String verifyPhoneCode(String phone, String code, String type) {
		if (String.valueOf(ApiManager.SmsCodeType.CHANGE_PHONE).equals(type)) {
			return ApiManager.changeUserPhone(phone, code, type);
		}
		return ApiManager.checkSmsCode(phone, code, type);
	}

	/**
	 * Registers by the code sent to the phone: the app signs a new phone up when it logs in by
	 * code (at the terminal chosen, if any). The password is set once the account exists, and
	 * the recommend code has no field in the app's request.
	 */
	public static String register(String phone, String code, String recommend, String password) {
		TermItemModel term = BaseApplication.getmCurrTerm();
		return ApiManager.loginBySmsCode(phone, code, term == null ? null : term.getTermid());
	}

	/**
	 * The profile form's name; its birth date goes in a request of its own
	 * (updateUserInfo("3", birth)), as the app edits one field at a time.
	 */
	public static String updateProfile(String name, String sex, String headPicture, String birth) {
		return ApiManager.editUserInfo("1", encodeText(name));
	}

	/**
	 * An application to set up a group (a new pickup place) goes to the operator through the
	 * feedback channel, as type 5 (other), with every field of the form.
	 */
	public static String createTribe(String company, String address, String count, String name, String mobile) {
		String content = "建部落申请：大厦名称 " + company + "；地址 " + address + "；就餐规模 " + count + "；申请人 " + name
				+ "；联系手机 " + mobile;
		return ApiManager.postOption("5", content);
	}

	/**
	 * Signs the user out on this device: the session and the chosen terminal are dropped.
	 */
	public static void clearLocalAccount() {
		UserSession.setUser(null);
		BaseApplication.setmUser(null);
		BaseApplication.clearTerm();
	}

	public static String resetPassword(String phone, String newPassword, String code) {
		return ApiManager.forgetPsw(phone, newPassword, code, String.valueOf(ApiManager.SmsCodeType.GET_PSW));
	}

	public static String updateUserInfo(String key, String value) {
		return ApiManager.editUserInfo(key, value);
	}

	public static String submitAvatar(String picName) {
		return ApiManager.saveUserPic(picName);
	}

	public static String feedback(String type, String text) {
		return ApiManager.postOption(type, text);
	}

	public static String messages(String pageNo) {
		return ApiManager.getMsg(Integer.parseInt(pageNo));
	}

	public static String getOrderDetail(String orderId) {
		return ApiManager.getOrderDetail(orderId);
	}

	/**
	 * The orders waiting to be taken.
	 */
	public static String pendingOrders() {
		return ApiManager.getWaitTakeOrder();
	}

	public static String getWaitingOrdersUrl() {
		return ApiManager.getWaitTakeOrder();
	}

	/**
	 * The user's coupons; the type filter of the other versions is the server's default list.
	 */
	public static String coupons(String type) {
		return ApiManager.getCouponList();
	}

	public static String addCoupon(String couponId) {
		return ApiManager.postCoupon(couponId);
	}

	public static String couponShared(String couponId) {
		return ApiManager.shareCoupon(couponId);
	}

	public static String getExchangeRecords(String pageNo) {
		return ApiManager.getExchangeRecords();
	}

	public static String getWalletRecords(int pageNo) {
		return ApiManager.getwalletRecords(pageNo);
	}

	/**
	 * Puts an order's dishes up for resale; detailJson lists the dishes and prices.
	 */
	public static String resaleOrder(String orderId, String resaleType, String detailJson) {
		return ApiManager.transferOrder(orderId, detailJson, resaleType);
	}

	public static String resaleInfo(String resaleId) {
		return ApiManager.getResaleDetail(resaleId);
	}

	public static String getResaleDetail(String orderId) {
		return ApiManager.getResaleDetail(orderId);
	}

	public static String cancelResale(String resaleId) {
		return ApiManager.cancelResaleOrder(resaleId);
	}

	/**
	 * usePackage "1" pays from the wallet.
	 */
	public static String payResale(String resaleId, String usePackage) {
		return ApiManager.putResalePay(resaleId, usePackage);
	}

	/**
	 * The start screen's images.
	 */
	public static String welcomeImages() {
		return ApiManager.getStartBanner();
	}

	/**
	 * The user's recommend code, shown as a QR code to invite friends.
	 */
	public static String getRecommendInfo() {
		return ApiManager.getTjm();
	}

	/**
	 * A page of the points mall's goods; type 1 coupons, 2 goods in kind (the backend lists both
	 * on one page, each with its goodtype).
	 */
	public static String integralGoods(int pageNo, int type) {
		return ApiManager.getGoodList(String.valueOf(pageNo));
	}

	/**
	 * Terminals within distance (metres) of the place, for the meal type.
	 */
	public static String nearTermsRequest(String longitude, String latitude, String distance, String pageNo,
			String mealType) {
		return ApiManager.getNearTerm(longitude, latitude, distance, mealType, pageNo);
	}

	/**
	 * The groups (terminals) near the place, as nearTermsRequest.
	 */
	public static String queryNearGroup(String longitude, String latitude, String distance, String pageNo,
			String mealType) {
		return ApiManager.getNearTerm(longitude, latitude, distance, mealType, pageNo);
	}

	/**
	 * Terminals near the place that have dishes on resale; the backend's list has no distance limit.
	 */
	public static String resaleTermsRequest(String distance, String longitude, String latitude, int pageNo,
			String mealType) {
		return ApiManager.getRealmeTerm(longitude, latitude, String.valueOf(pageNo), mealType);
	}

	/**
	 * Dishes on resale at a terminal, in the sort order asked.
	 */
	public static String getResaleList(String sort, String longitude, String latitude, int pageNo, String termId,
			String mealType) {
		return ApiManager.getResaleFood(sort, String.valueOf(pageNo), termId);
	}

	/**
	 * A callback that reads the reply's data as T (named by the subclass's type argument);
	 * name says what was asked, for the log and the failure's message.
	 */
	public abstract static class RequestCallback<T> extends NoopCallback<T> {
		private final String name;

		public RequestCallback(String name) {
			this.name = name;
		}

		@Override
		public void onSuccess(String content) {
			ResponseVO response = ResponseVO.parse(content);
			if (!isSuccess(response)) {
				onFailure(new Error(name + "失败：" + response.getMsg()));
				return;
			}
			T data;
			try {
				JSONObject obj = JSON.parseObject(content);
				Object raw = obj.containsKey("data") ? obj.get("data") : obj;
				data = JSON.parseObject(JSON.toJSONString(raw), dataType());
			} catch (RuntimeException e) {
				onFailure(new Error(name + "数据解析失败", e));
				return;
			}
			onSuccess(data);
		}

		@Override
		public void onFailure(int code, String msg, Throwable t) {
			onFailure(new Error(name + "失败：" + msg, t));
		}

		private Type dataType() {
			Type type = getClass().getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				return ((ParameterizedType) type).getActualTypeArguments()[0];
			}
			return Object.class;
		}

		public abstract void onSuccess(T data);

		public abstract void onFailure(Error error);
	}
}
