/*
 * Shows a scratch-card reward screen for one order, whose id comes from the launching intent's
 * "orderid" extra. Pressing the scratch button sends a request built from that id, with an
 * EvalScratchRequestCallback that is given this activity. The back key and the top-bar back button
 * both go through handleExit, which sets result code 53 and asks for confirmation while
 * rewardClaimed is still false.
 */
package com.quaterio.dorvinor.activity.evaluation;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.dorvinor.dietinternet.R;

public class EvalScratchActivity extends BaseActivity {
    LinearLayout scratchLayout;
    Button scratchButton;
    ImageView backgroundImage;
    TextView resultText;
    private String orderId;
    /**
     * Starts false, so leaving before it changes shows the confirm dialog. It is package-private,
     * so other classes in this package can update it.
     */
    boolean rewardClaimed = false;

    /**
     * 提交刮刮卡领取结果
     */
    final void submitScratch() {
        // orderId is null if the intent had no "orderid" extra, since initData copies the extra as
        // it is.
        HttpClient.send(ApiRequests.scratchParams(orderId), new EvalScratchRequestCallback(this));
    }

    /**
     * 处理退出逻辑
     */
    public void handleExit() {
        // The result is set before either branch, so the caller gets 53 whether the screen closes
        // now or after the user confirms.
        setResult(53);
        if (!rewardClaimed) {
            CityConfirmDialog dialog = new CityConfirmDialog(this);
            dialog.setMessage("您还未领取奖励，是否继续退出？");
            dialog.confirmButton.setOnClickListener(new EvalScratchExitClickListener(this));
            // The cancel listener also gets the dialog instance, while the confirm listener only
            // gets the activity.
            dialog.cancelButton.setOnClickListener(new EvalScratchCancelClickListener(this, dialog));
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
        // Depends on initUi having run first, because scratchButton stays null until findViewById
        // assigns it.
        scratchButton.setOnClickListener(this);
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
        setContentView(R.layout.activity_eval_scratch);
        scratchLayout = (LinearLayout) findViewById(R.id.ly_click);
        scratchButton = (Button) findViewById(R.id.btn_scratch);
        resultText = (TextView) findViewById(R.id.tv_result);
        backgroundImage = (ImageView) findViewById(R.id.iv_open_bg);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; after that, only the scratch button's id leads
        // to an action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_scratch:
                submitScratch();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held back key reaches handleExit.
        // Returning true stops the default back handling, so the dialog can decide whether to
        // finish.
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
}
