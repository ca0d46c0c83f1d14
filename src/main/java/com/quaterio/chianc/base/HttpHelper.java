package com.quaterio.chianc.base;

public class HttpHelper {

	/**
	 * Sends the request (a body from ApiRequests, or a URL) the way HttpClient does.
	 */
	public static void request(String request, ResultCallback callback) {
		HttpClient.request(request, callback);
	}
}
