package com.quaterio.dorvinor.activity.evaluation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.quaterio.chianc.utils.CacheUtil;
import com.quaterio.chianc.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one picture of a food's rating (off the main thread) to the app's upload servlet,
 * for the order, and tells the screen's uploadHandler: what 1 with itemIndex, imgIndex and the
 * stored name (data), or what 2 when it failed. The picture is made smaller first (at most
 * MAX_SIDE pixels a side, JPEG) in the rating screen's cache folder.
 */
class ImageUploadTask implements Runnable {
	private static final int WHAT_UPLOADED = 1;
	private static final int WHAT_FAILED = 2;
	private static final int MAX_SIDE = 1280;
	private static final MediaType JPEG = MediaType.parse("image/jpeg");

	private final EvaluationActivity activity;
	private final int itemIndex;
	private final int imgIndex;
	private final Uri uri;
	private final String token;
	private final String orderId;

	ImageUploadTask(EvaluationActivity activity, int itemIndex, int imgIndex, Uri uri, String token, String orderId) {
		this.activity = activity;
		this.itemIndex = itemIndex;
		this.imgIndex = imgIndex;
		this.uri = uri;
		this.token = token;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		String name = null;
		try {
			File file = prepare();
			String url = UrlConfig.ONLINE_UPLOAD_URL + "?type=3&token=" + token + "&orderid=" + orderId;
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("paramName", file.getName(), RequestBody.create(JPEG, file)).build();
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
			JSONObject answer = JSON.parseObject(response.body().string());
			if (answer != null && answer.getIntValue("retcode") == 0) {
				name = answer.getString("data");
			}
		} catch (IOException | RuntimeException e) {
			LogUtil.error("评价图片上传失败：" + e);
		}
		Message message = activity.uploadHandler.obtainMessage(name == null ? WHAT_FAILED : WHAT_UPLOADED);
		Bundle data = new Bundle();
		data.putInt("itemIndex", itemIndex);
		data.putInt("imgIndex", imgIndex);
		data.putString("data", name);
		message.setData(data);
		message.sendToTarget();
	}

	/**
	 * The picture as a JPEG of at most MAX_SIDE a side; a picture that cannot be decoded goes as it is.
	 */
	private File prepare() throws IOException {
		byte[] bytes = read();
		File file = new File(CacheUtil.getDir(), "eva_" + itemIndex + "_" + imgIndex + ".jpg");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		OutputStream out = new FileOutputStream(file);
		try {
			if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				out.write(bytes);
			}
		} finally {
			out.close();
		}
		return file;
	}

	private byte[] read() throws IOException {
		InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("图片无法读取：" + uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
