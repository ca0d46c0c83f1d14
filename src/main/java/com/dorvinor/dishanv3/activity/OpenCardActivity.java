/*
 * Shows the result of a card request for one order. The order id arrives as an intent extra, and
 * requestData sends it through ApiManager.getOrderAbuse. The parsed CardResult is posted on the
 * EventBus default instance, and the main-thread subscriber writes its result text into the view.
 * Leaving the screen, by the back button or otherwise, sets the static WaitEvaOrderFragment.flag.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.fragment.orderChildrenFragment.WaitEvaOrderFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/order/openCard")

public class OpenCardActivity extends BaseActivity {
    private String mOrderid;
    private TextView mCardResult;
    private Button mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra is read before super.onCreate runs. When the intent or extra is missing,
        // mOrderid stays null and is passed unchanged to the request.
        if (intent != null && intent.getStringExtra("orderid") != null){
            mOrderid = intent.getStringExtra("orderid");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_open_card);
        mCardResult = (TextView) findViewById(R.id.card_result);
        mBackBtn = (Button) findViewById(R.id.back_btn);
    }

    @Override
    protected void initListener() {
        mBackBtn.setOnClickListener(this);
    }

    @Override
    protected void requestData() {
        showLoadingDialog(null);
        // On success the dialog is hidden and the response goes to the EventBus rather than
        // straight to the view. On failure only the dialog is hidden, so the result text is left
        // untouched.
        ServiceRequest.doRequest(ApiManager.getOrderAbuse(mOrderid), CardResult.class, new ServiceRequest.RequestCallback<CardResult>() {
            @Override
            public void onSuccess(CardResult response) {
                hideLoadingDialog();
                EventBus.getDefault().post(response);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CardResult cardResult){
        // Only retcode 0 updates the text; any other code leaves the previous text showing.
        if (cardResult.getRetcode() == 0){
            mCardResult.setText(cardResult.getResult());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Both finish and onDestroy set the flag, so it is set whichever path closes the screen.
        // Setting it twice does no harm, since it is only ever assigned true.
        WaitEvaOrderFragment.flag = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        WaitEvaOrderFragment.flag = true;
        super.onDestroy();
    }

    /**
     * Adds a result string to the retcode read from ResponseModel; this string is the text placed
     * in mCardResult.
     */
    static class CardResult extends ResponseModel{
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
