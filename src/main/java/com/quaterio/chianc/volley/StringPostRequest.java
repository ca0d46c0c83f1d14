package com.quaterio.chianc.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A POST of a JSON body whose answer is text, sent on the app's one volley queue.
 */
public class StringPostRequest extends StringRequest {
	private final byte[] body;

	public StringPostRequest(String url, byte[] body, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		this.body = body;
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	public void send() {
		StringGetRequest.queue().add(this);
	}
}
