/*
 * Shows a home-page promotion decoded from the "model_data" JSON argument, in a dialog entering
 * from the end edge: an image sized to the dialog width and an action button, or, for type 5, a
 * coupon name and date range in place of the button. Tapping the button dispatches on the bean's
 * numeric type to open a web link, share after a login check, just close, or route inside the app,
 * and then dismisses the dialog. Meal-type routes first fetch the selection list for the current
 * term. The url chosen in routein is kept in a static field so the asynchronous callback in
 * getSelection can navigate to it later.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.WxShare;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.fragment.HomeFragment;
import com.dorvinor.dishanv3.model.CfItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.SelectionItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeModelDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * These constants are the values of HomeModelBean.getType() after parseInt. TYPE_KNOW and
     * TYPE_PAY both only close the dialog.
     */
    private static final int TYPE_LINK = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_KNOW = 3;
    private static final int TYPE_ROUTE = 4;
    private static final int TYPE_PAY = 5;
    ImageView mShowImg;
    Button mOperateBtn;
    ImageButton mCloseBtn;
    TextView mTitle;
    TextView mDate;
    RelativeLayout mOpen;


    /**
     * Static, so it is shared by all instances and outlives any one dialog. routein writes it
     * before getSelection's callback reads it.
     */
    private static String url = "";
    private static String meal = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_home_model, container, false);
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
        // 0.85 matches the factor loadImg applies to the screen width when it sizes the image.
        setDialogFragmentSize(0.85);
    }

    private void initView(View view) {
        mShowImg = (ImageView) view.findViewById(R.id.home_model_img);
        mOperateBtn = (Button) view.findViewById(R.id.to_do_btn);
        mCloseBtn = (ImageButton) view.findViewById(R.id.close_btn);
        mTitle = (TextView) view.findViewById(R.id.home_dialog_title);
        mDate = (TextView) view.findViewById(R.id.home_dialog_date);
        mOpen = (RelativeLayout) view.findViewById(R.id.open_dialog_model);
    }

    private void initListener() {
        mCloseBtn.setOnClickListener(this);
    }

    private void initData(Bundle bd) {
        if (bd != null) {
            String jsonStr = bd.getString("model_data");
            if (jsonStr != null) {
                // Any NullPointerException inside the try block below is printed and ends setup
                // early. In that case the button is left without a click listener.
                HomeFragment.HomeModelBean homeModelBean = JSON.parseObject(jsonStr, HomeFragment.HomeModelBean.class);
                try {
                    loadImg(mShowImg, homeModelBean.getPicture());
                    mOperateBtn.setText(homeModelBean.getButton());
                    // Here the type is compared as the string "5", while judgementType parses it
                    // to an int. The coupon block appears only when both the show name and the
                    // start time are non-empty; the end time is appended without a check.
                    if ("5".equals(homeModelBean.getType())) {
                        mOperateBtn.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(homeModelBean.getCouponshowname()) && !TextUtils.isEmpty(homeModelBean.getCouponstarttime())) {
                            mOpen.setVisibility(View.VISIBLE);
                            mTitle.setText(homeModelBean.getCouponshowname());
                            mDate.setText(homeModelBean.getCouponstarttime() + "-" + homeModelBean.getCouponendtime());
                        }
                    }

                    mOperateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // judgementType runs first, so any screen or request it starts is
                            // already under way before this dialog is dismissed.
                            judgementType(homeModelBean);
                            dismiss();
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //Glide加载封面图
    private void loadImg(ImageView view, String url) {
        // The target width is 85% of the screen minus 5dp on each side. For example, 1080 px at
        // density 3 gives 918 - 30 = 888 px.
        int width = ScreenUtils.getScreenWidth();
        int padding = SizeUtils.dp2px(5);
        GlideUtil.loadAutoSize(getActivity(), url, view, (int) ((width * 0.85) - (2 * padding)), null);
    }

    private void judgementType(HomeFragment.HomeModelBean homeModelBean) {
        // A non-numeric type throws NumberFormatException. Numbers outside 1 to 5 match no case
        // and do nothing here.
        int type = Integer.parseInt(homeModelBean.getType());
        String path = homeModelBean.getUrl();
        switch (type) {
            case TYPE_LINK:
                linkOperate(homeModelBean);
                break;
            case TYPE_SHARE:
                // Sharing requires a logged-in user; otherwise the login route opens instead.
                if (BaseApplication.checkUserLogin())
                    shareOperate(homeModelBean);
                else
                    Nav.route("LK_LOGIN");
                break;
            case TYPE_KNOW:
                knowOperate();
                break;
            case TYPE_ROUTE:
                routein(homeModelBean);
                break;
            case TYPE_PAY:
                knowOperate();
                break;
        }
    }

    private void shareOperate(HomeFragment.HomeModelBean homeModelBean) {
        WxShare.ShareObj shareObj = new WxShare.ShareObj();
        shareObj.setShareUrl(homeModelBean.getUrl());
        shareObj.setShareTitle(homeModelBean.getSharetitle());
        shareObj.setShareDescription(homeModelBean.getDetail());
        Bundle bd = new Bundle();
        bd.putString("shareObj", JSON.toJSONString(shareObj));
        // The share data reaches ShareDialogFragment as a JSON string under the "shareObj" key.
        CommomUtil.showDialog(getActivity(), new ShareDialogFragment(), "share_dialog", bd);
    }

    private void linkOperate(HomeFragment.HomeModelBean homeModelBean) {
        Router.route2webview(homeModelBean.getUrl());
    }

    /**
     * Resolves the bean's url in order. LK_MEALTYPE codes fetch selections; LK_INDEX,
     * LK_USER_CENTER and LK_PLUS switch MainActivity to tabs 0, 3 and 2, which needs the host
     * activity to be a MainActivity. Any other value goes to Nav.route.
     */
    private void routein(HomeFragment.HomeModelBean homeModelBean) {
        // termid stays null when there is no current term and is passed on unchanged.
        String termid = null;
        if (BaseApplication.getmCurrTerm() != null)
            termid = BaseApplication.getmCurrTerm().getTermid();

        url = homeModelBean.getUrl();
        // Each LK_MEALTYPE_0N code stores meal type "0N" on BaseApplication before fetching that
        // type's selections. For example, LK_MEALTYPE_03 sets and requests "03".
        if ("LK_MEALTYPE_01".equals(homeModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("01");
            getSelection(termid, "01");
        } else if ("LK_MEALTYPE_02".equals(homeModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("02");
            getSelection(termid, "02");
        } else if ("LK_MEALTYPE_03".equals(homeModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("03");
            getSelection(termid, "03");
        } else if ("LK_MEALTYPE_04".equals(homeModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("04");
            getSelection(termid, "04");
        } else if ("LK_MEALTYPE_05".equals(homeModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("05");
            getSelection(termid, "05");
        } else if ("LK_INDEX".equals(homeModelBean.getUrl())) {
            ((MainActivity) getActivity()).gotoHomeFragment(0);
        } else if ("LK_USER_CENTER".equals(homeModelBean.getUrl())) {
            ((MainActivity) getActivity()).gotoHomeFragment(3);
        } else if ("LK_PLUS".equals(homeModelBean.getUrl())) {
            ((MainActivity) getActivity()).gotoHomeFragment(2);
        } else
            Nav.route(homeModelBean.getUrl());
    }

    private void getSelection(String termid, final String mealtype) {
        // The loading dialog is hidden in both callbacks, so every completed request clears it.
        showLoadingDialog(R.string.loading_text);
        ServiceRequest.doRequest(ApiManager.getSelectionlist(termid, mealtype), NewThirdBean.class, new ServiceRequest.RequestCallback<NewThirdBean>() {
            @Override
            public void onSuccess(NewThirdBean newThirdBean) {
                hideLoadingDialog();
                if (newThirdBean.getRetcode() == 0) {
                    // A cnt above 1 stores the whole list and opens the selection screen. Exactly
                    // "1" copies the first entry's fields into a CfItemModel, makes it current and
                    // navigates to the saved url. Zero or a negative count does nothing, and a
                    // non-numeric cnt throws NumberFormatException.
                    if (Integer.parseInt(newThirdBean.getCnt()) > 1) {
                        BaseApplication.setThird(getContext(), newThirdBean.getSelectionlist());
                        Router.route2Third();
                    } else if ("1".equals(newThirdBean.getCnt())) {
                        CfItemModel item = new CfItemModel();
                        item.setBackgroundcolor(newThirdBean.getSelectionlist().get(0).getBackgroundcolor());
                        item.setCfid(newThirdBean.getSelectionlist().get(0).getCfid());
                        item.setFeedback(newThirdBean.getSelectionlist().get(0).getFeedback());
                        item.setLogo(newThirdBean.getSelectionlist().get(0).getLogo());
                        item.setTitle(newThirdBean.getSelectionlist().get(0).getTitle());
                        item.setCfname(newThirdBean.getSelectionlist().get(0).getCfname());
                        item.setSales(newThirdBean.getSelectionlist().get(0).getSales());
                        BaseApplication.setmCurrCf(getContext(), item);
                        // Reads the static url set by routein, not a parameter, so a later routein
                        // call on any instance changes where this navigates.
                        Nav.route(url);
                    }
                } else
                    ToastUtil.show(newThirdBean.getErrmsg());
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    // 订阅在主线程中执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }

    private void knowOperate() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener in initListener, so only its id
        // is handled.
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
        }
    }


    /**
     * Response shape for the getSelectionlist request, parsed by ServiceRequest. cnt arrives as a
     * string and is converted where it is used, and selectionlist holds the entries.
     */
    static class NewThirdBean extends ResponseModel implements Serializable {
        private static final long serialVersionUID = 6927485871970365162L;

        private String cnt;
        private List<SelectionItemModel> selectionlist;

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getCnt() {
            return cnt;
        }

        public void setSelectionlist(List<SelectionItemModel> selectionlist) {
            this.selectionlist = selectionlist;
        }

        public List<SelectionItemModel> getSelectionlist() {
            return selectionlist;
        }
    }

}
