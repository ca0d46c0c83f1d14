/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served by any registry here): only
 * the members the app calls. Sharing needs the platform's own app (WeChat, package com.tencent.mm)
 * and its SDK, which are not rebuilt here: share() ends, on the main looper, in the listener's
 * onError (the client is not installed) or, where it is installed, onCancel (nothing was shared).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts a fixed outcome instead of sharing: unlike ShareSDK, share() never reaches WeChat and
 * never calls onComplete. For either platform, it checks only whether the package com.tencent.mm
 * is installed. It then calls onCancel if it is, or onError if it is not, on the main looper.
 * ShareParams values are stored but never read.
 */
public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_SHARE = 9;
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context mContext;
    private PlatformActionListener mListener;

    protected Platform(Context context) {
        mContext = context;
    }

    public abstract String getName();

    public abstract int getId();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener listener = mListener;
        final boolean installed = isClientInstalled();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (installed) {
                    listener.onCancel(Platform.this, ACTION_SHARE);
                } else {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new Throwable("WechatClientNotExistException: " + getName() + " client is not installed"));
                }
            }
        });
    }

    private boolean isClientInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class ShareParams {
        private String mTitle;
        private String mTitleUrl;
        private String mText;
        private String mUrl;
        private String mImageUrl;
        private String mSite;
        private String mSiteUrl;
        private Bitmap mImageData;
        private int mShareType;

        public ShareParams() {
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setSite(String site) {
            mSite = site;
        }

        public void setSiteUrl(String siteUrl) {
            mSiteUrl = siteUrl;
        }

        public void setImageData(Bitmap imageData) {
            mImageData = imageData;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}
