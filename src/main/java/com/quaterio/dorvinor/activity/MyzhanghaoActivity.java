/*
 * Shows the signed-in user's profile from UserSession and lets the user change the avatar,
 * nickname, sex and birthday, open the phone and password flows, and log out. refreshProfile
 * paints the views from the session user and locks the sex and birthday rows once they hold
 * values. For the avatar, the picker result (request 1) is sent to cropping (request 2), and the
 * cropped file goes to uploadAvatar on a background thread. AvatarHandler then takes the result on
 * the main looper and passes it to submitAvatar. Nickname and sex edits go through updateProfile
 * with key "1" or "2", and every network call shares the one loadingDialog.
 */
package com.quaterio.dorvinor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.chianc.base.ActivityStack;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.db.AccountDao;
import com.quaterio.chianc.fragment.ChangeFragment01;
import com.quaterio.chianc.fragment.ChangemimaFragment;
import com.quaterio.chianc.utils.DateUtils;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.ImageLoader3;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.PhotoUtils;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.BirthdayDialog;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.chianc.view.dialog.SexDialog;
import com.dorvinor.dietinternet.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *  我的帐号
 */

public class MyzhanghaoActivity extends BaseActivity {

    /**
     * Made once in initData and reused; its button listeners are replaced each time the sex row is
     * tapped.
     */
    SexDialog sexDialog;
    private BirthdayDialog birthDialog;

    private LinearLayout perfectHintLayout;

    private CircleImageView avatarView;
    private RelativeLayout avatarLayout;

    private LinearLayout nicknameLayout;
    private TextView nicknameView;

    private TextView accountNoView;

    private LinearLayout sexLayout;
    private TextView sexView;
    private ImageView sexEditIcon;

    private LinearLayout birthdayLayout;
    private TextView birthdayView;
    private ImageView birthdayEditIcon;

    private LinearLayout changePhoneLayout;
    private LinearLayout changePwLayout;

    private Button logOutButton;

    /**
     * 刷新个人资料
     */
    final void refreshProfile() {
        // The hint shows only when complete holds something other than "1"; an empty value hides
        // it, the same as "1".
        if (!StringUtils.isEmpty(UserSession.getUser().getComplete()) && !"1".equals(UserSession.getUser().getComplete())) {
            perfectHintLayout.setVisibility(View.VISIBLE);
        } else {
            perfectHintLayout.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(UserSession.getUser().getHeadpicture())) {
            ImageLoader3.load(this, avatarView, UserSession.getUser().getHeadpicture(), R.drawable.default_avatar);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }

        nicknameView.setText(UserSession.getUser().getName());

        accountNoView.setText(DeviceUtil.formatPhone(UserSession.getUser().getPhone()));

        // Sex codes "1" and "2" are the values the sex dialog sends through updateProfile("2",
        // ...). Once either is stored, the row stops being clickable and loses its edit icon,
        // matching the dialog's warning that sex cannot be changed after setting.
        if ("1".equals(UserSession.getUser().getSex())) {
            sexLayout.setClickable(false);
            sexEditIcon.setVisibility(View.GONE);
            sexView.setText(getResources().getString(R.string.sex_man));
        } else if ("2".equals(UserSession.getUser().getSex())) {
            sexLayout.setClickable(false);
            sexEditIcon.setVisibility(View.GONE);
            sexView.setText(getResources().getString(R.string.sex_women));
        } else {
            sexView.setText(getResources().getString(R.string.sex_null));
            sexEditIcon.setVisibility(View.VISIBLE);
        }

        // Birthday follows the same rule and stays editable only while it is empty.
        if (StringUtils.isEmpty(UserSession.getUser().getBirth())) {
            birthdayView.setText(getResources().getString(R.string.birth_null));
            birthdayEditIcon.setVisibility(View.VISIBLE);
        } else {
            birthdayLayout.setClickable(false);
            birthdayEditIcon.setVisibility(View.GONE);
            birthdayView.setText(UserSession.getUser().getBirth());
        }
    }

    /**
     * 上传头像
     */
    private Uri avatarUri;

