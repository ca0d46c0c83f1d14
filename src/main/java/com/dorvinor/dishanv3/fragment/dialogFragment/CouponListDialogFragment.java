/*
 * Shows the coupons passed as JSON under "couponList" and lets the user pick a usable one. Tapping
 * a usable coupon either clears the current pick or moves the mark to that coupon. It then writes
 * the list back to SettlementActivity.mCouponList and posts a CouponItemModel on the default
 * EventBus: the chosen item, or a new empty one to clear the discount. Choosing a coupon closes
 * the dialog at once, while clearing leaves it open. Unusable coupons only show a reason.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseItemDecoration;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.CouponSelAdapter;
import com.dorvinor.dishanv3.model.CouponItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券对话框
 */
public class CouponListDialogFragment extends BaseDialogFragment {

    private List<CouponItemModel> mList;
    private TextView mConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_coupon_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_coupon_recycle);
        mConfirm = (TextView) view.findViewById(R.id.confirm_btn);
        setEnterDirection(Gravity.CENTER_VERTICAL);

        Bundle bd = getArguments();
        // Without arguments the list, the adapter and the confirm listener are all skipped, so the
        // dialog shows an empty list and confirm does nothing.
        if(bd != null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // The same list object is passed to the adapter here and later assigned to
            // SettlementActivity.mCouponList.
            mList = JSON.parseArray(bd.getString("couponList"), CouponItemModel.class);
            final CouponSelAdapter couponSelAdapter = new CouponSelAdapter(getActivity(), mList);
            BaseItemDecoration baseItemDecoration = new BaseItemDecoration(getActivity(), 1, 1, getResources().getColor(R.color.color_default_bg));

            recyclerView.setAdapter(couponSelAdapter);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(baseItemDecoration);

            couponSelAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    String status = mList.get(position).getStatus();
                    // Only status "1" counts as usable; a null or any other value falls through to
                    // the reason toast.
                    if(status != null && status.equals("1")){
                        // Tapping the coupon that is already marked clears it. The list is saved,
                        // a new CouponItemModel with default fields is posted, and the dialog
                        // stays open.
                        if(mList.get(position).isCheck()){
                            mList.get(position).setCheck(false);
                            couponSelAdapter.notifyDataSetChanged();
                            SettlementActivity.mCouponList = mList;
                            //消除优惠券的金额
                            CouponItemModel couponItemModel = new CouponItemModel();
                            EventBus.getDefault().post(couponItemModel);

                        } else {
                            // Clears every mark before setting the tapped one. For example, with A
                            // marked, tapping B leaves only B marked, posts B and closes the
                            // dialog.
                            for(CouponItemModel item : mList){
                                item.setCheck(false);
                            }
                            mList.get(position).setCheck(true);

                            EventBus.getDefault().post(mList.get(position));
                            couponSelAdapter.notifyDataSetChanged();
                            SettlementActivity.mCouponList = mList;
                            dismiss();
                        }

                    } else {
                        String f = mList.get(position).getWhy();
                        // An empty or null reason falls back to the general cannot-use message.
                        if(TextUtils.isEmpty(f)){
                            ToastUtil.show(R.string.toast_coupon_cannot_use);
                        } else {
                            ToastUtil.show(f);
                        }

                    }
                }

                @Override
                public void onLongClick(int position) {

                }
            });

            // Confirm only closes the dialog; any choice was already posted when the coupon was
            // tapped.
            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


        return view;
    }




    @Override
    public void onStart() {
        super.onStart();
        WindowUtil.setWindowPosition(this, 4);
    }

    /**
     * Empty subscriber; ResponseModel events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){

    }

}
