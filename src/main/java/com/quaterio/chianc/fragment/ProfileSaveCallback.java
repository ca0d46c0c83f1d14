/*
 * Saves the profile in up to two requests. The name reply updates both user stores, and a changed
 * birth date then gets its own request. Every path ends in finish, which closes the form only on
 * success.
 */
package com.quaterio.chianc.fragment;

import android.text.TextUtils;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.UserInfo;

/**
 * The answer to ChangeziliaoFragment's save: the session takes the new name; a birth date
 * other than the stored one is then saved by its own request; then the form closes.
 */
class ProfileSaveCallback extends NoopCallback<String> {
	private final ChangeziliaoFragment fragment;
	private final String name;

	ProfileSaveCallback(ChangeziliaoFragment fragment, String name) {
		this.fragment = fragment;
		this.name = name;
	}

	@Override
	public void success(String data, boolean isNormal) {
		// A refused save shows the server's reason and leaves the form open.
		if (!isNormal) {
			finish(ResponseVO.parse(data).getMsg(), false);
			return;
		}
		UserInfo info = UserSession.getUser();
		UserModel user = BaseApplication.getmUser();
		// The user is kept both in UserSession and in BaseApplication, so each store is updated on
		// its own, and a null one is skipped.
		if (info != null) {
			info.setName(name);
			UserSession.setUser(info);
		}
		if (user != null) {
			user.setName(name);
			BaseApplication.setmUser(user);
		}
		final String birth = fragment.selectedBirth;
		// No second request when no date was picked, there is no session user, or the date is
		// unchanged. For example, a stored "1990-01-01" picked again goes straight to finish.
		if (TextUtils.isEmpty(birth) || info == null || birth.equals(info.getBirth())) {
			finish("资料修改成功", true);
			return;
		}
		// The new name is already stored by now, even if this request fails.
		HttpClient.execute(ApiRequests.updateUserInfo("3", birth), new NoopCallback<String>() {
			@Override
			public void success(String data, boolean isNormal) {
				if (!isNormal) {
					finish(ResponseVO.parse(data).getMsg(), false);
					return;
				}
				UserInfo info = UserSession.getUser();
				UserModel user = BaseApplication.getmUser();
				if (info != null) {
					info.setBirth(birth);
					UserSession.setUser(info);
				}
				if (user != null) {
					user.setBirth(birth);
					BaseApplication.setmUser(user);
				}
				finish("资料修改成功", true);
			}

			@Override
			public void onFailure(int code, String msg, Throwable t) {
				finish("网络连接失败，请稍后再试", false);
			}
		});
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		finish("网络连接失败，请稍后再试", false);
	}

	/**
	 * The message shows even when detached. The dialog and the activity are touched only while the
	 * fragment is attached.
	 */
	private void finish(String message, boolean saved) {
		ToastUtil.show(message);
		if (!fragment.isAdded()) {
			return;
		}
		fragment.getBaseActivity().loadingDialog.dismiss();
		if (saved) {
			fragment.getActivity().finish();
		}
	}
}
