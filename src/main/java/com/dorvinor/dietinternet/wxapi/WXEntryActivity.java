/*
 * Receives WeChat SDK callbacks for login authorisation and for sharing, logs them, and
 * rebroadcasts the result through LocalBroadcastManager before closing itself. onCreate and
 * onNewIntent hand the launching intent to the application's IWXAPI, which calls back into onResp.
 * onResp sends type 1 responses to authCallback and every other type to shareCallback. Share
 * results go out on the pay action with a type extra, while a successful authorisation goes out on
 * the auth action carrying the code.
 */
package com.dorvinor.dietinternet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    static final String TAG = WXEntryActivity.class.getName();
    private IWXAPI api;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = BaseApplication.getWxApi();
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused
        // rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    private void shareCallback(BaseResp baseResp){
        Console.log("微信分享返回码",baseResp.errCode+"");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Console.log(JSON.toJSONString(baseResp));
        Intent it = new Intent();
        it.setAction("com.dorvinor.dishanv3.pay.action");
        // The type extra is -2 for cancelled, 0 for shared and -1 for failed; a successful share
        // also sets ShareDialogFragment.flag.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Console.log(TAG,"分享取消:" + baseResp.errStr);
                ToastUtil.show(R.string.toast_share_cancel);
                it.putExtra("type",-2);
                break;
            case BaseResp.ErrCode.ERR_OK:
                Console.log(TAG,"用户分享成功:" + baseResp.errStr);
                ToastUtil.show(R.string.toast_share_success);
                ShareDialogFragment.flag = true;
                it.putExtra("type",0);
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Console.log(TAG,"分享失败:" + baseResp.errStr);
                ToastUtil.show(R.string.toast_share_fail);
                it.putExtra("type",-1);
                break;
        }
        // The broadcast is sent for every error code, and codes outside the three cases carry no
        // type extra.
        localBroadcastManager.sendBroadcast(it);
        finish();
    }

    private void authCallback(SendAuth.Resp baseResp){
        Console.log("微信授权返回码",baseResp.errCode+"");
        Console.log(JSON.toJSONString(baseResp));
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Console.log(JSON.toJSONString(baseResp));
        Intent it = new Intent();
        // type holds the raw errCode, but only the ERR_OK case below sends the broadcast; cancel,
        // denial and general errors are only logged.
        it.putExtra("type",baseResp.errCode);
        it.setAction("com.dorvinor.dishanv3.auth.action");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                Console.log(TAG,"分享授权:" + baseResp.errCode);
                break;
            case BaseResp.ErrCode.ERR_OK:
                Console.log(TAG,"用户授权成功:" + baseResp.code);
                // On success the whole response is added as JSON under "resp" and the code alone
                // under "code".
                it.putExtra("resp" , JSON.toJSONString(baseResp));
                it.putExtra("code" , baseResp.code);
                localBroadcastManager.sendBroadcast(it);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Console.log(TAG,"分享授权:" + baseResp.errCode);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
                Console.log(TAG,"分享授权拒绝:" + baseResp.errCode);
                break;
        }
        // Both callbacks end with finish, so the activity closes after every response whatever its
        // code.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 1 is treated as the SendAuth login response and is cast to SendAuth.Resp to reach
        // its code field.
        if (baseResp.getType() == 1) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            authCallback(resp);
        } else {
            shareCallback(baseResp);
        }

    }
}
