/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (not served by any registry
 * here): sharing to WeChat Moments.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getId() {
        return 23;
    }
}
