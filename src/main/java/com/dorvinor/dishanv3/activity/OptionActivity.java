/*
 * Feedback form: the user picks one of five categories from a spinner and types up to 120
 * characters. Valid text is encoded and sent with the category number through
 * ApiManager.postOption. The response is posted on the EventBus and handled by the main-thread
 * subscriber, which marks the submit button, shows a toast and closes the screen. Pressing back
 * with unsent text opens a confirm-exit dialog instead of leaving at once.
 */
package com.dorvinor.dishanv3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意见反馈
 */
@Route(path = "/user/option")
public class OptionActivity extends BaseActivity {

    private Button mCommitBtn;
    private Spinner mSpinner;
    /**
     * Category number sent to the server, in the range 1 to 5. It starts at 1, which matches the
     * spinner's first item.
     */
    private int mSelectedType = 1;
    private EditText mOptionContent;
    /**
     * Spinner labels in display order; the index of each label plus one is the number sent.
     */
    private String[] mType = {"意见", "建议", "投诉", "表扬", "其他"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommomUtil.showSoftInputFromWindow(this, mOptionContent);

        // 沉浸式状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_option);
        mCommitBtn = (Button) findViewById(R.id.commit_option);
        mSpinner = (Spinner) findViewById(R.id.spinner_type);
        mOptionContent = (EditText) findViewById(R.id.option_content);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mType);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        mCommitBtn.setOnClickListener(this);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the zero-based position to the 1-based code. For example, choosing the
                // third label (position 2) sends "3".
                mSelectedType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void requestData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){
        if (responseModel.getRetcode() == 0){
            // The non-null tag marks a completed submit, so onKeyDown no longer asks for
            // confirmation before leaving.
            mCommitBtn.setTag(1);
            ToastUtil.show("提交成功，感谢您的反馈！");
            // Closing is delayed 500 ms so the success toast is seen before the screen goes away.
            // On any other retcode the screen stays open with the server's errmsg shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            ToastUtil.show(responseModel.getErrmsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_option:
                String content = mOptionContent.getText().toString();
                // Length is checked on the raw text before encoding, so an empty box or more than
                // 120 characters never reaches the server.
                if (content.length() <= 0) {
                    ToastUtil.show("请填写需要提交的内容");
                } else if (content.length() > 120) {
                    ToastUtil.show("反馈的内容不能多于120字");
                } else {
                    postOption(String.valueOf(mSelectedType), CommomUtil.encode(content));
                }
                break;
        }
    }

    /**
     * The response is handed to the EventBus instead of being handled here. Failure only hides the
     * loading dialog, leaving the form as it was for another try.
     */
    private void postOption(String opntype, String content) {
        showLoadingDialog("正在提交问题反馈，请稍后");
        ServiceRequest.doRequest(ApiManager.postOption(opntype, content), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                hideLoadingDialog();
                EventBus.getDefault().post(response);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Cancel does nothing and leaves the form as it was; confirm closes the activity and drops the
     * unsent text.
     */
    private void createDialog() {
        CommomUtil.showCommonDialog(this, R.string.dialog_msg_exit, new CommonDialogFragmet.OnClickListener() {


            @Override
            public void onCancelClick(DialogFragment dialog) {

            }

            @Override
            public void onConfirmClick(DialogFragment dialog) {
                finish();
            }
        }, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Asks for confirmation only when back is pressed, nothing has been submitted yet (tag
        // still null) and the box is not empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCommitBtn.getTag() == null && !mOptionContent.getText().toString().equals("")) {
            createDialog();
            // super.onKeyDown is skipped, so the default back handling does not run for this
            // press. The screen closes only through the dialog's confirm.
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
