package com.quaterio.chianc.utils;

import android.app.Activity;
import android.net.Uri;

/**
 * Crops a photo through the system's crop screen (see PhotoUtils.cropImage).
 */
public class ImageCropUtil {

	public static void cropImage(Activity activity, int requestCode, Uri source, Uri output, int aspectX, int aspectY,
			int outputX, int outputY) {
		PhotoUtils.cropImage(activity, requestCode, source, output, aspectX, aspectY, outputX, outputY);
	}
}
