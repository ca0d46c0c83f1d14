/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry here): only
 * the members the app calls. Knows the two platforms the app names, Wechat and WechatMoments;
 * other names give null, as for a platform not configured.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context sContext;

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Platform getPlatform(String name) {
        if (sContext == null) {
            throw new IllegalStateException("ShareSDK.initSDK was not called");
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(sContext);
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(sContext);
        }
        return null;
    }
}
