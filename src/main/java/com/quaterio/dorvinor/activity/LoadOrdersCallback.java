package com.quaterio.dorvinor.activity;

/**
 * The order's detail for Qucanerweima2, drawn as LoadOrderCallback draws it.
 */
class LoadOrdersCallback extends LoadOrderCallback {
	LoadOrdersCallback(Qucanerweima2 activity) {
		super(activity, activity.imageView);
	}
}
