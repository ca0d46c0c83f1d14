/*
 * Confirms a term choice in one of three layouts, chosen by the int "type" argument. Type 0 is a
 * plain tip with a not-show-again box, type 1 shows the term's name, remark and distance with a
 * far-away warning, and type 2 is a yes/no variant. onCreateView binds the views, copies the
 * arguments into mTerm, calls changeView to set visibility, and may then add the far tip. A
 * positive click reports to the listener from setOnClickListener, and every click dismisses.
 * Distances arrive as strings of meters.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.TermItemModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TermConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Public preferences key; it is written with 1 when the user ticks not-show-again on the type
     * 0 tip and confirms.
     */
    public static final String SP_TERM_TIP = "sp_term_tip";
    private static final int MAX_DISTANCE = 1000;//最大距离，超出则提示
    /**
     * Stays 1 when arguments are missing or type is negative; changeView is then never called, so
     * the layout keeps its inflated visibility.
     */
    private int mType = 1;
    private TermItemModel mTerm = new TermItemModel();
    private OnClickListener mListener;
    private LinearLayout mTypeTipView;
    private LinearLayout mTypeOperateView;
    private LinearLayout mTermChoose;
    private TextView mDialogName;
    private TextView mDialogDis;
    private TextView mDialogTerm;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private LinearLayout mDialogNew;
    private TextView mTermName;
    private TextView mTermAddr;
    private TextView mTermDistance;
    private LinearLayout mChooseTerminfo;
    private LinearLayout mFarTip;

    private CheckBox mNotShowAgain;
    private static final String TAG = TermConfirmDialogFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_term, container, false);

        setEnterDirection(Gravity.END);// 从右向左进入动画
        initView(view);
        Bundle bd = getArguments();
        // getInt returns 0 for a missing key, so arguments without "type" show the tip layout.
        if(bd != null && bd.getInt("type") >= 0){
            mType = getArguments().getInt("type");
            String distance = bd.getString("distance");
            // Only type 1 fills mTerm; for type 2 it stays empty, and renderData's parse then
            // throws a NullPointerException that its catch absorbs.
            if(mType == 1){
                mTerm.setTermname(bd.getString("termname"));
                mTerm.setDistance(distance);
                mTerm.setRemark(bd.getString("remark"));
            }
            changeView();
            // Must follow changeView: showOperateType(1) hides mFarTip and renderData writes the
            // raw distance into mTermDistance. showFarTip then overrides both.
            if(mType == 1 && distance != null){
                showFarTip(distance);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.85);
    }

    private void initView(View view){
        mTypeTipView = view.findViewById(R.id.type_dialog_a);
        mTypeOperateView = view.findViewById(R.id.type_dialog_b);
        mTermChoose = view.findViewById(R.id.term_choose);
        mChooseTerminfo = view.findViewById(R.id.choose_terminfo);
        mFarTip = view.findViewById(R.id.far_tip);
        mCancelBtn = view.findViewById(R.id.negative_btn);
        mConfirmBtn = view.findViewById(R.id.positive_btn);
        mNotShowAgain = view.findViewById(R.id.not_show_again);

        mTermName = (TextView) view.findViewById(R.id.term_name);
        mTermAddr = (TextView) view.findViewById(R.id.term_addr);
        mTermDistance = (TextView) view.findViewById(R.id.term_distance);

        mDialogNew = view.findViewById(R.id.change_term_Lin_new);
        mDialogDis = (TextView) view.findViewById(R.id.dialog_term_distance);
        mDialogTerm = (TextView) view.findViewById(R.id.dialog_term_id);
        mDialogName = (TextView) view.findViewById(R.id.dialog_term_name);

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

    }

    /**
     * 根据类型展示相应的View
     */
    private void changeView(){

        // Any type other than 0, 1 or 2 leaves every view unchanged.
        switch (this.mType){
            case 0://提示框
                showTip();
            break;
            case 1:
                showOperateType(1);
            break;
            case 2:
                showOperateType(2);
                break;
        }
    }

    private void showTip(){
        // Leaves only the tip block and a relabelled confirm button; the cancel button is hidden.
        mTypeTipView.setVisibility(View.VISIBLE);
        mTypeOperateView.setVisibility(View.GONE);
        mChooseTerminfo.setVisibility(View.GONE);
        mTermChoose.setVisibility(View.GONE);
        mCancelBtn.setVisibility(View.GONE);
        mConfirmBtn.setText(R.string.know_btn);
    }

    /**
     *
     * @param flag 弹窗类型（1 或 2）
     */
    private void showOperateType(int flag){

        // Type 1 hides mFarTip with INVISIBLE rather than GONE, so its space stays reserved. Both
        // branches end with mTypeOperateView gone, mDialogNew and the cancel button visible, and
        // the texts filled from mTerm.
        if(1 == flag){
            mCancelBtn.setText("取消");
            mConfirmBtn.setText(R.string.once_btn);
            mFarTip.setVisibility(View.INVISIBLE);
            mChooseTerminfo.setVisibility(View.VISIBLE);
            mTermChoose.setVisibility(View.VISIBLE);
        }else {
            mCancelBtn.setText(R.string.yes_btn);
            mConfirmBtn.setText(R.string.no_btn);
            mCancelBtn.setVisibility(View.VISIBLE);
        }
        mTypeTipView.setVisibility(View.GONE);
        mTypeOperateView.setVisibility(View.GONE);
        mDialogNew.setVisibility(View.VISIBLE);
        mCancelBtn.setVisibility(View.VISIBLE);
        renderData();
    }

    void showFarTip(String distance){
        // The meters are truncated to int before comparing, so "1000.9" becomes 1000 and shows no
        // tip. "1500" shows the tip with "1.5km", formatted in the default locale, written over
        // the distance text.
        int distanceInt = (int)Float.parseFloat(distance);
        if(distanceInt > MAX_DISTANCE){
            String nfFormat = String.format("%.1f", distanceInt / 1000.0f)+"km";
            String tip = String.format(getString(R.string.tip_term_far), nfFormat);
            mFarTip.setVisibility(View.VISIBLE);
            mTermDistance.setText(tip);
        }
    }

    /**
     * mTermDistance first gets the raw string. mDialogDis then gets a formatted copy: "850" gives
     * "【850m】", and "1000" gives "【1.0km】" because meters are kept only strictly below 1000. A
     * null distance throws at parseFloat after the name, distance and remark fields are set, and
     * the rest is skipped.
     */
    void renderData(){
        try {
            mTermName.setText(mTerm.getTermname());
            mTermDistance.setText(mTerm.getDistance());
            mTermAddr.setText(mTerm.getRemark());
            String distance = mTerm.getDistance();
            int distanceInt = (int)Float.parseFloat(distance);
            if(MAX_DISTANCE > distanceInt){
                distance = distanceInt + "m";
            }else{
                distance = String.format("%.1f", distanceInt / 1000.0f)+"km";
            }
            mDialogDis.setText("【"+distance+"】");
            mDialogName.setText(mTerm.getTermname());
            mDialogTerm.setText(mTerm.getRemark());
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.positive_btn:
                // mListener is not checked for null, so setOnClickListener must be called before a
                // positive click; type echoes mType.
                mListener.onTermDialog(true, mType);
                //仅在类别为0的弹窗上显示
                if(mType == 0 && mNotShowAgain.isChecked()){
                    // The true argument asks SPUtils to commit synchronously instead of applying
                    // in the background.
                    SPUtils.getInstance().put(SP_TERM_TIP, 1,true);
                }
                break;
            case R.id.negative_btn:
                dismiss();
                break;
        }
        // Every click ends here, so the positive button also closes the dialog after notifying the
        // listener.
        dismiss();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TermConfirmDialogFragment setOnClickListener(OnClickListener listener){
        this.mListener = listener;
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    public interface OnClickListener{
        /**
         * confirmed is always true from this class, because only the positive button calls it.
         */
        void onTermDialog(Boolean confirmed, int type);
    }
}
