package com.quaterio.chianc.base;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a picture from a URL in an ImageView, through Glide.
 */
public class ImageLoaderUtil {

	public static void display(String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(url).into(imageView);
	}
}
