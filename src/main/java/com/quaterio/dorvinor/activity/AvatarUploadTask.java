/*
 * Reads the file at the Uri's path on a worker thread, posts it as form part "paramName" with the
 * user's token, and takes the name from a JSON answer whose retcode is 0. Any IOException or
 * runtime error counts as a failed upload; the loading dialog is then closed on the UI thread.
 */
package com.quaterio.dorvinor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.quaterio.chianc.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the cropped avatar of MyzhanghaoActivity (off the main thread) to the app's upload
 * servlet as a head picture, and hands the stored picture's name to the screen's avatarHandler
 * (what 17, "data"); an empty name tells of a failed upload.
 */
class AvatarUploadTask implements Runnable {
	private static final int WHAT_UPLOADED = 17;
	private static final MediaType PNG = MediaType.parse("image/png");

	private final MyzhanghaoActivity activity;
	private final Uri uri;

	AvatarUploadTask(MyzhanghaoActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void run() {
		String picName = null;
		try {
			File file = new File(uri.getPath());
			// A missing user throws here and is caught below as a failed upload.
			String url = UrlConfig.ONLINE_UPLOAD_URL + "?type=2&token=" + BaseApplication.getmUser().getToken();
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("paramName", file.getName(), RequestBody.create(PNG, file)).build();
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
			JSONObject answer = JSON.parseObject(response.body().string());
			// A null answer or any other retcode leaves picName null.
			if (answer != null && answer.getIntValue("retcode") == 0) {
				picName = answer.getString("data");
			}
		} catch (IOException | RuntimeException e) {
			LogUtil.error("头像上传失败：" + e);
		}
		if (picName == null) {
			// The dialog is a view, so it is dismissed on the UI thread, not this worker.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.loadingDialog.dismiss();
				}
			});
		}
		// Sent on success and failure alike, with null under "data" when the upload failed.
		Message message = activity.avatarHandler.obtainMessage(WHAT_UPLOADED);
		Bundle bundle = new Bundle();
		bundle.putString("data", picName);
		message.setData(bundle);
		message.sendToTarget();
	}
}
