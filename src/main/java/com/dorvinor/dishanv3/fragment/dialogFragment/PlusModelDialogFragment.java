/*
 * Shows a promotional dialog built from a PlusModelBean passed in the arguments under
 * "plus_dialog". The dialog has an image, optional detail text and one action button; tapping it
 * runs the bean's action and then dismisses the dialog. judgementType parses the bean's type and
 * picks a web link, a share dialog, a plain dismiss or an in-app route. For meal-type routes,
 * routein saves the target in the static url field and getSelection asks the server for
 * selections. Its callback then opens either the selection screen or that saved target. The tab
 * routes cast the host activity to MainActivity.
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
import com.dorvinor.dishanv3.model.CfItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlusModelDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Numeric action codes, compared against the bean's type string after parsing; for example
     * type "4" selects TYPE_ROUTE.
     */
    private static final int TYPE_LINK = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_KNOW = 3;
    private static final int TYPE_ROUTE = 4;
    private static final int TYPE_PAY = 5;

    ImageView mShowImg;
    Button mOperateBtn;
    Button mNewOperateBtn;
    ImageButton mCloseBtn;
    TextView mContext;
    /**
     * Static, so every instance shares it: routein writes it, and the getSelection callback reads
     * it later, after the network reply, to know where to route.
     */
    private static String url = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_plus_model, container, false);
        Bundle bd = getArguments();
        // initView must run before initListener and initData, since both use the view fields it
        // assigns.
        initView(view);
        initListener();
        initData(bd);
        setEnterDirection(Gravity.END);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9);
    }

    private void initView(View view) {
        mShowImg = (ImageView) view.findViewById(R.id.plus_model_img);
        mOperateBtn = (Button) view.findViewById(R.id.to_do_btn);
        mCloseBtn = (ImageButton) view.findViewById(R.id.close_btn);
        mContext = (TextView) view.findViewById(R.id.plus_dialog_context);
        mNewOperateBtn = view.findViewById(R.id.plus_model_alpha_btn);
    }

    /**
     * initData later replaces both listeners, so this fragment's onClick only handles taps when
     * initData throws before setting its own.
     */
    private void initListener() {
        mOperateBtn.setOnClickListener(this);
        mNewOperateBtn.setOnClickListener(this);
    }

    /**
     * Empty EventBus handler; ResponseModel events delivered here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }


    /**
     * A null argument Bundle, or a Bundle without the bean, throws NullPointerException. It is
     * caught, so the dialog still shows with whatever views were set up before the failure.
     */
    private void initData(Bundle bd) {
        try {
            final PlusModelBean plusModelBean = (PlusModelBean) bd.getSerializable("plus_dialog");
            loadImg(mShowImg, plusModelBean.getPicture());
            mOperateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    judgementType(plusModelBean);
                    dismiss();
                }
            });
            // Button text equal to the fixed marker string hides the normal button and shows the
            // alternate one at alpha 0, which is invisible but still takes taps.
            mOperateBtn.setText(plusModelBean.getButton());
            if("自定义".equals(plusModelBean.getButton())){
                mOperateBtn.setVisibility(View.GONE);
                mNewOperateBtn.setVisibility(View.VISIBLE);
                mNewOperateBtn.setAlpha(0);
            }else{
                mOperateBtn.setText(plusModelBean.getButton());
                mOperateBtn.setVisibility(View.VISIBLE);
                mNewOperateBtn.setVisibility(View.GONE);
            }
            // The detail view is only made visible when there is text; otherwise it keeps the
            // visibility from the layout.
            if (!TextUtils.isEmpty(plusModelBean.getDetail())) {
                mContext.setVisibility(View.VISIBLE);
                mContext.setText(plusModelBean.getDetail());
            }
            // This replaces the listener set earlier, so both buttons end with the same handler:
            // run the bean's action, then dismiss.
            mOperateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    judgementType(plusModelBean);
                    dismiss();
                }
            });
            mNewOperateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    judgementType(plusModelBean);
                    dismiss();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Types outside 1 to 5 match no case and do nothing, and the click handler still dismisses.
     * TYPE_KNOW and TYPE_PAY both only dismiss. Sharing needs a logged-in user; otherwise the
     * login route opens instead. The catch also swallows any exception thrown by the chosen
     * action, such as a failed cast in routein.
     */
    private void judgementType(PlusModelBean plusModelBean) {
        try {
            int type = Integer.parseInt(plusModelBean.getType());
            switch (type) {
                case TYPE_LINK:
                    linkOperate(plusModelBean);
                    break;
                case TYPE_SHARE:
                    if (BaseApplication.checkUserLogin()) {
                        shareOperate(plusModelBean);
                    } else {
                        Nav.route("LK_LOGIN");
                    }
                    break;
                case TYPE_KNOW:
                    knowOperate();
                    break;
                case TYPE_PAY:
                    knowOperate();
                    break;
                case TYPE_ROUTE:
                    routein(plusModelBean);
                    break;
            }
        } catch (Exception e) {
            // a missing or non-numeric type is ignored
        }
    }

    /**
     * Packs url, title and detail into a share object, turns it into JSON with fastjson, and
     * passes it under "shareObj" in the Bundle given to a ShareDialogFragment.
     */
    private void shareOperate(PlusModelBean plusModelBean) {
        WxShare.ShareObj shareObj = new WxShare.ShareObj();
        shareObj.setShareUrl(plusModelBean.getUrl());
        shareObj.setShareTitle(plusModelBean.getTitle());
        shareObj.setShareDescription(plusModelBean.getDetail());
        Bundle bd = new Bundle();
        bd.putString("shareObj", JSON.toJSONString(shareObj));
        CommomUtil.showDialog(getActivity(), new ShareDialogFragment(), "share_dialog", bd);
    }

    /**
     * The target width is 85% of the screen width minus 5 dp on each side. On a 1080 px screen
     * where 5 dp is 15 px, that gives 918 - 30 = 888 px.
     */
    private void loadImg(ImageView view, String url) {
        int width = ScreenUtils.getScreenWidth();
        int padding = SizeUtils.dp2px(5);
        GlideUtil.loadAutoSize(getActivity(), url, view, (int) ((width * 0.85) - 2 * padding), null);
    }

    private void linkOperate(PlusModelBean plusModelBean) {
        Router.route2webview(plusModelBean.getUrl());
    }

    /**
     * Each of the five LK_MEALTYPE codes stores its two-digit meal type id in BaseApplication and
     * then queries selections for the current term; termid stays null when there is no current
     * term. LK_INDEX, LK_PLUS and LK_USER_CENTER switch MainActivity to tabs 0, 2 and 3. Any other
     * value goes to Nav.route unchanged.
     */
    private void routein(PlusModelBean plusModelBean) {
        String termid = null;
        if (BaseApplication.getmCurrTerm() != null) {
            termid = BaseApplication.getmCurrTerm().getTermid();
        }
        // Saved before any branch so the asynchronous getSelection callback can route to this same
        // target.
        url = plusModelBean.getUrl();
        if ("LK_MEALTYPE_01".equals(plusModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("01");
            getSelection(termid, "01");
        } else if ("LK_MEALTYPE_02".equals(plusModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("02");
            getSelection(termid, "02");
        } else if ("LK_MEALTYPE_03".equals(plusModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("03");
            getSelection(termid, "03");
        } else if ("LK_MEALTYPE_04".equals(plusModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("04");
            getSelection(termid, "04");
        } else if ("LK_MEALTYPE_05".equals(plusModelBean.getUrl())) {
            BaseApplication.setmMealtypeid("05");
            getSelection(termid, "05");
        } else if ("LK_INDEX".equals(plusModelBean.getUrl())) {
            ((MainActivity) getActivity()).gotoHomeFragment(0);
        } else if ("LK_USER_CENTER".equals(plusModelBean.getUrl())) {
            ((MainActivity) getActivity()).gotoHomeFragment(3);
        } else if ("LK_PLUS".equals(plusModelBean.getUrl())) {
            ((MainActivity) getActivity()).gotoHomeFragment(2);
        } else {
            Nav.route(plusModelBean.getUrl());
        }
    }

    /**
     * Serves both TYPE_KNOW and TYPE_PAY; the click handler calls dismiss again right after.
     */
    private void knowOperate() {
        dismiss();
    }


    /**
     * Only reached while initListener's registration is still in place, and then the main button
     * just dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_do_btn:
                dismiss();
                break;
        }
    }

    /**
     * Shows a loading dialog and requests the selection list for one term and meal type. With
     * retcode 0, a count above 1 stores the whole list and opens the selection screen. A count of
     * exactly "1" copies the first entry into a CfItemModel, makes it the current item and routes
     * to the saved url. A count of 0 does nothing more. A nonzero retcode routes to url directly,
     * and a failure only hides the loading dialog.
     */
    private void getSelection(String termid, final String mealtype) {
        showLoadingDialog(R.string.loading_text);
        ServiceRequest.doRequest(ApiManager.getSelectionlist(termid, mealtype), HomeModelDialogFragment.NewThirdBean.class, new ServiceRequest.RequestCallback<HomeModelDialogFragment.NewThirdBean>() {
            @Override
            public void onSuccess(HomeModelDialogFragment.NewThirdBean newThirdBean) {
                hideLoadingDialog();
                if (newThirdBean.getRetcode() == 0) {
                    // For example, cnt "3" parses to 3 and opens the selection screen, while cnt
                    // "1" falls through to the next branch.
                    if (Integer.parseInt(newThirdBean.getCnt()) > 1) {
                        BaseApplication.setThird(getContext(), newThirdBean.getSelectionlist());
                        Router.route2Third();
                    } else if ("1".equals(newThirdBean.getCnt())) {
                        CfItemModel item = new CfItemModel();
                        item.setBackgroundcolor((newThirdBean.getSelectionlist().get(0)).getBackgroundcolor());
                        item.setCfid((newThirdBean.getSelectionlist().get(0)).getCfid());
                        item.setFeedback((newThirdBean.getSelectionlist().get(0)).getFeedback());
                        item.setLogo((newThirdBean.getSelectionlist().get(0)).getLogo());
                        item.setTitle((newThirdBean.getSelectionlist().get(0)).getTitle());
                        item.setCfname((newThirdBean.getSelectionlist().get(0)).getCfname());
                        item.setSales((newThirdBean.getSelectionlist().get(0)).getSales());
                        BaseApplication.setmCurrCf(getContext(), item);
                        Nav.route(url);
                    }
                } else {
                    Nav.route(url);
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }


    /**
     * Serializable so it can travel in the dialog's argument Bundle. Every field is a string,
     * including type, which judgementType parses to an int.
     */
    public static class PlusModelBean extends ResponseModel implements Serializable{

        private static final long serialVersionUID = 1126544826731299339L;

        private String picture;
        private String detail;
        private String title;
        private String button;
        private String type;
        private String url;
        private String sharetitle;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }
    }
}
