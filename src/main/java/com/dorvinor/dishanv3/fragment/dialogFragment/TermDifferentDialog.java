/*
 * Warns that the term chosen for an order differs from the last one, with both names highlighted.
 * Confirming routes to settlement with the "orderid" argument and dismisses. Changing term cancels
 * the unpaid order through the API and clears the local cart table. On success the response is
 * posted on EventBus tagged "M02-04", and onMessageEvent turns that into a dismissal and a route
 * to the term screen; a failed request routes there directly without dismissing. The arguments are
 * read without a null check, so they must be set.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.database.CarService;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TermDifferentDialog extends BaseDialogFragment {

    private TextView mChangeTerm;
    private Button mConfirm;
    private TextView mContent;
    private String mOldTerm;
    private String mNowTerm;
    private String mOrderid;


    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.90);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_term_different, container, false);
        mChangeTerm = view.findViewById(R.id.term_different_changeterm);
        mConfirm = view.findViewById(R.id.term_different_confirm);
        mContent = view.findViewById(R.id.term_different_content);
        mOldTerm = getArguments().getString("lastboxname");
        mNowTerm = getArguments().getString("currentboxname");
        mOrderid = getArguments().getString("orderid");
        // Spans are located by indexOf in this message. With names "A1" now and "B2" before, the
        // 11-character prefix puts A1 at 11 to 13, and after the 3-character joiner B2 sits at 16
        // to 18. Equal names both resolve to the first occurrence.
        String msg = "您本次下单选择的取餐柜"+mNowTerm+"与上次"+mOldTerm+"不同，请仔细核对！";
        int fstart = msg.indexOf(mNowTerm);
        int fend = fstart + mNowTerm.length();
        int bstart = msg.indexOf(mOldTerm);
        int bend = bstart + mOldTerm.length();
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD3C1D")),fstart,fend,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD3C1D")),bstart,bend,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mContent.setText(spannableString);
        mChangeTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消订单并清空购物车
                cancelOrder(mOrderid);
                // The cart is cleared right after the request is sent, before its result is known.
                CarService carService = new CarService(getContext(), null);
                carService.clearCarTable();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("orderid", mOrderid);
                Router.route2settlement(bd);
                dismiss();
            }
        });
        // 设置进入方向
        setEnterDirection(Gravity.CENTER_VERTICAL);
        return view;
    }

    private void cancelOrder(String orderid){
        ServiceRequest.doRequest(ApiManager.noPayCancelOrder(orderid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                //使用eventbus传递数据
                responseModel.setFuncid("M02-04");
                // The tag lets onMessageEvent tell this cancel result apart from other
                // ResponseModel posts.
                EventBus.getDefault().post(responseModel);
            }

            @Override
            public void onFail() {
                // On failure the dialog is not dismissed; only the route changes.
                Router.route2term();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // A non-zero retcode or any other funcid is ignored and leaves the dialog open.
        if (responseModel.getRetcode() == 0) {
            switch (responseModel.getFuncid()) {
                case "M02-04":
                    dismiss();
                    Router.route2term();
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
