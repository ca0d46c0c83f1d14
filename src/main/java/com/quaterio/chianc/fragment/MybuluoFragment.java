/*
 * Builds the personal-center tab. It shows either a logged-in header (name, sex, avatar, level,
 * and coupon, wallet and points figures) or a not-logged-in panel, plus a column of menu rows that
 * open other screens. onCreateView calls setupViews, which finds the views, adds menu rows through
 * addMenuItem and requests the profile. fetchProfile stores the server's user in UserSession, then
 * refreshUserInfo redraws the header from UserSession; onResume, loadData and setUserVisibleHint
 * all trigger that request when the tab is visible. Header taps go to this class's onClick, while
 * menu rows carry their own listeners.
 */
package com.quaterio.chianc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quaterio.chianc.Zxing.CaptureActivity;
import com.quaterio.chianc.base.BaseHomeFg;
import com.quaterio.chianc.base.HttpCallback;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.ImageLoader3;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.dorvinor.activity.MyzhanghaoActivity;
import com.quaterio.dorvinor.activity.ShezhiActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.quaterio.dorvinor.activity.XinxiActivity;
import com.quaterio.dorvinor.activity.YouhuijuanActivity;
import com.quaterio.dorvinor.activity.integral.IntegralActivity;
import com.quaterio.dorvinor.activity.web.ActionWebActivity;
import com.quaterio.dorvinor.activity.web.BonusWebActivity;
import com.quaterio.dorvinor.activity.web.GradeInfoActivity;
import com.quaterio.dorvinor.activity.web.InviteWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MybuluoFragment extends BaseHomeFg implements View.OnClickListener{
    /**
     * 未登陆View
     */
    private View notLoggedInView;
    /**
     * 已登陆View
     */
    private View loggedInView;

    private CircleImageView avatarView;
    private TextView gradeNameText;
    private TextView nameText;
    private ImageView sexIcon;
    private ImageView gradeIcon;

    private LinearLayout gradeLitterLayout;

    private RelativeLayout logInfoLayout;
    private LinearLayout gradeInfoLayout;

    private LinearLayout couponLayout;
    private LinearLayout walletLayout;
    private LinearLayout integralLayout;
    private TextView couponValueText;
    private TextView walletValueText;
    private TextView integralValueText;

    /**
     * Hold the invite and activity row containers found in setupViews; addMenuItem looks these
     * containers up again by id.
     */
    FrameLayout inviteLayout;
    FrameLayout actionLayout;

    private int arrowIcon;

    /**
     * Static, so one bundle is shared by all instances; each setupViews replaces it with one
     * filled from the current config.
     */
    static Bundle bundleInvite;
    static Bundle bundleAction;

    /**
     * Sends the request only while a user is logged in. Ret "0" replaces the session user and
     * redraws, "127a" shows the login-expired dialog, and any other ret shows the server message.
     * Network errors are ignored, leaving the shown values as they were.
     */
    private void fetchProfile() {
        if (UserSession.getUser() != null) {
            HttpClient.send(ApiRequests.userInfo(), new HttpCallback() {
                @Override
                public void onResponse(ResponseVO response) {
                    if (response.getRet().equals("0")) {
                        com.quaterio.chianc.model.UserInfo userInfo = response.getParse(com.quaterio.chianc.model.UserInfo.class);
                        // The parsed user replaces the session user, and refreshUserInfo then
                        // reads it back from UserSession.
                        UserSession.setUser(userInfo);

                        refreshUserInfo();

                    } else if (response.getRet().equals("127a")) {
                        DialogFactory.createLoginExpiredDialog(getActivity()).show();
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Reads UserSession.getUser() without a null check, so it must only run while a user is logged
     * in; onResume checks this before calling.
     */
    final void refreshUserInfo(){
        String nameStr;
        // An empty name falls back to the phone. A value that passes isPhoneNumber is masked
        // before display, whichever field it came from.
        if (!StringUtils.isEmpty(UserSession.getUser().getName())) {
            nameStr = UserSession.getUser().getName();
        } else {
            nameStr = UserSession.getUser().getPhone();
        }
        if (DeviceUtil.isPhoneNumber(nameStr)) {
            nameText.setText(DeviceUtil.maskPhoneNumber(nameStr));
        } else {
            nameText.setText(nameStr);
        }
        // Sex "1" and "2" pick the two icons; any other value, including null, hides the icon.
        if ("1".equals(UserSession.getUser().getSex())) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.ic_sex_man);

        } else if ("2".equals(UserSession.getUser().getSex())) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.ic_sex_women);
        } else {
            sexIcon.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(UserSession.getUser().getHeadpicture())) {
            // ImageLoader3.load is given the default avatar as its fallback, and an empty picture
            // URL skips the loader and shows the default directly.
            ImageLoader3.load(getActivity(), avatarView, UserSession.getUser().getHeadpicture(), R.drawable.default_avatar);

        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
        // Coupon count, wallet balance and points each show "0" when the session value is empty.
        if (!StringUtils.isEmpty(UserSession.getCouponCount())) {
            couponValueText.setText(String.valueOf(UserSession.getCouponCount()));
        } else {
            couponValueText.setText("0");
        }

        if (!StringUtils.isEmpty(UserSession.getWalletBalance())) {
            walletValueText.setText(UserSession.getWalletBalance());
        } else {
            walletValueText.setText("0");
        }
        if (!StringUtils.isEmpty(UserSession.getIntegral())) {
            integralValueText.setText(UserSession.getIntegral());
        } else {
            integralValueText.setText("0");
        }


        //隐藏显示等级
        if (StringUtils.isEmpty(UserSession.getUser().getLevelname())
                || StringUtils.isEmpty(UserSession.getUser().getLevelpic())) {
            // Reached when either the level name or the level picture is empty; the block shows
            // only when both exist.
            gradeInfoLayout.setVisibility(View.GONE);
        } else {
            gradeInfoLayout.setVisibility(View.VISIBLE);
            gradeNameText.setText(UserSession.getUser().getLevelname());

            ImageLoader3.loadImage(gradeIcon, UserSession.getUser().getLevelpic(), -1);
        }
    }

    /**
     * 添加条目到列表中
     *
     * @param parentView     添加到父控件
     * @param resourceId     父控件的资源id
     * @param center         条目的中间的文字
     * @param leftDrawable   左边的图片资源id
     * @param rightDrawable  右边的图片资源id
     * @param rightLabel     条目的第二行文字，为 null 时不显示
     * @param activityClass  跳转到
     * @param requestCode    跳转码
     * @param bundle         跳转时携带的数据，设为条目的tag
     */
    protected void addMenuItem(View parentView, int resourceId, String center,
                               int leftDrawable, int rightDrawable, String rightLabel,
                               Class<?> activityClass, int requestCode, Bundle bundle) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each row goes into the FrameLayout found under parentView by resourceId. The item is
        // inflated without a parent and attached by addView at the end.
        FrameLayout frameLayout = (FrameLayout) parentView
                .findViewById(resourceId);
        View v = inflater.inflate(R.layout.iem_mybuluo, null);
        ImageButton leftImageBtn = (ImageButton) v
                .findViewById(R.id.item_mybuluo_left);
        TextView centerTxt = (TextView) v.findViewById(R.id.item_mybuluo_center1);
        if (rightLabel != null) {
            TextView rightTxt = (TextView) v.findViewById(R.id.item_mybuluo_center2);
            rightTxt.setVisibility(View.VISIBLE);
            rightTxt.setText(rightLabel);
            rightTxt.setClickable(false);
        }

        ImageButton rightImageBtn = (ImageButton) v
                .findViewById(R.id.item_mybuluo_right);
        leftImageBtn.setImageResource(leftDrawable);
        centerTxt.setText(center);
        rightImageBtn.setImageResource(rightDrawable);

        // The children are made non-clickable so taps fall through to the row v, whose listener
        // does the navigation.
        leftImageBtn.setClickable(false);
        centerTxt.setClickable(false);
        rightImageBtn.setClickable(false);

        v.setTag(bundle);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = (Bundle) v.getTag();
                Intent intent = new Intent(activity, activityClass);
                // A null tag, as for the message and settings rows, starts the screen with no
                // extras.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // A requestCode of 0 means a plain startActivity. Any other value, such as 0x1201
                // for the scan row, goes through the fragment's startActivityForResult.
                if (requestCode != 0) {
                    startActivityForResult(intent, requestCode);
                } else {
                    startActivity(intent);
                }
            }
        });

        frameLayout.addView(v);
    }

    /**
     * Must run before onResume, which uses loggedInView and notLoggedInView; onCreateView calls it
     * to ensure this.
     */
    protected void setupViews(View rootView) {
        arrowIcon = R.drawable.ic_gray_right;

        loggedInView = rootView.findViewById(R.id.rl_login);
        notLoggedInView = rootView.findViewById(R.id.ll_not_login);

        logInfoLayout = (RelativeLayout) rootView.findViewById(R.id.ry_log_info);
        gradeInfoLayout = (LinearLayout) rootView.findViewById(R.id.ly_grade_info);
        avatarView = (CircleImageView) rootView.findViewById(R.id.civ_avatar);
        gradeNameText = (TextView) rootView.findViewById(R.id.tv_grade_name);
        gradeIcon = (ImageView) rootView.findViewById(R.id.iv_grade_icon);
        nameText = (TextView) rootView.findViewById(R.id.tv_log_name);
        sexIcon = (ImageView) rootView.findViewById(R.id.iv_sex);
        gradeLitterLayout = (LinearLayout) rootView.findViewById(R.id.ly_grade_litter);

        couponLayout = (LinearLayout) rootView.findViewById(R.id.ly_to_coupon);
        couponValueText = (TextView) rootView.findViewById(R.id.tv_coupon_value);
        walletLayout = (LinearLayout) rootView.findViewById(R.id.ly_to_wallet);
        walletValueText = (TextView) rootView.findViewById(R.id.tv_wallet_value);
        integralLayout = (LinearLayout) rootView.findViewById(R.id.ly_to_integral);
        integralValueText = (TextView) rootView.findViewById(R.id.tv_integral_value);

        inviteLayout=(FrameLayout) rootView.findViewById(R.id.fy_invite);
        actionLayout=(FrameLayout) rootView.findViewById(R.id.fy_action);

        // Only the header, the level strip and the three figure panels use this class's onClick.
        logInfoLayout.setOnClickListener(this);
        gradeLitterLayout.setOnClickListener(this);

        couponLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);


        // Created before the config check, so the invite row always has a bundle, which is empty
        // when no config is loaded; the action bundle below behaves the same.
        bundleInvite = new Bundle();
        // The entry pages are the server's settings, as BaseWebViewAct's GoRecommendPage and
        // GoActivityPage pass them.
        if (UserSession.getConfig() != null) {
            bundleInvite.putString("url", UserSession.getConfig().getValue(ConfigKeys.URL_INVITE_ENTER));
        }
        addMenuItem(rootView, R.id.fy_invite, "推荐好友",
                R.drawable.ic_friend, arrowIcon, null, InviteWebActivity.class, 0,
                bundleInvite);


        bundleAction = new Bundle();
        if (UserSession.getConfig() != null) {
            bundleAction.putString(ActionWebActivity.EXTRA_ACTION_URL, UserSession.getConfig().getValue(ConfigKeys.URL_ACTIVE_ENTER));
        }
        addMenuItem(rootView, R.id.fy_action, "近期活动",
                R.drawable.ic_action, arrowIcon, null, ActionWebActivity.class, 0,
                bundleAction);


        Bundle scanBundle = new Bundle();
        // The scan row sends 0x1201 both as the "requestCode" extra and as the request code its
        // result returns under.
        scanBundle.putInt("requestCode", 0x1201);
        addMenuItem(rootView, R.id.fl_scan, "扫一扫",
                R.drawable.ic_scan, arrowIcon, null, CaptureActivity.class, 0x1201,
                scanBundle);

        // The bonus row exists only in layouts that contain fl_bonus. When present, it is shown
        // only if the config value parses as true case-insensitively: "true" or "TRUE" shows it,
        // while "1" or "yes" hides it.
        if (rootView.findViewById(R.id.fl_bonus) != null) {
            String bonusOpen = null;
            if (UserSession.getConfig() != null) {
                bonusOpen = UserSession.getConfig().getValue(ConfigKeys.IS_BONUS_OPEN);
            }
            if (!StringUtils.isEmpty(bonusOpen) && Boolean.valueOf(bonusOpen)) {
                rootView.findViewById(R.id.fl_bonus).setVisibility(View.VISIBLE);
                addMenuItem(rootView, R.id.fl_bonus, "鼓励金",
                        R.drawable.ic_bonus, arrowIcon, null, BonusWebActivity.class, 0,
                        null);
            } else {
                rootView.findViewById(R.id.fl_bonus).setVisibility(View.GONE);
            }
        }

        addMenuItem(rootView, R.id.mybuluo_frame_xinxi, "消息",
                R.drawable.ic_message, arrowIcon, null, XinxiActivity.class, 0,
                null);

        addMenuItem(rootView, R.id.mybuluo_shezhi, "设置",
                R.drawable.ic_setting, arrowIcon, null, ShezhiActivity.class, 0,
                null);

        // Requests a fresh profile at every view creation when a user is logged in, whatever the
        // visibility hint.
        fetchProfile();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {
        refreshUserInfo();
        if (getUserVisibleHint()) {
            fetchProfile();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case opens one screen from the header. The coupon and wallet taps also log a Umeng
        // event, with ids "10" and "51", before opening.
        switch (v.getId()) {
            case R.id.ry_log_info:
                intent = new Intent(getActivity(), MyzhanghaoActivity.class);
                getActivity().startActivity(intent);

                break;

            case R.id.ly_grade_litter:
                intent = new Intent(getActivity(), GradeInfoActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.ly_to_coupon:
                intent = new Intent(getActivity(), YouhuijuanActivity.class);
                MobclickAgent.onEvent(getActivity(), "10");
                getActivity().startActivity(intent);
                break;
            case R.id.ly_to_wallet:
                intent = new Intent(getActivity(), WalletActivity.class);
                MobclickAgent.onEvent(getActivity(), "51");
                getActivity().startActivity(intent);
                break;
            case R.id.ly_to_integral:
                intent = new Intent(getActivity(), IntegralActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_buluo, null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserSession.getUser() != null) {
            notLoggedInView.setVisibility(View.GONE);
            loggedInView.setVisibility(View.VISIBLE);
            refreshUserInfo();

            if (getUserVisibleHint()) {
                fetchProfile();
            }
        } else {
            notLoggedInView.setVisibility(View.VISIBLE);
            loggedInView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            fetchProfile();
        }
    }
}
