/*
 * Shows a home-screen popup built from a JSON HomeModelBean passed in the arguments, and runs the
 * action that bean describes when its button is tapped. onCreateView binds the views and wires the
 * close button. initData then parses the bean, loads its picture, chooses which action button to
 * show and attaches handlers. Both action buttons go through judgementType, which dispatches on
 * the bean's numeric type to open a web page, share, route inside the app or just close. Each
 * action button dismisses the dialog after its action runs.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.WxShare;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.fragment.HomeFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainModelDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Values of HomeModelBean.getType() once parsed to int; judgementType switches on these.
     */
    private static final int TYPE_LINK = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_KNOW = 3;
    private static final int TYPE_ROUTE = 4;
    private static final int TYPE_PAY = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initListener and initData use the view fields it
        // assigns. Without a "model_data" argument the views stay as inflated and only the close
        // button responds.
        View view = inflater.inflate(R.layout.dialog_fragment_main_model, container, false);
        Bundle bd = getArguments();
        initView(view);
        initListener();
        initData(bd);
        setEnterDirection(Gravity.END);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The 0.85 width factor is the same one loadImg uses when sizing the picture.
        setDialogFragmentSize(0.85);
    }

    ImageView mShowImg;

    Button mOperateBtn;

    Button mNewOperateBtn;

    ImageButton mCloseBtn;

    TextView mContext;

    private void initView(View view) {
        mShowImg = (ImageView) view.findViewById(R.id.home_model_img);
        mOperateBtn = (Button) view.findViewById(R.id.to_do_btn);
        mCloseBtn = (ImageButton) view.findViewById(R.id.close_btn);
        mContext = (TextView) view.findViewById(R.id.main_dialog_context);
        mNewOperateBtn = (Button) view.findViewById(R.id.home_model_alpha_btn);
    }

    private void initListener() {
        mCloseBtn.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    /**
     * Both action buttons get an identical handler, so whichever one is visible behaves the same
     * way.
     */
    private void initData(Bundle bd) {
        if (bd != null) {
            String jsonStr = bd.getString("model_data");
            if (jsonStr != null) {
                final HomeFragment.HomeModelBean homeModelBean = JSON.parseObject(jsonStr, HomeFragment.HomeModelBean.class);
                // If parseObject yields null, the listeners are still attached but getPicture
                // throws. That NullPointerException is caught here, and the image, button text and
                // detail stay unset.
                try {
                    mOperateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (homeModelBean != null) {
                                judgementType(homeModelBean);
                            }
                            dismiss();
                        }
                    });
                    mNewOperateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (homeModelBean != null) {
                                judgementType(homeModelBean);
                            }
                            dismiss();
                        }
                    });
                    loadImg(mShowImg, homeModelBean.getPicture());
                    // With the "自定义" label the plain button is hidden and the overlay button is
                    // shown at alpha 0, so it still takes clicks while drawing nothing.
                    if ("自定义".equals(homeModelBean.getButton())) {
                        mOperateBtn.setVisibility(View.GONE);
                        mNewOperateBtn.setVisibility(View.VISIBLE);
                        mNewOperateBtn.setAlpha(0);
                    } else {
                        mOperateBtn.setText(homeModelBean.getButton());
                        mOperateBtn.setVisibility(View.VISIBLE);
                        mNewOperateBtn.setVisibility(View.GONE);
                    }
                    // Detail text is set only when non-empty; otherwise the text view keeps the
                    // visibility it has in the layout.
                    if (!TextUtils.isEmpty(homeModelBean.getDetail())) {
                        mContext.setVisibility(View.VISIBLE);
                        mContext.setText(homeModelBean.getDetail());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void judgementType(HomeFragment.HomeModelBean homeModelBean) {
        // The type arrives as a string. Numbers outside 1 to 5 reach default and do nothing, so
        // the tap only dismisses the dialog.
        int type = Integer.parseInt(homeModelBean.getType());
        switch (type) {
            case TYPE_LINK:
                linkOperate(homeModelBean);
                break;
            case TYPE_SHARE:
                // Sharing needs a logged-in user; otherwise the login route is opened instead.
                if (BaseApplication.checkUserLogin()) {
                    shareOperate(homeModelBean);
                } else {
                    Nav.route("LK_LOGIN");
                }
                break;
            case TYPE_ROUTE:
                routein(homeModelBean);
                break;
            case TYPE_KNOW:
                knowOperate();
                break;
            // TYPE_PAY takes the same path as TYPE_KNOW and only dismisses.
            case TYPE_PAY:
                knowOperate();
                break;
            default:
                break;
        }
    }

    /**
     * The bean's URL, title and detail are copied into a share object, which is serialized to JSON
     * under "shareObj" and handed to ShareDialogFragment.
     */
    private void shareOperate(HomeFragment.HomeModelBean homeModelBean) {
        WxShare.ShareObj shareObj = new WxShare.ShareObj();
        shareObj.setShareUrl(homeModelBean.getUrl());
        shareObj.setShareTitle(homeModelBean.getTitle());
        shareObj.setShareDescription(homeModelBean.getDetail());
        Bundle bd = new Bundle();
        bd.putString("shareObj", JSON.toJSONString(shareObj));
        CommomUtil.showDialog(getActivity(), new ShareDialogFragment(), "share_dialog", bd);
    }

    private void loadImg(ImageView view, String url) {
        int width = ScreenUtils.getScreenWidth();
        int padding = SizeUtils.dp2px(5);
        // The target width is the dialog width minus 5dp on each side. For a 1080 px screen at
        // density 3 that is 1080 × 0.85 − 2 × 15 = 888 px.
        GlideUtil.loadAutoSize(getActivity(), url, view, (int) (width * 0.85 - padding * 2), null);
    }

    private void linkOperate(HomeFragment.HomeModelBean homeModelBean) {
        Router.route2webview(homeModelBean.getUrl());
    }

    private void routein(HomeFragment.HomeModelBean homeModelBean) {
        // Three keys switch MainActivity tabs by index (0, 3 and 2); any other URL goes to
        // Nav.route. The cast requires the host Activity to be a MainActivity.
        if ("LK_INDEX".equals(homeModelBean.getUrl())) {//主页
            ((MainActivity) getActivity()).gotoHomeFragment(0);
        } else if ("LK_USER_CENTER".equals(homeModelBean.getUrl())) {//用户中心
            ((MainActivity) getActivity()).gotoHomeFragment(3);
        } else if ("LK_PLUS".equals(homeModelBean.getUrl())) {//加号按钮
            ((MainActivity) getActivity()).gotoHomeFragment(2);
        } else {
            Nav.route(homeModelBean.getUrl());
        }
    }

    /**
     * For these types, dismissing is the whole action.
     */
    private void knowOperate() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener; the action buttons have their
        // own handlers from initData.
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
