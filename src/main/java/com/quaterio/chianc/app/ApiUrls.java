package com.quaterio.chianc.app;

import com.dorvinor.dishanv3.service.UrlConfig;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.UserInfo;
import com.quaterio.chianc.volley.UrlParams;

/**
 * Addresses of the other versions' order and register pages, fetched by GET (HttpClient.request)
 * on the backend host of UrlConfig (the setting dishan.host); the register page's fields go in a
 * POST body (HttpClient.post). They answer with iRet 1 for success and msg, the orders under
 * order_list.
 */
public class ApiUrls {
	private static final String APP_PATH = "/DI/app/";

	private static String url(String action, UrlParams params) {
		UserInfo user = UserSession.getUser();
		params.put("token", user == null ? "" : user.getToken());
		return UrlParams.buildUrl(params, UrlConfig.PROTOCOL + UrlConfig.BASE_HOST + APP_PATH + action);
	}

	private static String orderUrl(String action, String orderId) {
		UrlParams params = new UrlParams();
		params.put("orderid", orderId);
		return url(action, params);
	}

	public static String orderListUrl() {
		return url("orderList", new UrlParams());
	}

	public static String getOrderListUrl() {
		return orderListUrl();
	}

	/** Cancels an order not yet paid or taken. */
	public static String cancelOrderUrl(String orderId) {
		return orderUrl("cancelOrder", orderId);
	}

	/** Takes a resale back off sale. */
	public static String revokeOrderUrl(String orderId) {
		return orderUrl("revokeOrder", orderId);
	}

	/** Puts a paid order still to take up for resale at its own price. */
	public static String resaleOrderUrl(String orderId) {
		return orderUrl("resaleOrder", orderId);
	}

	/** Removes a finished order from the list. */
	public static String deleteOrderUrl(String orderId) {
		return orderUrl("deleteOrder", orderId);
	}

	public static String registerUrl(String phone, String password, String recommend) {
		UrlParams params = new UrlParams();
		params.put("phone", phone);
		params.put("password", password);
		params.put("recommend", recommend);
		return url("register", params);
	}
}
