/*
 * Lets the user pick a payment channel and choose wallet, points and bonus deductions for one
 * order, in a dialog that slides in from the bottom. onCreateView parses the order detail JSON
 * passed under "paytype", builds the channel list once in setPayType, and wires each deduction row
 * to the matching toggle on the host activity. That activity must be a SettlementActivity, because
 * every handler casts getActivity() to it. Channel taps go through onItemClick, which updates the
 * row flags, the activity and the saved "pay_type" preference together. The pay button only
 * dismisses, since each choice has already been pushed to the activity when it was made.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.manage.PayManager;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;
import com.dorvinor.dishanv3.view.ScrollInnerListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the channel list's item listener in setPayType, so onItemClick can only fire after
 * that list and its adapter exist.
 */
public class NewPayTypeDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private ScrollInnerListView mPayListView;
    private SettlementActivity.PayTypeAdapter mPayTypeAdapter;
    /**
     * Built once by setPayType and handed to the adapter, so onItemClick can index it by the
     * tapped row position.
     */
    private List<PayManager.PayItemModel> mPayList;
    private TextView balance;
    /**
     * Parsed from the "paytype" argument; every availability flag, amount and tip shown here is
     * read from it.
     */
    private SettlementActivity.NormalOrderDetailBean mNormalOrderDetailBean;
    private CheckBox checkBox;
    private Button payBtn;
    private String mPay;
    private RelativeLayout mPoint;
    private RelativeLayout mBonus;
    private CheckBox bonusCheck;
    private CheckBox pointCheck;
    private ImageView payPic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_paytype, container, false);
        setEnterDirection(Gravity.BOTTOM);

        mPayListView = (ScrollInnerListView) view.findViewById(R.id.select_pay_type);
        balance = (TextView) view.findViewById(R.id.is_di_s);

        payBtn = (Button) view.findViewById(R.id.pay_btn);

        payPic = (ImageView) view.findViewById(R.id.pay_pic);
        checkBox = (CheckBox) view.findViewById(R.id.paytype_dialog_wallet);
        mPoint = (RelativeLayout) view.findViewById(R.id.use_point);
        mBonus = (RelativeLayout) view.findViewById(R.id.use_bonus);
        pointCheck = (CheckBox) view.findViewById(R.id.point_check);
        bonusCheck = (CheckBox) view.findViewById(R.id.bonus_check);

        // All binding happens only when arguments are present; without them the view is returned
        // with no adapter and no click handlers.
        Bundle bd = getArguments();
        if (bd != null) {
            String json = bd.getString("paytype");

            mNormalOrderDetailBean = JSON.parseObject(json, SettlementActivity.NormalOrderDetailBean.class);

            String s = getResources().getString(R.string.money_with_placeholders);

            // The channel last saved by onItemClick, used to preselect a row.
            String mPayType = SPUtils.getInstance().getString("pay_type");
            String canWallet = mNormalOrderDetailBean.getCanwallet();
            String canPoint = mNormalOrderDetailBean.getCanpoint();
            String canBonus = mNormalOrderDetailBean.getCanbonus();

            // Must run after mNormalOrderDetailBean is parsed, since setPayType reads the channel
            // flags from it.
            setPayType(mPayType);
            // Checkbox states come from the caller's bundle, and missing keys read as false; the
            // wallet state may be overridden below when the order does not allow the wallet.
            checkBox.setChecked(bd.getBoolean("iswallet"));
            bonusCheck.setChecked(bd.getBoolean("isbonus"));
            pointCheck.setChecked(bd.getBoolean("ispoint"));

            if (!TextUtils.isEmpty(mNormalOrderDetailBean.getPaypic())) {
                payPic.setVisibility(View.VISIBLE);
                GlideUtil.load(getContext(), mNormalOrderDetailBean.getPaypic(), payPic, null);
            } else {
                payPic.setVisibility(View.GONE);
            }

            // The money placeholder string is filled with the balance, then prefixed with a fixed
            // label.
            balance.setText("余额：" + String.format(s, mNormalOrderDetailBean.getBalance()));
            // Availability is read again at click time; any value but "1" forces the wallet off in
            // the activity and explains why instead of toggling.
            view.findViewById(R.id.di_pay_s).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String canWallet = mNormalOrderDetailBean.getCanwallet();
                    if (canWallet == null || !canWallet.equals("1")) {
                        ((SettlementActivity) getActivity()).toggleDiPay(false);
                        ToastUtil.show("该订单暂不支持使用钱包支付");
                    } else {
                        if (checkBox.isChecked()) {
                            toggleDiPay(false);
                        } else {
                            toggleDiPay(true);
                        }
                    }
                }
            });
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Runs after the bundle state is applied, so an unavailable wallet ends unchecked and
            // disabled even if the caller passed iswallet=true; toggleDiPay also tells the
            // activity.
            if (canWallet == null || !canWallet.equals("1")) {
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                toggleDiPay(false);
            }
            // Only the exact string "1" enables points; null, empty or any other value hides the
            // whole row.
            if (canPoint != null && canPoint.equals("1")) {
                TextView pointnum = (TextView) view.findViewById(R.id.point_num);
                pointnum.setText(mNormalOrderDetailBean.getPoint());
                mPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the checkbox up again by id, which gives the same view as
                        // pointCheck; the box and the activity are flipped together so they agree.
                        CheckBox cp = (CheckBox) view.findViewById(R.id.point_check);
                        if (cp.isChecked()) {
                            cp.setChecked(false);
                            ((SettlementActivity) getActivity()).togglePointPay(false);
                        } else {
                            cp.setChecked(true);
                            ((SettlementActivity) getActivity()).togglePointPay(true);
                        }
                    }
                });
            } else {
                mPoint.setVisibility(View.GONE);
            }
            // Bonus follows the same "1" rule as points, but this branch also sets the row visible
            // explicitly, while the other branch hides it.
            if (canBonus != null && canBonus.equals("1")) {
                TextView bonus =(TextView) view.findViewById(R.id.bonus_num);
                bonus.setText(mNormalOrderDetailBean.getBonus());
                mBonus.setVisibility(View.VISIBLE);
                mBonus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) view.findViewById(R.id.bonus_check);
                        if (cb.isChecked()) {
                            cb.setChecked(false);
                            ((SettlementActivity) getActivity()).toggleBonusPay(false);
                        }else {
                            cb.setChecked(true);
                            ((SettlementActivity) getActivity()).toggleBonusPay(true);
                        }
                    }
                });
            } else {
                mBonus.setVisibility(View.GONE);
            }
        }

        return view;
    }

    protected void initView() {

    }


    @Override
    public void onStart() {
        super.onStart();
        WindowUtil.setWindowPosition(this, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row is cleared before the tapped one is set, so exactly one channel ends up
        // checked.
        for (PayManager.PayItemModel model : mPayList)
            model.setCheck(false);
        mPayList.get(position).setCheck(true);
        String mPayType = mPayList.get(position).getType();
        ((SettlementActivity) getActivity()).setmPayType(mPayType);
        mPayTypeAdapter.notifyDataSetChanged();
        // Saving under "pay_type" makes this the preselected row the next time the list is built;
        // the true argument asks SPUtils to commit synchronously.
        SPUtils.getInstance().put("pay_type", mPayType, true);
    }

    /**
     * Keeps the wallet checkbox and the activity's wallet state in step; callers use this rather
     * than setting either one alone.
     */
    private void toggleDiPay(boolean flag) {
        checkBox.setChecked(flag);
        ((SettlementActivity) getActivity()).toggleDiPay(flag);
    }

    /**
     * The null check makes this a one-time build; later calls keep the existing list and adapter.
     * Each channel is added only when its flag is the string "true", unlike the "1" used for
     * wallet, points and bonus. A channel is marked selected when type matches its stored code:
     * for example, a saved "5" with iswxpay "true" passes true as the third argument of the
     * with(1, ...) call.
     */
    private void setPayType(String type) {
        if (mPayList == null) {
            PayManager manager = new PayManager();

            String isWxPay = mNormalOrderDetailBean.getIswxpay();
            String isAliPay = mNormalOrderDetailBean.getIsalipay();
            String isCmbPay = mNormalOrderDetailBean.getIscmbpay();
            String isUnionPay = mNormalOrderDetailBean.getIsunionpay();

            // The list is taken from build() before any with() call, and the adapter below is
            // given this same list.
            mPayList = manager.build();

            // Channels are offered in the order the flags are checked: union, ali, wx, cmb.
            if (isUnionPay!= null && isUnionPay.equals("true")) {
                manager.with(4, 1, "6".equals(type), mNormalOrderDetailBean.getUnion_tip());
            }
            if (isAliPay != null && isAliPay.equals("true")) manager.with(2, 0, "4".equals(type), "");
            if (isWxPay != null && isWxPay.equals("true")) manager.with(1, 0, "5".equals(type), "");
            if (isCmbPay != null && isCmbPay.equals("true")) manager.with(3, 0, "7".equals(type), mNormalOrderDetailBean.getCmbpay_tip());

            mPayTypeAdapter = new SettlementActivity.PayTypeAdapter(getActivity(), mPayList);
            mPayListView.setAdapter(mPayTypeAdapter);
            mPayListView.setOnItemClickListener(this);
        }
    }

    private void loadImg(ImageView view, String url) {
        int width = ScreenUtils.getScreenWidth();
        int padding = SizeUtils.dp2px(20);
        GlideUtil.loadAutoSize(getActivity(), url, view, width - padding * 2, null);
    }
}
