/*
 * Shows a payment summary dialog built from string values in the fragment's arguments: the amount,
 * the wallet and cash parts, an optional coupon, an image URL and a plus flag. onCreateView reads
 * those values, fills the labels, picks the label colour and connects the three buttons. The
 * hosting activity serves as the confirm callback when it implements OnConfirmListener. The
 * confirm button dismisses the dialog and then calls that callback, while the close and cancel
 * buttons only dismiss it.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示支付金额、钱包、现金及优惠券信息的对话框
 */

public class PayInfoDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set from the hosting activity in onCreateView. It stays null when the activity does not
     * implement the interface, and then the confirm button does nothing at all.
     */
    OnConfirmListener onConfirmListener;

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.90);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.dialog_fragment_pay_info, container, false);

        // Assumes the fragment was created with an arguments bundle, because each read here calls
        // getArguments() without a null check.
        String pay_money = getArguments().getString("pay_money");
        String pay_wallet = getArguments().getString("pay_wallet");
        String pay_cash = getArguments().getString("pay_cash");
        String couponId = "";
        String imgurl = getArguments().getString("pay_img");
        String isPlus = getArguments().getString("isplus");
        // The coupon is read only when the bundle holds exactly six entries, the five keys above
        // plus pay_coupon. With five entries couponId stays "" and the coupon row is left as the
        // layout defines it.
        if (getArguments().size()==6){
            couponId = getArguments().getString("pay_coupon");
        }
        try {
            // A failed cast is caught and printed, which leaves onConfirmListener null.
            onConfirmListener = (OnConfirmListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        ImageView mActionImg = mRootView.findViewById(R.id.action_img);

        TextView mPayInfo = mRootView.findViewById(R.id.pay_info);
        TextView mConfirmBtn = mRootView.findViewById(R.id.confirm_btn);
        TextView dialogPayMoney = mRootView.findViewById(R.id.dialog_pay_money);
        TextView dialogPayWallet = mRootView.findViewById(R.id.dialog_pay_wallet);
        TextView dialogPayCoupon = mRootView.findViewById(R.id.dialog_pay_coupon);
        TextView dialogPayCash = mRootView.findViewById(R.id.dialog_pay_cash);
        TextView dialogPayInfo = mRootView.findViewById(R.id.dialog_pay_info);
        RelativeLayout couponRe = mRootView.findViewById(R.id.coupon_Re);
        TextView cancelBtn = mRootView.findViewById(R.id.dialog_pay_cancel_btn);
        TextView dialog_pay_money_key = mRootView.findViewById(R.id.dialog_pay_money_key);
        TextView dialog_pay_coupon_key = mRootView.findViewById(R.id.dialog_pay_coupon_key);
        TextView dialog_pay_cash_key = mRootView.findViewById(R.id.dialog_pay_cash_key);
        TextView dialog_pay_wallet_key = mRootView.findViewById(R.id.dialog_pay_wallet_key);
        // The four labels turn orange only when isPlus is exactly "1". Any other value, including
        // a missing key (null), makes them black.
        if ("1".equals(isPlus)){
            dialog_pay_money_key.setTextColor(Color.parseColor("#EF9315"));
            dialog_pay_coupon_key.setTextColor(Color.parseColor("#EF9315"));
            dialog_pay_cash_key.setTextColor(Color.parseColor("#EF9315"));
            dialog_pay_wallet_key.setTextColor(Color.parseColor("#EF9315"));

        }else{
            dialog_pay_money_key.setTextColor(Color.parseColor("#000000"));
            dialog_pay_coupon_key.setTextColor(Color.parseColor("#000000"));
            dialog_pay_cash_key.setTextColor(Color.parseColor("#000000"));
            dialog_pay_wallet_key.setTextColor(Color.parseColor("#000000"));
        }
        // The coupon row is shown only for a non-empty coupon value, and that value becomes its
        // text.
        if (!"".equals(couponId)&&couponId!=null){
            couponRe.setVisibility(View.VISIBLE);
            dialogPayCoupon.setText(couponId);
        }
        ImageButton closeBtn = mRootView.findViewById(R.id.close_btn);
        // The wallet and cash values are written only when pay_money is present. Otherwise all
        // three amount fields keep their layout text and a log line is written.
        if (pay_money != null) {
            dialogPayMoney.setText(pay_money);
            dialogPayWallet.setText(pay_wallet);
            dialogPayCash.setText(pay_cash);
        } else {
            Console.log(getClass().getName(), "补贴信息为空：");
        }

        // The image is loaded with rounded top corners only when an image URL was passed.
        if (imgurl != null) {
            GlideUtil.loadTopRound(getActivity(), imgurl, mActionImg, null);
        }

        mConfirmBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        return mRootView;
    }

    /**
     * The target width is the screen width minus 20dp on each side. For example, a 1080px screen
     * at density 3 gives a padding of 60px and a width of 960px.
     */
    private void loadImg(ImageView mActionImg, String img) {
        int width = ScreenUtils.getScreenWidth();
        int padding = SizeUtils.dp2px(20f);
        GlideUtil.loadAutoSize(getActivity(), img, mActionImg, width - 2 * padding, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:

                if (onConfirmListener != null) {
                    // The dialog is dismissed before the callback runs, so the activity's reaction
                    // happens with the dialog already gone.
                    dismiss();
                    onConfirmListener.onConfirm();
                }
                break;
            case R.id.close_btn:
            case R.id.dialog_pay_cancel_btn:
                dismiss();
                break;
        }
    }


    /**
     * Implemented by the hosting activity to receive the confirm tap.
     */
    public interface OnConfirmListener {

        void onConfirm();
    }
}
