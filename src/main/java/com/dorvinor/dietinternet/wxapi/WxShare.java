/*
 * Shares a web page link to WeChat. share2friend and share2timeLine only choose the scene, and
 * share builds a webpage message with the title, description and a thumbnail of the app icon. It
 * sends the message through the IWXAPI created in BaseApplication.onCreate. The send result is
 * only logged, so callers cannot tell whether WeChat took the request.
 */
package com.dorvinor.dietinternet.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.Console;

/**
 * Shares a web page to a WeChat friend or to the moments; the result comes back to
 * WXEntryActivity.
 */
public class WxShare {

    private static final String TAG = "WxShare";
    /**
     * Thumbnail edge in pixels; the icon is scaled to a 120 by 120 square.
     */
    private static final int THUMB_SIZE = 120;

    private Context mContext;
    private IWXAPI mApi;

    /**
     * getWxApi is read once here, so BaseApplication.onCreate must have run before a WxShare is
     * made.
     */
    public WxShare(Context context) {
        mContext = context;
        mApi = BaseApplication.getWxApi();
    }

    /**
     * 分享给微信好友
     */
    public void share2friend(ShareObj shareObj) {
        share(shareObj, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享到朋友圈
     */
    public void share2timeLine(ShareObj shareObj) {
        share(shareObj, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void share(ShareObj shareObj, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareObj.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareObj.getShareTitle();
        msg.description = shareObj.getShareDescription();
        // If the icon cannot be decoded, the message goes out without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_app);
        if (bmp != null) {
            // Scaling ignores the icon's aspect ratio, and filtering is on for a smoother result.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the prefix plus the current milliseconds, so two shares in the
        // same millisecond get the same id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        boolean sent = mApi.sendReq(req);
        Console.log(TAG, "微信分享请求:" + sent);
    }

    /**
     * 分享内容：链接、标题、描述
     */
    public static class ShareObj {
        /**
         * A field left unset stays null and is assigned to the message as null.
         */
        private String shareUrl;
        private String shareTitle;
        private String shareDescription;

        public ShareObj() {
        }

        public ShareObj(String shareUrl, String shareTitle, String shareDescription) {
            this.shareUrl = shareUrl;
            this.shareTitle = shareTitle;
            this.shareDescription = shareDescription;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDescription() {
            return shareDescription;
        }

        public void setShareDescription(String shareDescription) {
            this.shareDescription = shareDescription;
        }
    }
}
