/*
 * Starts a UnionPay payment through the installed UnionPay wallet when the SDK finds one, and
 * otherwise through the in-app web page, which receives the given url.
 */
package com.dorvinor.dietinternet.unionapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;

public class UnionPayUtils {

    /**
     * 银联支付方式
     *
     *
     */
    public static void pay(Activity context, String url, String text) {
        // The wallet path uses only text and the web path uses only url.
        if (isInstallUnionApp(context))
            callAppPay(context, text);
        else
            callWebPay(context, url);
    }

    private static void callWebPay(Context context, String nonceStr) {
        Intent it = new Intent(context, UnionWebviewActivity.class);
        // UnionWebviewActivity reads this "data" extra in onCreate and passes it to the page's pay
        // function.
        it.putExtra("data", nonceStr);
        context.startActivity(it);
    }

    private static void callAppPay(Activity context, String text) {
        UPPayAssistEx.startPay(context, null, null, text, UnionConsts.getServerMode());
    }

    public static boolean isInstallUnionApp(Activity context) {
        return UPPayAssistEx.checkWalletInstalled(context);
    }
}
