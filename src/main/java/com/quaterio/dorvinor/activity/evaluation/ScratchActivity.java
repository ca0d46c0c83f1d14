/*
 * Shows a scratch-card screen built on a ScratchView for the order in the intent's "orderid"
 * extra. A ScratchTouchListener given this activity is registered as the view's
 * UndrawTouchListener. submitScratch sends a request built from the order id with a
 * ScratchRequestCallback. The back key and the top-bar back button both go through handleExit,
 * which sets result code 53 and asks for confirmation while rewardClaimed is false.
 */
package com.quaterio.dorvinor.activity.evaluation;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.quaterio.chianc.view.drawview.ScratchView;
import com.dorvinor.dietinternet.R;

public class ScratchActivity extends BaseActivity {
    ScratchView scratchView;
    TextView resultText;
    private String orderId;
    /**
     * Starts false, so leaving before it changes shows the confirm dialog. It is package-private,
     * so other classes in this package can set it.
     */
    boolean rewardClaimed = false;

    /**
     * 提交刮刮卡领取结果
     */
    final void submitScratch() {
        // It is package-private, so other classes in this package can call it.
        HttpClient.send(ApiRequests.scratchParams(orderId), new ScratchRequestCallback(this));
    }

    /**
     * 处理退出逻辑
     */
    public void handleExit() {
        // The result is set before the check, so the caller gets 53 whether the screen closes now
        // or after the user confirms.
        setResult(53);
        if (!rewardClaimed) {
            CityConfirmDialog dialog = new CityConfirmDialog(this);
            dialog.setMessage("您还未领取奖励，是否继续退出？");
            dialog.confirmButton.setOnClickListener(new ScratchExitClickListener(this));
            dialog.cancelButton.setOnClickListener(new ScratchCancelClickListener(this, dialog));
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void initListener() {
        // touchListener is a field initializer, so it is already set when the object is built,
        // before any lifecycle method runs. scratchView, in contrast, needs initUi to have run
        // first.
        scratchView.setUnDrawTouch(touchListener);
    }

    @Override
    protected void initTopBar() {
        setTopBarLeftBack();
        if (topBarCenter != null) {
            topBarCenter.setText(getResources().getString(R.string.evaluation_scratch));
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_scratch);
        scratchView = (ScratchView) findViewById(R.id.sv_scratch);
        resultText = (TextView) findViewById(R.id.tv_result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled here, and returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void topBarLeftClick() {
        handleExit();
    }

    /**
     * It receives this activity, so the listener can act on this screen.
     */
    private ScratchView.UndrawTouchListener touchListener = new ScratchTouchListener(this);
}
