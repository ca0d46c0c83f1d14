/*
 * Asks the user to confirm an open action for an order, then sends the free-lock request with the
 * order id and an empty second argument. On a zero return code it dismisses itself and shows
 * OpenSuccessDialog tagged "open_success", handing on the same "orderid" and "num". Any other code
 * toasts the server message, and transport failures are ignored. The arguments are read inside a
 * try block, so a missing Bundle only prints a stack trace and leaves both fields null.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderOpenDialog extends BaseDialogFragment {
    private EditText et;
    private TextView tv;
    private String mOrderid;
    private String mNum;
    private OrderComplaintTypeDialogFragment mdf;
    private int mAppealtype;

    public OrderOpenDialog() {
    }


    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_order_open, container, false);
        TextView closeBtn = (TextView) view.findViewById(R.id.dialog_order_open_close_btn);
        Button openBtn = (Button) view.findViewById(R.id.dialog_order_open_confirm_btn);
        TextView tip = (TextView) view.findViewById(R.id.order_open_tip);
        // If reading the arguments throws, for example on a null Bundle, the exception is printed
        // and swallowed. mOrderid and mNum then stay null and are passed on that way.
        try {
            mOrderid = getArguments().getString("orderid");
            mNum = getArguments().getString("num");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fill-and-stroke style with stroke width 2 draws the close label and the tip heavier
        // than the default fill. Each view's own paint is changed in place.
        TextPaint paint = closeBtn.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2);
        paint = tip.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the id stored when the view was created, not anything read at tap time.
                freeLock(mOrderid);
            }
        });
        setEnterDirection(Gravity.CENTER_VERTICAL);
        return view;
    }

    private void freeLock(String orderid) {
        ServiceRequest.doRequest(ApiManager.freeLock(orderid, ""), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel res) {
                if (res.getRetcode() == 0) {
                    // The Bundle is built from the fields rather than from the response, so the
                    // success dialog sees the same order and number that this dialog received.
                    OpenSuccessDialog osd = new OpenSuccessDialog();
                    dismiss();
                    Bundle bd = new Bundle();
                    bd.putString("orderid", mOrderid);
                    bd.putString("num", mNum);
                    CommomUtil.showDialog(getContext(), osd, "open_success", bd);
                } else {
                    ToastUtil.show(res.getErrmsg());
                }
            }

            // A transport failure shows nothing and leaves the dialog open.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Receives ResponseModel events but does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderComplaintTypeDialogFragment.ChooseComplaintType item) {
        mAppealtype = item.getType();
        tv.setText(item.getTypeText());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
