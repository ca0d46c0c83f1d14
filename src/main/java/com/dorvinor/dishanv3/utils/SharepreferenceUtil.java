/*
 * Stores, reads and clears one JSON string for the current user in a private SharedPreferences
 * file. The file name and the key are both user_info. putUser and removeUser save with apply, and
 * getUser returns null when nothing is stored.
 */
package com.dorvinor.dishanv3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvinor.dishanv3.BaseApplication;

/**
 * 操作 user_info sp
 */
public class SharepreferenceUtil {

    private static final String USER_INFO = "user_info";

    /**
     * 设置实体类
     *
     * @param json 实体类
     */
    public static void putUser(String json) {
        SharedPreferences user = BaseApplication.getInstance().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = user.edit();
        edit.putString(USER_INFO,json);
        // apply updates the in-memory value at once and writes to disk later, so an immediate
        // getUser already sees the new string.
        edit.apply();
    }

    /**
     * 获得实体类
     *
     * @return json串
     */
    public static String getUser() {
        SharedPreferences user = BaseApplication.getInstance().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return user.getString(USER_INFO, null);
    }

    public static void removeUser(){
        SharedPreferences user = BaseApplication.getInstance().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = user.edit();
        edit.remove(USER_INFO);
        edit.apply();
    }

}
