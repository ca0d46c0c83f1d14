package com.quaterio.chianc.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quaterio.chianc.app.AppGlobals;

/**
 * A GET whose answer is text, sent on the app's one volley queue.
 */
public class StringGetRequest extends StringRequest {
	private static RequestQueue queue;

	public StringGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, listener, errorListener);
	}

	static synchronized RequestQueue queue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(AppGlobals.getAppContext());
		}
		return queue;
	}

	public void send() {
		queue().add(this);
	}
}
