/*
 * Shows the result of a cancelled order, with the server message from the "msg" argument. One
 * button opens WalletActivity and another just closes the dialog. While started it also listens on
 * the default EventBus and reposts each zero-retcode ResponseModel once, using repostedModel to
 * recognise its own repost when it comes back.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.model.ResponseModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelOrderSuccessDialogFragment extends BaseDialogFragment {
    private Context context;
    /**
     * The last model this fragment reposted; it is compared by identity so that the repost is
     * skipped instead of being posted again.
     */
    private ResponseModel repostedModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancel_success, container, false);
        TextView toWalletBtn = (TextView) view.findViewById(R.id.to_wallet_btn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        TextView msg = (TextView) view.findViewById(R.id.success_msg);

        // A missing or empty message keeps the text already in the layout.
        if (!TextUtils.isEmpty(getArguments().getString("msg"))) {
            msg.setText(getArguments().getString("msg"));
        }

        toWalletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WalletActivity.class);
                startActivity(intent);
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Gravity.CENTER matches none of the cases in setEnterDirection, so no enter animation is
        // set.
        setEnterDirection(Gravity.CENTER);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // E.g. a zero-retcode model arrives, is stored and posted; when that same object comes
        // back, the field is cleared and the handler stops, so each model is reposted only once.
        if (responseModel == repostedModel) {
            repostedModel = null;
            return;
        }
        if (responseModel.getRetcode() == 0) {
            repostedModel = responseModel;
            EventBus.getDefault().post(responseModel);
        }
    }
}
