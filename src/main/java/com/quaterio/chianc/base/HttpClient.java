package com.quaterio.chianc.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.quaterio.chianc.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the other versions' requests to the app's backend. A request is what ApiRequests
 * builds: a signed JSON body, POSTed to the service path of the host in UrlConfig; any other
 * text is a URL, fetched by GET. execute, request, send and get do the same; the callers use
 * them by habit; post sends a page's fields in its body. The reply is given to the callback on
 * the main thread, with ret and msg added in the other versions' terms when the server wrote
 * retcode and errmsg.
 */
public class HttpClient {
	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");
	/** The backend's code of an expired login, and the other versions' one. */
	private static final int RETCODE_TIMEOUT = 101;
	private static final String RET_TIMEOUT = "127a";
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void execute(String request, NoopCallback<?> callback) {
		call(request, null, callback);
	}

	public static void request(String request, NoopCallback<?> callback) {
		call(request, null, callback);
	}

	public static void send(String request, NoopCallback<?> callback) {
		call(request, null, callback);
	}

	public static void get(String request, NoopCallback<?> callback) {
		call(request, null, callback);
	}

	/**
	 * Sends a page's fields (the query of url) as a form in a POST body, so that none of them (a
	 * password) stands in the address.
	 */
	public static void post(String url, NoopCallback<?> callback) {
		int query = url.indexOf('?');
		call(url.substring(0, query), RequestBody.create(FORM_TYPE, url.substring(query + 1)), callback);
	}

	/**
	 * The service address: the host of UrlConfig (the setting dishan.host) and its service path.
	 */
	static String serviceUrl() {
		return UrlConfig.PROTOCOL + UrlConfig.BASE_HOST + UrlConfig.PATH;
	}

	private static void call(String request, RequestBody form, final NoopCallback<?> callback) {
		Request.Builder builder = new Request.Builder();
		String text = request == null ? "" : request.trim();
		if (text.startsWith("{")) {
			builder.url(serviceUrl()).post(RequestBody.create(JSON_TYPE, text));
		} else {
			try {
				builder.url(text);
			} catch (IllegalArgumentException e) {
				deliverFailure(callback, -1, "请求地址有误：" + text, e);
				return;
			}
			if (form != null) {
				builder.post(form);
			}
		}
		LogUtil.debug("请求：" + text);
		CLIENT.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliverFailure(callback, -1, e.getMessage(), e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String body;
				try {
					body = response.body() == null ? "" : response.body().string();
				} catch (IOException e) {
					deliverFailure(callback, -1, e.getMessage(), e);
					return;
				}
				if (!response.isSuccessful()) {
					deliverFailure(callback, response.code(), body, null);
					return;
				}
				final String reply = normalize(body);
				LogUtil.debug("应答：" + reply);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onSuccess(reply);
						}
					}
				});
			}
		});
	}

	/**
	 * Adds ret and msg to a JSON reply that has only retcode and errmsg; other text stays as it is.
	 */
	static String normalize(String body) {
		JSONObject obj;
		try {
			Object parsed = JSON.parse(body);
			if (!(parsed instanceof JSONObject)) {
				return body;
			}
			obj = (JSONObject) parsed;
		} catch (RuntimeException e) {
			return body;
		}
		if (!obj.containsKey("ret") && obj.containsKey("retcode")) {
			int retcode = obj.getIntValue("retcode");
			obj.put("ret", retcode == RETCODE_TIMEOUT ? RET_TIMEOUT : String.valueOf(retcode));
		}
		if (!obj.containsKey("msg") && obj.containsKey("errmsg")) {
			obj.put("msg", obj.getString("errmsg"));
		}
		return obj.toJSONString();
	}

	private static void deliverFailure(final NoopCallback<?> callback, final int code, final String msg,
			final Throwable t) {
		LogUtil.error("请求失败(" + code + ")：" + msg);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(code, msg, t);
				}
			}
		});
	}
}
