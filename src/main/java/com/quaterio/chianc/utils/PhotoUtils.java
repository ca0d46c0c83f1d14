package com.quaterio.chianc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvinor.dishanv3.BaseApplication;

import java.io.File;

/**
 * Photos of the user: where the app keeps them, and the system's crop screen.
 */
public class PhotoUtils {

	public static Uri fromFile(File file) {
		return Uri.fromFile(file);
	}

	/** The app's cache folder on the shared storage (the crop screen writes there), else its own. */
	public static File getCacheDir() {
		Context context = BaseApplication.getInstance();
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}

	/**
	 * Opens the crop screen on source at aspectX:aspectY, scaled to outputX × outputY; the result
	 * is written to output and comes back, also as the bitmap "data", under requestCode.
	 */
	public static void cropImage(Activity activity, int requestCode, Uri source, Uri output, int aspectX, int aspectY,
			int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
