/*
 * Stand-in for UnionPay's com.unionpay.UPPayAssistEx (the vendor's payment-control jar, not served
 * by any registry): only the members the app calls. Payment is not rebuilt here: the wallet app
 * (package com.unionpay) is looked up with the package manager; without it startPay answers
 * PLUGIN_NOT_FOUND, with it the wallet is only opened and nothing is paid by this stand-in.
 */
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {

    private static final String WALLET_PACKAGE = "com.unionpay";
    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo,
                               String mode) {
        Intent launch = checkWalletInstalled(context)
                ? context.getPackageManager().getLaunchIntentForPackage(WALLET_PACKAGE) : null;
        if (launch == null) {
            return PLUGIN_NOT_FOUND;
        }
        context.startActivity(launch);
        return PLUGIN_VALID;
    }
}
