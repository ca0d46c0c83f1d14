/*
 * Shows the confirmation screen for an order whose cabinet has been opened. initView reads the
 * "orderid" and "num" extras and displays the number with a suffix. The confirm button closes the
 * screen, and the reopen button asks the server to open the door again for the same order id. The
 * two EventBus handlers switch the BaseActivity view between its error and content states.
 */
package com.dorvinor.dishanv3.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.NetError;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/order/opened")
public class OrderOpenedActivity extends BaseActivity {

    private Button finishBtn;
    private Button ReopenBtn;
    private String mOrderid;
    private TextView mNum;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_opened);
        ImmersionBar.with(this).statusBarColor(R.color.color_white_bg).navigationBarColor(R.color.color_white_bg).statusBarDarkFont(true).init();
        // Both extras must be present. If either is missing, mOrderid stays null and the number
        // view is never looked up or filled.
        if (getIntent().getStringExtra("orderid") != null && getIntent().getStringExtra("num") != null) {
            mOrderid = getIntent().getStringExtra("orderid");
            mNum = findViewById(R.id.order_opened_num);
            mNum.setText(getIntent().getStringExtra("num") + "号");
        }
        // The buttons are bound whatever the extras hold, because initListener dereferences both
        // of them.
        finishBtn = findViewById(R.id.order_opened_confirm_btn);
        ReopenBtn = findViewById(R.id.order_opened_reopen_btn);
    }

    @Override
    protected void initListener() {
        finishBtn.setOnClickListener(this);
        ReopenBtn.setOnClickListener(this);
    }

    @Override
    protected void requestData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_opened_reopen_btn:
                reopen();
                break;
            case R.id.order_opened_confirm_btn:
                finish();
                break;
        }
    }

    /**
     * 重新开柜
     */
    public void reopen() {
        // A retcode of 0 counts as success; any other code shows the server's errmsg. onFail is
        // empty, so a failed request shows nothing from here.
        ServiceRequest.doRequest(ApiManager.getOpenDoor(mOrderid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.getRetcode() == 0) {
                    ToastUtil.show("已为您重新开柜成功");
                } else {
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * Runs on the main thread for every NetError posted on the default bus, and switches this
     * screen to the base error state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeterror(NetError responseModel) {
        showError(null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        showContent();
    }
}
