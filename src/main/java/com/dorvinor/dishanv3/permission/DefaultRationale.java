/*
 * Shows a permission rationale as a common dialog carrying a fixed message, and turns the dialog's
 * two buttons into the pending request's continue or cancel.
 */
package com.dorvinor.dishanv3.permission;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 默认权限回调提示
 */
public final class DefaultRationale implements Rationale {

    private String message;

    public DefaultRationale(String message) {
        this.message = message;
    }

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {

        // Confirm resumes the pending request through executor.execute() and cancel ends it
        // through executor.cancel(). The permissions list is not shown to the user, and
        // "permission_dialog" is passed as the dialog tag.
        CommomUtil.showCommonDialog(context, message, new CommonDialogFragmet.OnClickListener() {
            @Override
            public void onCancelClick(DialogFragment dialogFragment) {
                executor.cancel();
            }


            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                executor.execute();
            }
        }, "permission_dialog");




    }
}
