/*
 * Shows a signed-in user's referral QR code, whether they have bound a referral code, and a share
 * button; signed-out users see an empty panel with a login button instead. Each onResume checks
 * login, swaps the two panels, and for a signed-in user fetches the referral data. That result
 * goes out on the default EventBus and is handled on the main thread by onMessageEvent. The
 * handler fills qrurl, title and content, renders the QR image on a background AsyncTask and sets
 * the bind status. share2weixin later reads those three fields as they stand at click time.
 */
package com.dorvinor.dishanv3.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.WxShare;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.broadcastReceiver.OnShareInterface;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.model.TjmModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/tjfriend")
public class TjFriendActivity extends BaseActivity {

    private ImageView mQrcode;
    private ImageView mIsBindImg;
    private TextView mIsBindText;
    private TextView mShare;
    private RelativeLayout mEmpty;
    private RelativeLayout mNoEmpty;
    private TextView mLogin;
    /**
     * Share payload filled by setCode and setShare from the latest successful response and read by
     * share2weixin; each keeps its earlier value when the matching response field is empty.
     */
    private String title;
    private String content;
    private String qrurl;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the login screen re-checks the login state and
        // reloads the data.
        if (BaseApplication.checkUserLogin()) {
            mNoEmpty.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            requestUserInfo();
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mNoEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tjfriend);
        mQrcode = (ImageView) findViewById(R.id.friend_code);
        mIsBindImg = (ImageView) findViewById(R.id.is_bind_img);
        mIsBindText = (TextView) findViewById(R.id.is_bind_text);
        mShare = (TextView) findViewById(R.id.friend_share);
        mEmpty = (RelativeLayout) findViewById(R.id.tj_friend_empty);
        mNoEmpty = (RelativeLayout) findViewById(R.id.tj_friend_noempty);
        mLogin = (TextView) findViewById(R.id.tj_friend_empty_btn);
        ImmersionBar.with(this).transparentNavigationBar().statusBarDarkFont(true).init();
    }

    @Override
    protected void initListener() {
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2weixin();
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.route("LK_LOGIN");
            }
        });
    }

    /**
     * Left empty because loading is driven from onResume through requestUserInfo.
     */
    @Override
    protected void requestData() {

    }

    private void requestUserInfo() {
        // Checked again so a call while signed out does nothing, not even the loading dialog.
        if (BaseApplication.checkUserLogin()) {
            showLoadingDialog(null);
            ServiceRequest.doRequest(ApiManager.getTjm(), TjmModel.class, new ServiceRequest.RequestCallback<TjmModel>() {
                @Override
                public void onSuccess(TjmModel o) {
                    hideLoadingDialog();
                    // The result is not applied here but posted to the default EventBus, so
                    // onMessageEvent handles it on the main thread; on failure only the dialog is
                    // closed and the screen keeps what it showed before.
                    EventBus.getDefault().post(o);
                }

                @Override
                public void onFail() {
                    hideLoadingDialog();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TjmModel result) {
        // Retcode 0 fills the screen, 101 routes to the index screen, and any other code shows the
        // server's errmsg as a toast.
        if (result.getRetcode() == 0) {
            // A NullPointerException in any step is caught and printed, so the steps after it are
            // skipped and the screen is left partly filled.
            try {
                setCode(result);
                IsBind(result);
                setShare(result);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (result.getRetcode() == 101) {
            Nav.route("LK_INDEX");
        } else {
            ToastUtil.show(result.getErrmsg());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    private void share2weixin() {
        // Built from the current fields and handed to the dialog as a fastjson string under the
        // "shareObj" key.
        WxShare.ShareObj shareObj = new WxShare.ShareObj(qrurl, title, content);

        ShareDialogFragment sdf = new ShareDialogFragment();
        Bundle bd = new Bundle();
        sdf.setOnWxShareReceiver(new OnShareInterface() {
            @Override
            public void onShareSuccess() {
                // Only success gives the user feedback; fail and cancel do nothing.
                Toast.makeText(TjFriendActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareFail() {
            }

            @Override
            public void onShareCancel() {
            }
        });
        bd.putString("shareObj", JSON.toJSONString(shareObj));
        CommomUtil.showDialog(this, sdf, "share_dialog", bd);
    }

    private boolean checkAndRouteLogin() {
        if (!BaseApplication.checkUserLogin()) {
            Nav.route("LK_LOGIN");
            return false;
        } else return true;
    }

    private void setCode(TjmModel result) {
        // Both parts must be non-empty to rebuild the link, e.g. url "u" and tjm "A1" give
        // "u?tjm=A1" with no encoding; otherwise the previous qrurl is kept and drawn again.
        if (!TextUtils.isEmpty(result.getTjm()) && !TextUtils.isEmpty(result.getUrl())) {
            String tjm = result.getTjm();
            String url = result.getUrl();
            qrurl = url + "?tjm=" + tjm;
        }
        createEnglishQRCodeWithLogo(qrurl, mQrcode, R.drawable.ic_app);
    }

    private void IsBind(TjmModel result) {
        // A non-empty tjr means the user has already bound someone's referral code.
        if (!TextUtils.isEmpty(result.getTjr())) {
            mIsBindImg.setImageResource(R.drawable.ic_bind);
            mIsBindText.setText("您已成功绑定好友推荐码");
        } else {
            mIsBindImg.setImageResource(R.drawable.ic_nobind);
            mIsBindText.setText("您尚未绑定任何好友推荐码");
        }

    }

    private void setShare(TjmModel result) {
        if (!TextUtils.isEmpty(result.getTitle()))
            title = result.getTitle();

        if (!TextUtils.isEmpty(result.getContent()))
            content = result.getContent();

    }

    /**
     * Decoding the logo and encoding the code run in doInBackground, off the main thread;
     * onPostExecute runs on the main thread and sets the bitmap, or shows a failure toast when the
     * encoder returned null. The size is R.dimen.qr_size in pixels, black on white, with the logo
     * drawn in.
     */
    private void createEnglishQRCodeWithLogo(final String qrCode, final ImageView imageView, final int logo) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), logo);
                return QRCodeEncoder.syncEncodeQRCode(qrCode, getResources().getDimensionPixelSize(R.dimen.qr_size), Color.BLACK, Color.WHITE, logoBitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(TjFriendActivity.this, "生成带logo的英文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
