package com.quaterio.chianc.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows a picture from a URL through Glide, with a picture of the app's own while it loads and
 * when it fails.
 */
public class ImageLoader2 {

	public static void display(ImageView imageView, String url, int defaultResId) {
		RequestOptions options = new RequestOptions().placeholder(defaultResId).error(defaultResId);
		Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
	}

	public static void displayImage(ImageView imageView, String url, Integer defaultResId) {
		display(imageView, url, defaultResId);
	}

	public static void load(ImageView imageView, String url, int defaultResId) {
		display(imageView, url, defaultResId);
	}
}