    /**
     * Shows a non-cancelable dialog, then hands the file to AvatarUploadTask on a new thread so
     * the upload runs off the UI thread. The dialog text is set only when the dialog is first
     * created, so whichever method creates it fixes the message for later uses.
     */
    private void uploadAvatar(Uri uri) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在上传头像图片，请稍后");
        }
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        new Thread(new AvatarUploadTask(this, uri)).start();
    }



    /**
     * 提交头像
     *
     * @param imgPath
     */
    private void submitAvatar(String imgPath) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在上传头像图片，请稍后");
        }
        // The dialog may still be showing from uploadAvatar, so show() is called only when it is
        // not.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        HttpClient.execute(ApiRequests.submitAvatar(imgPath), new SubmitAvatarCallback(this));
    }

    /**
     * 修改个人信息
     *
     * @param key   key
     * @param value value
     */
    final void updateProfile(String key, String value) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在修改您的信息，请稍后");
        }
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        HttpClient.execute(ApiRequests.updateUserInfo(key, value), new UpdateProfileCallback
                (this, key, value));
    }

    /**
     * 确认退出当前帐号
     */
    private void confirmLogOut() {
        // loadingDialog is made in BaseActivity.onCreate, so it is there before any upload or
        // update.
        loadingDialog.show();
        HttpClient.execute(ApiRequests.logOut(), new LogOutCallback(this));
    }

    /**
     * 本地退出登录
     */
    final void logOutLocally() {
        // All activities in the stack are finished and the local account data cleared before
        // MainActivity is launched, so no screen of the old session stays behind.
        ActivityStack.getInstance().finishAll();                 //清除Activity栈中的Activity
        ApiRequests.clearLocalAccount();            //注销本地账户信息
        AccountDao.clearAccount(this);

        MainActivity.launchFromLayout(this);
    }

    /**
     * Created with the activity object, before initData runs; it receives the date picked in the
     * birthday dialog.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new BirthdaySetListener(this);

    /**
     * Set back to true every time the birthday dialog is opened.
     */
    boolean birthChanged = true;

    @Override
    protected void initData() {
        sexDialog = new SexDialog(MyzhanghaoActivity.this);
        // Bound to the main looper so messages from the upload thread are handled on the UI
        // thread, where submitAvatar can show the dialog.
        avatarHandler = new AvatarHandler(Looper.getMainLooper());
        refreshProfile();
    }

    @Override
    protected void initListener() {
        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        changePwLayout.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
    }

    @Override
    protected void initTopBar() {

        setTopBarLeftBack();
        topBarCenter.setText("我的帐号");

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_myzhanghao);
        perfectHintLayout = (LinearLayout) findViewById(R.id.ly_hint_perfect);

        avatarLayout = (RelativeLayout) findViewById(R.id.ry_avatar);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);

        nicknameLayout = (LinearLayout) findViewById(R.id.ly_nickname);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);

        accountNoView = (TextView) findViewById(R.id.tv_account_no);

        sexLayout = (LinearLayout) findViewById(R.id.ly_sex);
        sexView = (TextView) findViewById(R.id.tv_sex);
        sexEditIcon = (ImageView) findViewById(R.id.iv_sex_edit);

        birthdayLayout = (LinearLayout) findViewById(R.id.ly_birthday);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        birthdayEditIcon = (ImageView) findViewById(R.id.iv_birthday_edit);

        changePhoneLayout = (LinearLayout) findViewById(R.id.ly_change_phone);
        changePwLayout = (LinearLayout) findViewById(R.id.ly_change_pw);

        logOutButton = (Button) findView(R.id.btn_log_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed when the avatar row opens the photo picker; only the
        // first selected path is used.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                Log.d("PhotoPickerResult", "选中图片结果：" + selectedPhotos);

                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    Uri uri = Uri.fromFile(new File(selectedPhotos.get(0)));

                    // The crop always writes to the same cache file, IMG_Avatar_Cache.png, so each
                    // new crop replaces the previous one; request code 2 routes its result to the
                    // next branch.
                    avatarUri = PhotoUtils.fromFile(
                            new File(PhotoUtils.getCacheDir(), "IMG_Avatar_Cache.png"));

                    PhotoUtils.cropImage(this, 2, uri, avatarUri, 1, 1, 300, 300);
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == 2 && data != null) {  //处理从相机拍照剪切后返回的数据
            Bitmap bitmap = data.getParcelableExtra("data");
            LogUtil.debug("获取到来自相机拍照剪切后返回的结果： " + data);

            // Uploads the cropped file saved at avatarUri.
            uploadAvatar(avatarUri);
        } else if (requestCode == 50 && resultCode == 51 && data != null) { //昵称修改
                updateProfile("1", data.getStringExtra("res_input"));

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ry_avatar:    //上传头像
                /**
                 * 选择图片，裁剪后上传
                 */
                me.iwf.photopicker.f.a().a(1)
                        .b(true)
                        .a(false)
                        .c(false)
                        .a(MyzhanghaoActivity.this, 1);
                break;
            case R.id.ly_nickname:  //昵称
                Intent intent = new Intent(this, SimpleEtActivity.class);
                intent.putExtra("title", "修改昵称");
                intent.putExtra("et_hint", "请输入您的昵称");
                intent.putExtra("et_max_length", 10);
                intent.putExtra("et_value", UserSession.getUser().getName());
                intent.putExtra("ic_res", R.drawable.ic_person);
                intent.putExtra("null_type", false);
                intent.putExtra("null_msg", "昵称不能为空");
                startActivityForResult(intent, 50);
                break;
            case R.id.ly_sex:
                // Preselects the current sex in the dialog only when one is stored.
                if (!StringUtils.isEmpty(UserSession.getUser().getSex())) {
                    sexDialog.setSex(UserSession.getUser().getSex());
                }

                sexDialog.setTitle("性别设置后不能修改，请谨慎操作");

                // The listeners are set again on every open, replacing the previous ones.
                sexDialog.maleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyzhanghaoActivity.this.updateProfile("2", "1");
                        sexDialog.dismiss();
                    }
                });
                sexDialog.femaleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyzhanghaoActivity.this.updateProfile("2", "2");
                        sexDialog.dismiss();
                    }
                });
                sexDialog.show();
                break;
            case R.id.ly_birthday:  //生日
                if (birthDialog != null) {
                    birthDialog = null;
                }

                birthChanged = true;

                // The picker starts at the stored birthday, or at today when none is stored.
                Calendar calendar = DateUtils.toCalendar(StringUtils.isEmpty
                        (UserSession.getUser().getBirth()) ? new Date() : DateUtils
                        .parse(UserSession
                                .getUser().getBirth()));
                int mYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so a March birthday gives 2, and that value goes
                // unchanged to BirthdayDialog.
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                birthDialog = new BirthdayDialog(this, dateListener, mYear, mMonth, mDay);
                birthDialog.setTitle("生日设置后不能修改，请谨慎操作");
                birthDialog.setCancelOnTouchOutside(false);

                birthDialog.show();
                break;
            case R.id.ly_change_phone:  //修改手机号
                // Phone and password changes run as fragments hosted by FlowActivity, which is
                // given the fragment's class name.
                FlowActivity.launch(this, "修改手机号", ChangeFragment01.class.getName());
                break;
            case R.id.ly_change_pw:  //修改密码
                FlowActivity.launch(this, "修改密码", ChangemimaFragment.class.getName());
                break;
            case R.id.btn_log_out:
                // Sends the logout request to the server; clearing local account data is done
                // separately in logOutLocally.
                this.confirmLogOut();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void topBarLeftClick() {
        // Back just closes this screen.
        this.finish();
    }

    @Override
    public void topBarRightClick() {
        super.topBarRightClick();
    }

    /**
     * 处理更换头像时的提交问题
     */
    AvatarHandler avatarHandler;

    /**
     * Acts only on messages with what 17 and a data Bundle; messages with any other what are
     * ignored.
     */
    class AvatarHandler extends Handler {

        /**
         * 构造函数
         *
         * @param looper looper
         */
        public AvatarHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (msg.what == 17 && bundle != null) {
                String img_url = bundle.getString("data");
                // A non-empty "data" string is the image URL passed on to submitAvatar; an empty
                // one shows a retry toast instead.
                if (!StringUtils.isEmpty(img_url)) {
                    submitAvatar(img_url);
                } else {
                    ToastUtil.show("头像图片上次失败，请重新上传");
                }
            }
        }
    }
}
