package com.quaterio.chianc.base;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows a picture from a URL in an ImageView, through Picasso. An empty URL leaves the view as
 * it is.
 */
public class ImageHelper {

	public static void load(String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Picasso.with(imageView.getContext()).load(url).into(imageView);
	}
}
