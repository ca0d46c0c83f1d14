/*
 * Confirms a reopen request for one order. On confirm it calls getOpenDoor with the id read from
 * the "orderid" argument. A zero return code shows a fixed toast and posts the response on
 * EventBus with its code changed to 1105; any other code toasts the server message, and failures
 * are ignored. A separate ResponseModel subscriber handles successful replies tagged "M02-38" by
 * toasting, dismissing and re-posting them with the same 1105 code.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderReopenDialogFragment extends BaseDialogFragment {
    private String mOrderid;


    public OrderReopenDialogFragment() {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Passes 0.8, where the other order dialogs in this package pass 0.9.
        setDialogFragmentSize(0.8);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_reopen, container, false);
        mOrderid = getArguments().getString("orderid");
        Button closeBtn = (Button) view.findViewById(R.id.dialog_reopen_close_btn);
        Button confirmBtn = (Button) view.findViewById(R.id.dialog_reopen_confirm_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request is sent on every tap. The dialog is not dismissed here; only the close
                // button or the tagged-response handler closes it.
                ServiceRequest.doRequest(ApiManager.getOpenDoor(mOrderid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        if(responseModel.getRetcode()==0){
                            ToastUtil.show("已为您重新开柜成功");
                            // The response is posted with 1105 rather than 0, so this class's own
                            // subscriber, which needs 0, does not also fire on it.
                            responseModel.setRetcode(1105);
                            EventBus.getDefault().post(responseModel);
                        }else{
                            ToastUtil.show(responseModel.getErrmsg());
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
        setEnterDirection(Gravity.CENTER_VERTICAL);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){
        // getFuncid() is reached only for zero-coded events, and it must be non-null for those.
        if(responseModel.getRetcode() == 0 && responseModel.getFuncid().equals("M02-38")){
            ToastUtil.show(R.string.order_reopen_result);
            // Re-posting with 1105 stops this handler from matching the same event again, and
            // gives other subscribers the same code as the direct success path.
            responseModel.setRetcode(1105);
            this.dismiss();
            EventBus.getDefault().post(responseModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderComplaintTypeDialogFragment.ChooseComplaintType item){

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
