package com.quaterio.chianc.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.CommomParams;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.constants.RequestType;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.ResponseVO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.HashMap;
import java.util.List;

/**
 * The other versions' requests, as bodies for HttpClient. Each is the app's own request of the
 * same job (ApiManager: funcid, the job's params, the common params and the sign), so the one
 * backend answers them.
 */
public class ApiRequests {

	/**
	 * The sign of a body the web pages build, by the app's rule. The pages send their bodies with
	 * the keys in order, so the body is signed as written in that order.
	 */
	public static String sign(JSONObject params) {
		return CommomParams.getWebSign(JSON.toJSONString(params, SerializerFeature.MapSortField));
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
		return ApiManager.postOption("5", encodeText(content));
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
		return ApiManager.editUserInfo(key, encodeText(value));
	}

	public static String submitAvatar(String picName) {
		return ApiManager.saveUserPic(picName);
	}

	public static String feedback(String type, String text) {
		return ApiManager.postOption(type, encodeText(text));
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
	 * Gives an order still to take to the friend with that phone, with a message (the other
	 * versions' gift page, a GET on the backend host like ApiUrls' pages); type "1" is a gift.
	 */
	public static String submitGiven(String orderId, String type, String phone, String remark) {
		com.quaterio.chianc.volley.UrlParams params = new com.quaterio.chianc.volley.UrlParams();
		params.put("orderid", orderId);
		params.put("type", type);
		params.put("phone", phone);
		params.put("remark", remark);
		params.put("token", UserSession.getUser() == null ? "" : UserSession.getUser().getToken());
		return com.quaterio.chianc.volley.UrlParams.buildUrl(params, com.dorvinor.dishanv3.service.UrlConfig.PROTOCOL
				+ com.dorvinor.dishanv3.service.UrlConfig.BASE_HOST + "/DI/app/giveOrder");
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

	/**
	 * An order's dishes as the resale screen offers them (each with its detailid and price).
	 */
	public static String getResaleDetail(String orderId) {
		return ApiManager.getTransferOrderDetail(orderId);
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
	 * Pays a resale whose price is covered by the wallet; the balance pays it all.
	 */
	public static String walletPay(String resaleId, String accountType, String couponId) {
		return ApiManager.putResaleZero(resaleId);
	}

	/**
	 * The dishes on resale at a terminal.
	 */
	public static String getResaleTerm(String termId) {
		return ApiManager.getResaleFood("03", "1", termId);
	}

	/**
	 * An order still to pay, with what its payment may use; an order paid or cancelled is refused.
	 */
	public static String checkOrder(String orderId) {
		return ApiManager.getNormalOrderDetail(orderId);
	}

	/**
	 * What is left to pay of an order with the coupon (usePackage "1": the wallet counted too).
	 */
	public static String checkCoupon(String orderId, String usePackage, String couponId) {
		return ApiManager.computeMon(orderId, usePackage, "0", couponId, "0");
	}

	/**
	 * Starts paying an order: the coupon, whether the wallet pays first ("1"), and the channel for
	 * the rest ("4" Alipay, "5" WeChat, "7" CMB, "6" UnionPay, "" none). The reply's price is what
	 * is left for the channel.
	 */
	public static String submitOrder(String orderId, String couponId, String useWallet, String payType) {
		return ApiManager.putNormalPay(orderId, couponId, useWallet, payType, "0", "", "0");
	}

	/**
	 * Completes an order that the wallet (and the coupon) pay in full.
	 */
	public static String payZeroOrder(String orderId, String couponId) {
		return ApiManager.putNormalZero(orderId, couponId);
	}

	/**
	 * Cancels an order not paid yet.
	 */
	public static String cancelUnpaidOrder(String orderId) {
		return ApiManager.noPayCancelOrder(orderId);
	}

	/**
	 * The user's coupons, read when an order of the meal type is confirmed; the screen keeps those
	 * the meal's order can use.
	 */
	public static String fetchMealInfo(String mealType) {
		return ApiManager.getCouponList();
	}

	/**
	 * The start screen's images.
	 */
	public static String welcomeImages() {
		return ApiManager.getStartBanner();
	}

	/**
	 * The user's bonus: balance, totals and the first page of all its records.
	 */
	public static String bonusInfoRequest() {
		return ApiManager.getBonus("0", 1);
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
		return request("M06-11", "pageno", String.valueOf(pageNo), "goodtype", String.valueOf(type));
	}

	/**
	 * A page of the user's points record, with the points and the notices of the points screen.
	 */
	public static String getIntegralDetails(int pageNo) {
		return request("M06-10", "pageno", String.valueOf(pageNo));
	}

	/**
	 * Exchanges points for a thing of the points mall; receivedata, addressid, bz, phone,
	 * address and name say where it goes (a phone credit goes to the phone).
	 */
	public static String exchange(String id, String goodtype, String receivedata, String addressid, String bz,
			String phone, String address, String name) {
		return ApiManager.exchangeGood(id, goodtype, receivedata, addressid, bz, phone, address, name);
	}

	/**
	 * Exchanges points for phone credit, as exchange.
	 */
	public static String recharge(String id, String goodtype, String receivedata, String addressid, String bz,
			String phone, String address, String name) {
		return ApiManager.exchangeGood(id, goodtype, receivedata, addressid, bz, phone, address, name);
	}

	public static String deleteExchangeRecord(String id) {
		return request("M08-01", "id", id);
	}

	/**
	 * Where the user's points stand: in the city, and against the friends the user invited.
	 */
	public static String getRankInfo() {
		return request("M08-02");
	}

	/**
	 * What the points screen shares: the invite's title and address.
	 */
	public static String getShareInfo() {
		return ApiManager.getTjm();
	}

	/**
	 * Binds the recommend code (another user's tjm) of the friend who invited the user.
	 */
	public static String bindInviteCode(String code) {
		return request("M08-03", "tjm", code);
	}

	/**
	 * Scratches the card an order's rating earned.
	 */
	public static String scratchParams(String orderId) {
		return request("M08-04", "orderid", orderId);
	}

	/**
	 * Rates an order's foods: items hold tccode, score (0-1), judge and picture (names of the
	 * uploaded pictures, comma separated). The locker itself is not rated here.
	 */
	public static String evaluationParams(String orderId, List<HashMap<String, Object>> items) {
		return ApiManager.putOrderEva(orderId, JSON.toJSONString(items), "");
	}

	/**
	 * The server's settings for the other versions' screens (ConfigModel), asked for once at the start.
	 */
	public static String createSessionRequest() {
		return request("A08-05");
	}

	/**
	 * A request of the other versions' own jobs, which the app has no request for: the common
	 * params of one of the app's requests, the funcid and the job's params (name, value, ...),
	 * signed by the app's rule (the sign is made over the body with the empty sign).
	 */
	private static String request(String funcid, String... params) {
		JSONObject body = JSON.parseObject(ApiManager.getUserPoint());
		body.put("funcid", funcid);
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.put(params[i], params[i + 1]);
		}
		body.put("sign", "0000000000000000");
		body.put("sign", CommomParams.getWebSign(body.toString()));
		return body.toString();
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
	 * The request of a type that needs no params: HuoquShouye, the home page (its pictures are
	 * banner_list).
	 */
	public static String ofType(RequestType type) {
		switch (type) {
		case HuoquShouye:
		default:
			return ApiManager.getHomeInfo(null, null, null);
		}
	}

	/**
	 * The dishes of a terminal's menu for the date and meal type (the reply's data); a visitor
	 * (isGuest) asks the same.
	 */
	public static String getFoods(String termId, String orderDate, boolean isGuest, String mealType) {
		return ApiManager.getFoodList(orderDate, mealType, termId, "");
	}

	/**
	 * A dish's details for the date, as rows (the reply's data); tcname names it only in the log.
	 */
	public static String getFoodDetails(String tccode, String tcname, String orderDate) {
		MealTime meal = UserSession.getMealInfo();
		TermItemModel term = BaseApplication.getmCurrTerm();
		return ApiManager.getTcDetail(tccode, meal == null ? null : meal.getMealtype(),
				term == null ? "" : term.getTermid(), orderDate, "1");
	}

	/**
	 * What the user has ordered and not taken yet, before an order is submitted; the backend keeps
	 * no query by date, so orderDate and isNow are the caller's only.
	 */
	public static String getOrderInfo(String orderDate, String isNow) {
		return ApiManager.getWaitTakeOrder();
	}

	/**
	 * Orders dishes of one date at a terminal: detail is the old list of {cnt, tccode}, sent as the
	 * app's order_list (one date with its food_list); price is the total the user saw.
	 */
	public static String submitOrder(String termId, String orderDate, String count, double price, String detail,
			String mealType) {
		JSONObject day = new JSONObject(true);
		day.put("orderdate", orderDate);
		day.put("mealtype", mealType);
		day.put("food_list", JSON.parseArray(detail));
		JSONArray orderList = new JSONArray();
		orderList.add(day);
		return ApiManager.putOrderLock(termId, count, String.format(Locale.US, "%.2f", price),
				orderList.toJSONString(), BaseApplication.getCarChannel());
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
