/*
 * Lets the user change their display name in a dialog that enters from the top. The input starts
 * with the current user's name. Confirm rejects an empty field, then sends the encoded name to the
 * server and keeps the raw name in new_name. The response is posted to the default EventBus and
 * handled in onMessageEvent on the main thread. A zero retcode closes the dialog and, when the
 * host activity implements OnChangeSuccessListener, stores the new name on the in-memory user and
 * notifies the activity; otherwise the server's error message is shown as a toast.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeNameDialogFragment extends BaseDialogFragment {
    /**
     * Set by postRequest and read in onMessageEvent, so the locally stored name matches what was
     * sent.
     */
    private String new_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_change_name, container, false);
        setEnterDirection(Gravity.TOP);
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button confirm = (Button) view.findViewById(R.id.confirm_btn);
        final EditText tv = (EditText) view.findViewById(R.id.change_name_input);
        // BaseApplication.getmUser() must return a user here, or this throws NullPointerException.
        tv.setText(BaseApplication.getmUser().getName());
        tv.requestFocus();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeNameDialogFragment.this.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a name made of spaces passes and is sent.
                if (!TextUtils.isEmpty(tv.getText().toString())) {
                    String name = tv.getText().toString();
                    postRequest(name);
                } else {
                    ToastUtil.show("请先输入新昵称");
                }
            }
        });
        return view;
    }

    private void postRequest(String name) {
        showLoadingDialog(R.string.loading_user_name);
        new_name = name;
        // The name is passed through CommomUtil.encode before sending, while new_name keeps the
        // unencoded text.
        ServiceRequest.doRequest(ApiManager.editUserInfo("1", CommomUtil.encode(name)), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                EventBus.getDefault().post(responseModel);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Handles any ResponseModel on the default bus while the fragment is started, not only the
     * reply to this dialog's request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        if (responseModel.getRetcode() == 0) {
            dismiss();
            if (getActivity() instanceof OnChangeSuccessListener) {
                // The in-memory name is updated only when the host implements the listener, so
                // with any other host the local user keeps the old name.
                BaseApplication.getmUser().setName(new_name);
                ((OnChangeSuccessListener) getActivity()).onChangeSuccess();
            }
        } else {
            ToastUtil.show(responseModel.getErrmsg());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // getDialog() is null when the fragment isn't shown as a dialog; the catch stops that
            // case from crashing.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity implements this to refresh after a rename.
     */
    public interface OnChangeSuccessListener {
        void onChangeSuccess();
    }
}
