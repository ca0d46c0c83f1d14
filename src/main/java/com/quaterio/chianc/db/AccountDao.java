package com.quaterio.chianc.db;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

/**
 * The account kept on the device for the login screen: the phone and the password the login
 * screen saves (emptied, as the login screen reads an empty value as none).
 */
public class AccountDao {

	public static void clearAccount(Context context) {
		SPUtils.getInstance().put("phone", "", true);
		SPUtils.getInstance().put("password", "", true);
	}
}
