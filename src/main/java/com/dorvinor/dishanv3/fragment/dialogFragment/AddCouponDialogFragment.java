/*
 * Shows a dialog that enters from the top, where the user types a coupon code and submits it to
 * the server. Confirm sends the text through ServiceRequest while a loading dialog is shown, and
 * on success the response is posted to the default EventBus. onMessageEvent, registered by the
 * base class between onStart and onStop, receives that response on the main thread. A zero retcode
 * closes the dialog and tells the host activity through OnAddSuccessListener if it implements it;
 * any other code shows the server's error message.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddCouponDialogFragment extends BaseDialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_add_coupon, container, false);
        setEnterDirection(Gravity.TOP);
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button confirm = (Button) view.findViewById(R.id.confirm_btn);
        final EditText tv = (EditText) view.findViewById(R.id.coupon_input);
        // Focus goes to the input so that the keyboard forced open in onActivityCreated types into
        // it.
        tv.requestFocus();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCouponDialogFragment.this.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, including an empty string; no check is made here.
                final String couponid = tv.getText().toString();
                postRequest(couponid);
            }
        });
        return view;
    }

    private void postRequest(String couponid) {
        showLoadingDialog(R.string.loading_post_coupon);
        ServiceRequest.doRequest(ApiManager.postCoupon(couponid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                // The result goes through the bus instead of being handled here, so the retcode
                // check happens in onMessageEvent on the main thread.
                EventBus.getDefault().post(responseModel);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Receives every ResponseModel posted on the default bus while this fragment is started, not
     * only the one from its own request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        if (responseModel.getRetcode() == 0) {
            dismiss();
            if (getActivity() instanceof OnAddSuccessListener) {
                ((OnAddSuccessListener) getActivity()).onAddSuccess();
            }
        } else {
            ToastUtil.show(responseModel.getErrmsg());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // getDialog() returns null when the fragment is not shown as a dialog; the catch keeps
            // that case from crashing.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity implements this to hear about a successful add; a host that doesn't
     * implement it gets no callback.
     */
    public interface OnAddSuccessListener {
        void onAddSuccess();
    }
}
