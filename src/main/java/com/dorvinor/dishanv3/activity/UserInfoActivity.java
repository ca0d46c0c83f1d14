/*
 * Shows the signed-in user's profile, lets the user edit the avatar, sex and birthday, and offers
 * password, phone and logout actions. onCreate takes the shared user model from BaseApplication
 * and fills the rows from it; initView and initListener bind the rows and send every click to
 * onClick. The avatar flows through picker, crop, upload, save request and then an EventBus event
 * that updates the model and both images. Edits change the in-memory userModel, which is written
 * to preferences as JSON whenever the screen finishes or is destroyed while a user is still signed
 * in.
 */
package com.dorvinor.dishanv3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.database.CarService;
import com.dorvinor.dishanv3.fragment.OrderFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.ChangeNameDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.userCenterFragment.CheckPhoneFragment;
import com.dorvinor.dishanv3.fragment.userCenterFragment.ResetPasswordFragment;
import com.dorvinor.dishanv3.fragment.userCenterFragment.SexChangeFragment;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.permission.PermissionCheck;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.PhotoUtil;
import com.dorvinor.dishanv3.utils.SharepreferenceUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.CellItemNewView;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the ARouter path, so it is opened by route string and not only by explicit
 * intent.
 */
@Route(path = "/user/userinfo")
public class UserInfoActivity extends BaseActivity implements SexChangeFragment.UpdateSexListener,
        ChangeNameDialogFragment.OnChangeSuccessListener, CarService.onCarDataChange {

    private TextView mUserAccount;
    private CellItemNewView userPic;
    private CellItemNewView userName;
    private CellItemNewView userAccount;
    private CellItemNewView userSex;
    private CellItemNewView userBirth;
    private CellItemNewView changePhone;
    private CellItemNewView changePassword;
    private CellItemNewView mForgetPassword;
    private ImageView mPic;
    private RelativeLayout mPicRe;
    private RelativeLayout mTopTip;
    /**
     * Read once from BaseApplication in onCreate and changed in place by the edits; it is what
     * upDateUserInfo saves.
     */
    private UserModel userModel;
    private Button mLoginOutBtn;

    /**
     * Request code passed to PhotoUtil.openCrop and matched again in onActivityResult to tell the
     * crop result from the picker result.
     */
    public static final int REQUEST_TO_CORP = 2;
    private FragmentHelper mFragmentHelper;
    /**
     * getClass().getName() gives the fully qualified class name, so log lines carry the package as
     * well.
     */
    final String TAG = getClass().getName();
    /**
     * Built with this activity as its change listener; here it is only used to clear the car table
     * on logout.
     */
    private CarService mCarOperateHepler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userModel must be non-null here, because setUiText dereferences it at once with no
        // check.
        userModel = BaseApplication.getmUser();
        // The row views are assigned only in initView, so they must already be bound by the time
        // super.onCreate returns, or this call fails on null views.
        setUiText();
        mCarOperateHepler = new CarService(getApplicationContext(), this);
        ImmersionBar.with(this).
                statusBarColor(R.color.color_white_bg).navigationBarColor(R.color.color_white_bg).
                statusBarDarkFont(true).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);
        mLoginOutBtn = (Button) findViewById(R.id.login_out);
        userPic = (CellItemNewView) findViewById(R.id.user_pic);
        userName = (CellItemNewView) findViewById(R.id.user_name);
        userAccount = (CellItemNewView) findViewById(R.id.user_account);
        userSex = (CellItemNewView) findViewById(R.id.user_sex);
        userBirth = (CellItemNewView) findViewById(R.id.user_birth);
        changePhone = (CellItemNewView) findViewById(R.id.change_phone);
        changePassword = (CellItemNewView) findViewById(R.id.change_password);
        mUserAccount = (TextView) findViewById(R.id.user_info_account);
        mPic = (ImageView) findViewById(R.id.user_info_pic);
        mPicRe = (RelativeLayout) findViewById(R.id.user_info_pic_Re);
        mTopTip = (RelativeLayout) findViewById(R.id.userinfo_top_tip);
        mForgetPassword = (CellItemNewView) findViewById(R.id.forget_password);
    }

    /**
     * Copies the model into the rows; name, phone and birth are dereferenced directly, so the
     * model must hold non-null strings for them.
     */
    private void setUiText() {
        setPic(userModel.getHeadpicture());
        userName.setmRightText(userModel.getName());
        userName.setmRightTextColor(getResources().getColor(R.color.color_cellitem_right_text));
        userAccount.setmRightText(CommomUtil.PhoneReplaceStar(userModel.getPhone()));
        mUserAccount.setText(CommomUtil.PhoneReplaceStar(userModel.getPhone()));
        setSex(userModel.getSex());
        // An empty birth shows the placeholder text in the grey right-text colour; any other value
        // is shown as stored.
        if (userModel.getBirth().equals("")) {
            userBirth.setmRightText("未设置");
            userBirth.setmRightTextColor(getResources().getColor(R.color.color_cellitem_right_text));
        } else {
            userBirth.setmRightText(userModel.getBirth());
        }
        // Comparing from the literal side makes a null complete flag fall to the hidden branch;
        // only the exact string "0" shows the top tip.
        if ("0".equals(userModel.getComplete())) {
            mTopTip.setVisibility(View.VISIBLE);
        } else {
            mTopTip.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the stored code to the label: "1" gives 男, "2" gives 女, and anything else, such as "0",
     * gives the placeholder with the grey colour. A null code would throw, because switch on a
     * String dereferences it.
     */
    private void setSex(String sex) {
        switch (sex) {
            case "1":
                userSex.setmRightText("男");
                break;
            case "2":
                userSex.setmRightText("女");
                break;
            default:
                userSex.setmRightText("未设置");
                userSex.setmRightTextColor(getResources().getColor(R.color.color_cellitem_right_text));
                break;
        }
    }

    @Override
    public void updateSex(String sexType) {
        setSex(sexType);
        userModel.setSex(sexType);
        userSex.setmRightTextColor(getResources().getColor(R.color.color_cellitem_right_text));
    }

    /**
     * Loads the same URL into two views: the row icon with a placeholder and error drawable
     * rounded by a 200-pixel corner radius, and the header image through LoadAndAva with no extra
     * options.
     */
    private void setPic(String url) {
        RequestOptions defalutOption = new RequestOptions();
        defalutOption.placeholder(
                getResources().getDrawable(R.drawable.user_top_pic)).error(
                getResources().getDrawable(R.drawable.user_top_pic)).transform(
                new RoundedCorners(200));

        GlideUtil.load(this, url, userPic.getPicView(), defalutOption);
        GlideUtil.LoadAndAva(this, url, mPic, null);
    }

    /**
     * Created lazily, so change-phone and reset-password both reuse one helper for pushing
     * fragments.
     */
    public FragmentHelper getFragmentHelper() {
        if (mFragmentHelper == null) {
            mFragmentHelper = new FragmentHelper(this);
        }
        return mFragmentHelper;
    }

    /**
     * Container into which those fragments are pushed.
     */
    public int getRootId() {
        return R.id.activity_user_info;
    }

    @Override
    protected void requestData() {

    }

    /**
     * The model takes the new birth only when retcode is 0; a non-zero code shows the server
     * message and leaves the model unchanged.
     */
    private void setUserBirth(final String birth) {
        ServiceRequest.doRequest(ApiManager.editUserInfo("3", birth), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.getRetcode() == 0) {
                    ToastUtil.show(R.string.toast_set_birth_success);
                    userModel.setBirth(birth);
                } else {
                    ToastUtil.show(responseModel.getErrmsg());
                    runOnUiThread(() -> userBirth.setmRightText("未设置"));
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> userBirth.setmRightText("未设置"));
            }
        });
    }

    /**
     * Confirmation happens first; the loading dialog covers only the logout request and is hidden
     * on both success and failure.
     */
    private void loginOut() {
        CommomUtil.showCommonDialog(this, "确定退出帐号吗？",
                new CommonDialogFragmet.OnClickListener() {
                    @Override
                    public void onCancelClick(DialogFragment dialogFragment) {
                    }

                    @Override
                    public void onConfirmClick(DialogFragment dialogFragment) {
                        showLoadingDialog(R.string.loading_login_out);
                        ServiceRequest.doRequest(ApiManager.loginOut(), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
                            @Override
                            public void onSuccess(ResponseModel responseModel) {
                                hideLoadingDialog();
                                if (responseModel.getRetcode() == 0) {
                                    // The home broadcast goes out before the user is cleared, then
                                    // the session, term data and local car table are cleared
                                    // before routing to the index screen.
                                    LocalBroadcastManager.getInstance(UserInfoActivity.this).sendBroadcast(new Intent("home_data_update_action"));
                                    // With the user null, finish and onDestroy skip
                                    // upDateUserInfo, so the old profile is not written back to
                                    // preferences after logout.
                                    BaseApplication.setmUser(null);
                                    BaseApplication.clearTerm();
                                    mCarOperateHepler.clearCarTable();
                                    Nav.route("LK_INDEX");
                                    OrderFragment.loginOutFlag = true;
                                } else {
                                    ToastUtil.show(responseModel.getErrmsg());
                                }
                            }

                            @Override
                            public void onFail() {
                                hideLoadingDialog();
                            }
                        });

                    }
                }, "login_out");
    }

    /**
     * filename is the string returned by the upload; the response is posted on the EventBus rather
     * than handled here.
     */
    private void saveUserPic(String filename) {
        ServiceRequest.doRequest(ApiManager.saveUserPic(filename), ImgUploadBean.class, new ServiceRequest.RequestCallback<ImgUploadBean>() {
            @Override
            public void onSuccess(ImgUploadBean imgUploadBean) {
                // The funcid tag lets onMessageEvent act only on events posted from this path and
                // ignore other ImgUploadBean posts.
                imgUploadBean.setFuncid("M01-24");
                EventBus.getDefault().post(imgUploadBean);
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Runs on the main thread, because it touches views through setPic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImgUploadBean imgUploadBean) {
        // The null check on funcid comes before equals so that untagged events are skipped without
        // throwing.
        if (imgUploadBean.getRetcode() == 0 && imgUploadBean.getFuncid() != null) {
            if (imgUploadBean.getFuncid().equals("M01-24")) {
                ToastUtil.show(R.string.upload_success);
                userModel.setHeadpicture(imgUploadBean.getHeadpicture());
                // Stores the updated model back into BaseApplication so that other screens see the
                // new avatar URL.
                BaseApplication.setmUser(userModel);
                setPic(imgUploadBean.getHeadpicture());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "user_onresume");
    }

    @Override
    protected void onDestroy() {
        // Saving in both onDestroy and finish means the JSON is written however the screen closes,
        // usually twice.
        if (BaseApplication.getmUser() != null) {
            upDateUserInfo();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (BaseApplication.getmUser() != null) {
            upDateUserInfo();
        }
        super.finish();
    }

    @Override
    public void onChangeSuccess() {
        // Reads the name from BaseApplication rather than from userModel, so it shows whatever the
        // name dialog stored there.
        userName.setmRightText(BaseApplication.getmUser().getName());
    }

    @Override
    protected void initListener() {
        userPic.setOnClickListener(this);
        userName.setOnClickListener(this);
        userSex.setOnClickListener(this);
        userBirth.setOnClickListener(this);
        mLoginOutBtn.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        changePhone.setOnClickListener(this);
        mPic.setOnClickListener(this);
        mPicRe.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_pic:
            case R.id.user_info_pic_Re:
            case R.id.user_info_pic:
                // Three views share this branch; the picker opens at once if the storage
                // permissions are held or the SDK check fails, and otherwise only after onGranted
                // in requestPermission.
                if (PermissionCheck.checkSDKVersion()) {
                    //如果API>=23，检查权限
                    if (PermissionCheck.isOpenPermission(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //执行获取图片方法
                        pickerPicture();
                    } else {
                        //执行权限请求
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    //版本低于6.0
                    pickerPicture();
                }
                break;
            case R.id.user_name:
                ChangeNameDialogFragment mdf = new ChangeNameDialogFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                mdf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                mdf.show(ft, "ft");
                break;
            case R.id.user_sex:
                String sex = userModel.getSex();
                // Sex can be chosen only while it is neither "1" nor "2"; once set, the row just
                // shows a toast.
                if (!sex.equals("1") && !sex.equals("2")) {
                    CommomUtil.showDialog(this, new SexChangeFragment(), "sex_change", null);
                } else {
                    ToastUtil.show(R.string.toast_has_set_sex);
                }
                break;
            case R.id.user_birth:
                // TextUtils.isEmpty treats null and empty the same, so the date picker opens only
                // when no birth is stored.
                if (!TextUtils.isEmpty(userModel.getBirth())) {
                    ToastUtil.show(R.string.toast_has_set_birth);
                } else {
                    showDatePicker();
                }
                break;
            case R.id.change_phone:
                getFragmentHelper().push(getRootId(), new CheckPhoneFragment(), "check_phone_password", -1);
                break;
            case R.id.change_password:
                getFragmentHelper().push(getRootId(), new ResetPasswordFragment(), "reset_password", -1);
                break;
            case R.id.forget_password:
                Router.route2forgetPsw();
                break;
            case R.id.login_out:
                loginOut();
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        TimePickerView pvTime = new TimePickerBuilder(this,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The pattern "yyyy-MM-dd" gives a four-digit year, then a two-digit month
                        // and day with leading zeros, and this string is what the server and the
                        // row receive.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        final String birthDate = format.format(date);
                        CommomUtil.showCommonDialog(UserInfoActivity.this,
                                String.format(getString(R.string.dialog_user_info_set_message), "生日"),
                                new CommonDialogFragmet.OnClickListener() {
                                    @Override
                                    public void onCancelClick(DialogFragment dialogFragment) {
                                    }

                                    @Override
                                    public void onConfirmClick(DialogFragment dialogFragment) {
                                        // The row shows the chosen date as soon as the user
                                        // confirms, before the request returns; userModel changes
                                        // only if setUserBirth gets retcode 0.
                                        userBirth.setmRightText(birthDate);
                                        setUserBirth(birthDate);
                                        userBirth.setmRightTextColor(getResources().getColor(R.color.color_cellitem_right_text));
                                    }
                                }, "set_user_birthdate");
                    }
                })
                .setCancelColor(getResources().getColor(R.color.color_black_text))
                .setSubmitColor(getResources().getColor(R.color.color_black_text))
                .setCancelText(getResString(R.string.cancel))
                .setSubmitText(getResString(R.string.btn_confirm))
                .build();
        pvTime.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches use this one cache file: the crop writes its output to mCacheUri, and the
        // upload later reads the same path.
        File avatarCacheFile = new File(PhotoUtil.getPhotoImgDir(), "IMG_Avatar_Cache.png");
        Uri mCacheUri = PhotoUtil.getFileUri(avatarCacheFile);
        // 233 is the request code given in pickerPicture, so this branch handles the picker
        // result.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 233)) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                Log.e(TAG, "" + photos);
                // Only the first selected path is used, which matches the picker's limit of one
                // photo.
                Uri photoUri = Uri.fromFile(new File(photos.get(0)));
                try {
                    // Asks for a 1:1 aspect ratio and a 300 by 300 output written to the cache
                    // URI, and tags the result with REQUEST_TO_CORP.
                    PhotoUtil.openCrop(this, REQUEST_TO_CORP, photoUri, mCacheUri, 1, 1, 300, 300);
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                }
            }
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_TO_CORP)) {
            if (data != null) {
                List<String> imgUrls = new ArrayList<>();
                Log.e(TAG, avatarCacheFile.getPath() + "");
                imgUrls.add(avatarCacheFile.getPath());
                // The uploaded file's returned string is passed to saveUserPic; a failed upload
                // does nothing, so the avatar stays unchanged.
                ServiceRequest.okHttpUpload(imgUrls, 2, null, new ServiceRequest.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        saveUserPic(s);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
    }

    private void upDateUserInfo() {
        // Serializes the whole model with fastjson, so every field edited on this screen is stored
        // in preferences together.
        SharepreferenceUtil.putUser(JSON.toJSONString(userModel));
    }

    /**
     * Limits the picker to one photo, with camera, GIF and preview enabled; the result comes back
     * in onActivityResult under code 233.
     */
    private void pickerPicture() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    /**
     * The message is built by filling the permission label into the permission template; on grant
     * the picker opens, and on denial nothing happens.
     */
    private void requestPermission(String... permissions) {
        String message = String.format(getResString(R.string.permission_message),
                this.getResString(R.string.permission_label_p));
        PermissionCheck.requestPermission(this/*当前上下文*/, message, new PermissionCheck.OnPermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                pickerPicture();

            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        }, permissions);

    }

    @Override
    public void onDataChange() {

    }

    /**
     * Response type for the avatar save: it adds the head picture URL and complete flag to
     * ResponseModel, and the funcid set in saveUserPic travels with it on the EventBus.
     */
    static class ImgUploadBean extends ResponseModel {
        private String headpicture;
        private String complete;

        public String getHeadpicture() {
            return headpicture;
        }

        public void setHeadpicture(String headpicture) {
            this.headpicture = headpicture;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }
    }
}
