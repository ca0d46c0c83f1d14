package com.quaterio.chianc.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.quaterio.chianc.app.AppGlobals;

import java.io.File;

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
			// Volley.newRequestQueue would also load AndroidHttpClient, which Android no longer has:
			// the same queue on HttpURLConnection (HurlStack), with its cache in the app's cache folder.
			queue = new RequestQueue(new DiskBasedCache(new File(AppGlobals.getAppContext().getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			queue.start();
		}
		return queue;
	}

	public void send() {
		queue().add(this);
	}
}
