package com.quaterio.chianc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows a picture from a URL through Picasso, with a picture of the app's own while it loads,
 * when it fails and when there is no URL. A default of 0 or less means no picture of its own.
 */
public class ImageLoader3 {

	public static void loadImage(Context context, ImageView imageView, String url, int defaultResId) {
		boolean hasDefault = defaultResId > 0;
		if (TextUtils.isEmpty(url)) {
			if (hasDefault) {
				imageView.setImageResource(defaultResId);
			}
			return;
		}
		RequestCreator request = Picasso.with(context).load(url);
		if (hasDefault) {
			request.placeholder(defaultResId).error(defaultResId);
		}
		request.into(imageView);
	}

	public static void loadImage(ImageView imageView, String url, int defaultResId) {
		loadImage(imageView.getContext(), imageView, url, defaultResId);
	}

	public static void display(Activity activity, ImageView imageView, String url, int defaultResId) {
		loadImage(activity, imageView, url, defaultResId);
	}

	public static void display(ImageView imageView, String url, int defaultResId) {
		loadImage(imageView.getContext(), imageView, url, defaultResId);
	}

	public static void load(Activity activity, ImageView imageView, String url, int defaultResId) {
		loadImage(activity, imageView, url, defaultResId);
	}

	public static void load(ImageView imageView, String url, int defaultResId) {
		loadImage(imageView.getContext(), imageView, url, defaultResId);
	}
}
