/*
 * Scans a QR code from the camera or from a photo the user picks, then acts on the decoded text.
 * onCreate reads optional orderid and qrcode extras and registers this activity as the ZXingView
 * delegate, so camera results arrive in onScanQRCodeSuccess. Without an orderid, the text goes to
 * sendQrCode, which asks the server for a page, opens it in a web view and closes the scanner.
 * With an orderid, freeLock is sent the order id and the qrcode extra instead, and the scanned
 * text is only logged. The camera starts in onStart, stops in onStop and is released in onDestroy.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.fragment.orderChildrenFragment.WaitTakeOrderFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/scan")
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    private static final String TAG = ScanActivity.class.getSimpleName();
    /**
     * Mirrors the flashlight state. It starts false and is toggled only by switchLight.
     */
    private boolean mFlag;
    private QRCodeView mQRCodeView;
    /**
     * Set once in onCreate from the launching intent; each is null when its extra is absent.
     */
    private String orderid, qrcode;
    private TextView mGarBtn, mOpenlBtn;
    private boolean mRequestPending;

    /**
     * Empty: this activity sets up its views in onCreate below.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void requestData() {

    }

    /**
     * Subscriber method with an empty body.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fitsSystemWindows(false) stops the library from padding the content for the status bar.
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        setContentView(R.layout.activity_test_scan);

        Intent it = getIntent();
        if (it != null) {
            orderid = it.getStringExtra("orderid");
            qrcode = it.getStringExtra("qrcode");
        }

        // Stored as the QRCodeView type; setDelegate routes decode results and camera errors to
        // this activity.
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mGarBtn = (TextView) findViewById(R.id.scan_from_gar);
        mOpenlBtn = (TextView) findViewById(R.id.scan_open_light);
        mQRCodeView.setDelegate(this);

        mGarBtn.setOnClickListener(this);
        mOpenlBtn.setOnClickListener(this);

        // setDrawable assumes each TextView already has a top drawable from the layout.
        setDrawable(mGarBtn);
        setDrawable(mOpenlBtn);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is started on every onStart and stopped in onStop, so returning to the screen
        // starts it again. startSpot begins a recognition pass.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The view is released before the activity's own teardown.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    private void setDrawable(TextView textView) {
        // Index 1 of getCompoundDrawables is the top drawable. It is resized to a 32dp square; on
        // a screen of density 3 that is 96px. setCompoundDrawables uses these bounds as set.
        Drawable drawable = textView.getCompoundDrawables()[1];
        int px = SizeUtils.dp2px(32);
        drawable.setBounds(0, 0, px, px);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void sendQrCode(String s) {
        // Both callbacks hide the dialog.
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getScanContent(s), ScanBean.class, new ServiceRequest.RequestCallback<ScanBean>() {
            @Override
            public void onSuccess(ScanBean res) {
                hideLoadingDialog();
                // Opens the page only if retcode is 0 and scan_page is present. For example,
                // scan_page "p" and type "1" give "p?type=1&tip=" followed by the tip encoded as
                // UTF-8. The scanner is then closed; on error it stays open and shows errmsg.
                if (res.getRetcode() == 0 && res.getScan_page() != null) {
                    Router.route2webview(res.getScan_page() + "?type=" + res.getType() + "&tip=" + CommomUtil.encode(res.getTip(), "utf-8"));
                    ScanActivity.this.finish();
                } else {
                    mRequestPending = false;
                    ToastUtil.show(res.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                mRequestPending = false;
                hideLoadingDialog();
            }
        });
    }

    /**
     * 释放订单对应的锁
     */
    private void freeLock(String orderid, String lockpassword) {
        // On retcode 0, sets the static WaitTakeOrderFragment.showLayout flag for that fragment to
        // read, then closes the scanner. On error, errmsg is shown.
        ServiceRequest.doRequest(ApiManager.freeLock(orderid, lockpassword), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel res) {
                if (res.getRetcode() == 0) {
                    WaitTakeOrderFragment.showLayout = true;
                    ScanActivity.this.finish();
                } else {
                    mRequestPending = false;
                    ToastUtil.show(res.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                mRequestPending = false;
            }
        });
    }


    /**
     * 二维码识别成功
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        if (mRequestPending) {
            mQRCodeView.startSpot();
            return;
        }
        mRequestPending = true;
        // An empty or null orderid chooses the server lookup. Otherwise the lock release uses the
        // qrcode extra, not the scanned result.
        if (TextUtils.isEmpty(orderid)) {
            sendQrCode(result);
        } else {
            freeLock(orderid, qrcode);
        }
        vibrate();
        // A successful decode ends the pass, so startSpot starts recognising again while the
        // request is in flight.
        mQRCodeView.startSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }


    private void switchLight() {
        // Toggles the light and flips mFlag to match.
        if (mFlag) {
            // 关闭手电筒
            mQRCodeView.closeFlashlight();
            mFlag = false;
        } else {
            // 开启手电筒
            mQRCodeView.openFlashlight();
            mFlag = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_from_gar:
                // Limits the picker to one photo. Request code 233 is matched in onActivityResult.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(true).start(this, 233);
                break;
            case R.id.scan_open_light:
                switchLight();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan rectangle is shown again on every return, whatever the result.
        mQRCodeView.showScanRect();
        if (resultCode == RESULT_OK && requestCode == 233) {
            // Only the first path is read, which matches the one-photo limit set in onClick.
            final String picturePath = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
            // Decodes the file off the main thread. onPostExecute runs on the main thread, so it
            // can show a toast or call sendQrCode. A picked photo always takes the server-lookup
            // path, even when an orderid was passed.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(ScanActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        sendQrCode(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * Scan-lookup response: scan_page is the web page to open, while type and tip are appended as
     * query parameters.
     */
    static class ScanBean extends ResponseModel {

        private String scan_page;
        private String type;
        private String tip;

        public String getScan_page() {
            return scan_page;
        }

        public void setScan_page(String scan_page) {
            this.scan_page = scan_page;
        }

        public String getTip() {
            return tip;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

}
