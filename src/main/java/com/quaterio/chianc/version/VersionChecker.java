package com.quaterio.chianc.version;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.view.dialog.ConfirmDialog;

/**
 * Asks the server for the app's latest version (the app's version request, for this app's
 * version code) and offers a newer one for download through UpdateService.
 */
public class VersionChecker {
	private static final String ACCOUNT_TYPE = "0";
	private static final String OS = "android";

	private final Activity activity;

	/** Told the latest version's name and description once the server has answered. */
	public interface VersionCheckListener {
		void onChecked(String version, String describe);
	}

	public VersionChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Checks for a newer version, which is offered when prompt is true; the listener (if any)
	 * hears the answer. Unless quiet, the user is told when the app is up to date or the check
	 * failed.
	 */
	public void checkVersion(final boolean prompt, final VersionCheckListener listener, final boolean quiet) {
		HttpClient.execute(ApiManager.getVersion(ACCOUNT_TYPE, OS, CommomUtil.getVersin()), new NoopCallback<String>() {
			@Override
			public void success(String data, boolean isNormal) {
				if (activity.isFinishing()) {
					return;
				}
				JSONObject version = isNormal ? JSON.parseObject(data) : null;
				if (version == null) {
					if (!quiet) {
						ToastUtil.show("检查更新失败，请稍后再试");
					}
					return;
				}
				if (listener != null) {
					listener.onChecked(version.getString("versionname"), version.getString("description"));
				}
				if ("1".equals(version.getString("isupdate"))) {
					if (prompt) {
						showUpdate(version);
					}
				} else if (!quiet) {
					ToastUtil.show("已是最新版本");
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable t) {
				if (!quiet) {
					ToastUtil.show("检查更新失败，请稍后再试");
				}
			}
		});
	}

	/**
	 * Checks for a newer version and offers it; tells the user the app is up to date when
	 * showLatest is true.
	 */
	public void checkUpdate(boolean showLatest) {
		checkVersion(true, null, !showLatest);
	}

	private void showUpdate(final JSONObject version) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitleText("发现新版本 " + version.getString("versionname"));
		dialog.contentView.setText(version.getString("description"));
		dialog.leftButton.setText("以后再说");
		dialog.rightButton.setText("立即更新");
		dialog.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UpdateService.startDownload(activity, version.getString("url"));
				ToastUtil.show("正在后台下载新版本");
			}
		});
		dialog.show();
	}
}
