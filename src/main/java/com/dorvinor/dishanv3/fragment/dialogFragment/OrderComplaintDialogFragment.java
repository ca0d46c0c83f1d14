/*
 * Collects a complaint about one order: the user picks a complaint type in a separate picker
 * dialog and types free text, then confirm sends both to the server. The picker reports its choice
 * back as a ChooseComplaintType event on EventBus, which sets mAppealtype and the label text. A
 * successful reply is tagged with a function id and posted on EventBus. This fragment's own
 * ResponseModel subscriber then picks it up, shows a success toast, dismisses the dialog and
 * re-posts the reply with a changed return code for other listeners.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderComplaintDialogFragment extends BaseDialogFragment {
    private EditText et;
    private TextView tv;
    private String mOrderid;
    private OrderComplaintTypeDialogFragment mdf;
    /**
     * 0 means no type chosen yet. It is set only from the picker's event, where it is the tapped
     * row position plus one.
     */
    private int mAppealtype;
    private String mAppealmsg;
    private RelativeLayout mChooseTypeRe;

    public OrderComplaintDialogFragment() {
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
        View view = inflater.inflate(R.layout.dialog_fragment_complaint, container, false);
        // getArguments() must be non-null here, so whoever opens this dialog must supply a Bundle
        // with "orderid".
        mOrderid = getArguments().getString("orderid");
        TextView  cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        TextView comfirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        et = (EditText) view.findViewById(R.id.complaint_content);
        tv = (TextView) view.findViewById(R.id.choose_complaint_type);
        mChooseTypeRe = (RelativeLayout) view.findViewById(R.id.dialog_complaint_choose_Re);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderComplaintDialogFragment.this.dismiss();
            }
        });
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppealmsg = et.getText().toString();
                // The type is checked before the text, so with no type and empty text only the
                // type prompt appears. Only an exactly empty string is rejected; whitespace-only
                // text passes.
                if(mAppealtype<=0){
                    ToastUtil.show("请选择申述类型");
                }else if(mAppealmsg.equals("")){
                    ToastUtil.show("请填写您要申述的内容");
                }else{
                    postComplaint();
                }

            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypeDialog();
            }
        });
        // Both the label and its surrounding row open the picker, so a tap anywhere on the row
        // works.
        mChooseTypeRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypeDialog();
            }
        });
        setEnterDirection(Gravity.CENTER);

        return view;
    }


    private void showTypeDialog(){
        // A fresh picker is built on every open. It is shown through the activity's fragment
        // manager, not a child manager of this dialog.
        mdf = new OrderComplaintTypeDialogFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        mdf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setChooseType(mdf);
        mdf.show(ft, "df");
    }

    private void setChooseType(DialogFragment df){
        //传入已选的申述类型
        if(mAppealtype > 0){
            Bundle bd = new Bundle();
            bd.putInt("appealtype",mAppealtype);
            df.setArguments(bd);
        }
    }

    //提交投诉内容
    private void postComplaint(){
        showLoadingDialog(R.string.loading_post_complaint);
        // The type is sent as a decimal string and the message goes through CommomUtil.encode. The
        // loading dialog is hidden in both callbacks.
        ServiceRequest.doRequest(ApiManager.putOrderPlain(mOrderid, mAppealtype + "", CommomUtil.encode(mAppealmsg)), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                // The reply is not acted on here. It is tagged and broadcast so that
                // onMessageEvent does the toast and the dismissal.
                if(responseModel.getRetcode() == 0){
                    responseModel.setFuncid("M02-15");
                    EventBus.getDefault().post(responseModel);

                }else{
                    // On a non-zero code the server's message is shown and the dialog stays open
                    // with its input kept.
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){
        // Only successful replies tagged "M02-15" match, so responses from other requests pass
        // through untouched.
        if(responseModel.getRetcode() == 0 && responseModel.getFuncid().equals("M02-15")){
            ToastUtil.show(R.string.complaint_success_tip);
            // The return code is changed before re-posting, so this same handler's zero check
            // fails on the re-posted event and it does not loop. Other subscribers receive 1104.
            responseModel.setRetcode(1104);
            this.dismiss();
            EventBus.getDefault().post(responseModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderComplaintTypeDialogFragment.ChooseComplaintType item){
        // Stores the chosen number and shows its label, so a later picker open highlights the same
        // row.
        mAppealtype = item.getType();
        tv.setText(item.getTypeText());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
