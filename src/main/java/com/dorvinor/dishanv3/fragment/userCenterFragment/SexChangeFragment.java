/*
 * A dialog for choosing the user's sex from a two-item wheel. Confirm opens a shared confirmation
 * dialog, and only its confirm button sends the choice as "1" or "2" to editUserInfo with type
 * "2". A response with retcode 0 is posted on EventBus, and onMessageEvent on the main thread
 * passes the wheel's current choice to the host through UpdateSexListener and dismisses the
 * dialog.
 */
package com.dorvinor.dishanv3.fragment.userCenterFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.fragment.dialogFragment.BaseDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SexChangeFragment extends BaseDialogFragment implements View.OnClickListener {

    private WheelView wheelView;
    /**
     * Order matters: checkType turns index 0 into "1" and index 1 into "2".
     */
    private String[] data = {"男" , "女"};

    private Button commit,cancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sex_change , container , false);
        setEnterDirection(0x000000050);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
        wheelView = (WheelView)view.findViewById(R.id.wheelview);
        // Non-cyclic, so scrolling stops at either end instead of wrapping.
        wheelView.setCyclic(false);
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return data.length;
            }

            @Override
            public Object getItem(int index) {
                return data[index];
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });

        commit = (Button) view.findViewById(R.id.confirm_btn);
        cancel = (Button) view.findViewById(R.id.cancel_btn);
        commit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Positioned in onStart, when the dialog's window exists.
        WindowUtil.setWindowPosition(this , 4);
    }

    private void editUserInfo(String sex){
        showLoadingDialog(R.string.loading_user_sex);
        ServiceRequest.doRequest(ApiManager.editUserInfo("2" , sex), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                hideLoadingDialog();
                // Only a successful response is posted; a server error shows its errmsg and a
                // network failure shows net_error, leaving the dialog open.
                if(data.getRetcode() == 0){
                    EventBus.getDefault().post(data);
                }else{
                    ToastUtil.show(data.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                ToastUtil.show(R.string.net_error);
                hideLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel response){
        // A host that does not implement UpdateSexListener only prints the stack trace; the dialog
        // is still dismissed.
        try{
            ((UpdateSexListener)getActivity()).updateSex(checkType());
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        dismiss();
    }

    /*处理选择结果*/
    private String checkType(){
        int type = wheelView.getCurrentItem();
        // Index 0 gives "1" and index 1 gives "2".
        return "" + (type + 1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:

                // The message template is filled with the field name "性别" and shown under the tag
                // "set_user_sex".
                CommomUtil.showCommonDialog(getActivity() ,
                        String.format(getString(R.string.dialog_user_info_set_message) ,
                                "性别"), new CommonDialogFragmet.OnClickListener() {
                            @Override
                            public void onCancelClick(DialogFragment dialogFragment) {
                            }

                            @Override
                            public void onConfirmClick(DialogFragment dialogFragment) {
                               editUserInfo(checkType());
                            }
                        } , "set_user_sex");
                break;

            case R.id.cancel_btn:
                // Closes without sending a request.
                dismiss();
                break;

        }
    }

    /**
     * Implemented by the host activity to show the new value after a successful change.
     */
    public interface UpdateSexListener{
        void updateSex(String sex);
    }
}
