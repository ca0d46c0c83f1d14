package com.quaterio.chianc.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET, in the order they were put.
 */
public class UrlParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null) {
			params.put(key, value == null ? "" : value);
		}
	}

	public int size() {
		return params.size();
	}

	/**
	 * url with the parameters appended, UTF-8 encoded, after "?" or "&amp;".
	 */
	public static String buildUrl(UrlParams params, String url) {
		StringBuilder sb = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> entry : params.params.entrySet()) {
			sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			separator = '&';
		}
		return sb.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
