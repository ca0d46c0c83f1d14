/*
 * Shows the detail page of one set meal, identified by the tccode, mealtype, orderdate and
 * ordertype extras. onCreate reads those extras and the current term id, then calls the private
 * requestData. That method posts the parsed FoodDetailBean to the default EventBus instead of
 * rendering it directly. onMessageEvent receives the bean on the main thread and fills the banner,
 * HTML details, prices, labels and tags. It then wires the bottom button as a resale purchase, a
 * cart add, or a prompt to pick a term. onLogin repeats the same request with the stored fields,
 * so the page re-renders after login.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.TodaySaleFoodFragment;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.FoodPriceDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NoTermDialogFragment;
import com.dorvinor.dishanv3.model.FoodPriceModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CarAnimUtil;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.DateUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.HeaderView;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//套餐详情页
@Route(path = "/home/foodDetail")
public class FoodDetailActivity extends BaseActivity implements CarFragment.OnUserLoginListener {
    /**
     * Bottom action button; its label, enabled state and click listener are all decided in
     * onMessageEvent from stock, current term and ordertype.
     */
    private TextView mAddToCar;
    /**
     * Both come from the intent extras; they are reused by onLogin for the repeated request, and
     * mMealtype keys the meal-name lookup and the cart item.
     */
    private String tccode,mMealtype;
    private ImageView mBackBtn;
    private BGABanner mImgContainer;
    private TextView mPlusPrice,mPlusLabel,mDiscountLabel;
    private RelativeLayout mPlusCouponContainer;
    /**
     * Display form of orderdate produced by DateUtil.dateConvert, shown after the meal name in the
     * date line.
     */
    private String date;
    private HeaderView mTopHeader;
    /**
     * termid is not an extra: it is copied once from BaseApplication's current term in onCreate
     * and stays null if no term was selected then.
     */
    private String channel,ordertype,ordername,orderdate,termid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras may be null, in which case no request is made and the page is never filled.
        Bundle bd = getIntent().getExtras();
        //设置沉浸
        ImmersionBar.with(this)
                .navigationBarColor(R.color.color_white_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init();
        // Read only here, so a term chosen later is not reflected in requests repeated by onLogin
        // until the activity is recreated.
        if(null != BaseApplication.getmCurrTerm()){
            termid = BaseApplication.getmCurrTerm().getTermid();
        }
        if (bd != null){
             // Any exception from reading extras, converting the date or starting the request
             // shows the parameter-error toast and prints the stack trace.
             try{
                 mMealtype = bd.getString("mealtype");
                 tccode = bd.getString("tccode");
                 orderdate = bd.getString("orderdate");
                 channel = bd.getString("channel");
                 ordertype = bd.getString("ordertype");
                 ordername = bd.getString("ordername");
                 // Converted before requestData, so if DateUtil.dateConvert throws, the request is
                 // skipped and only the toast appears.
                 date = DateUtil.dateConvert(orderdate);
                 requestData(tccode,mMealtype,termid,orderdate,ordertype);
             }catch (Exception e){
                 e.printStackTrace();
                 ToastUtil.show("参数错误");
             }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish() also destroys the bar, so finish() followed by onDestroy calls destroy twice.
        ImmersionBar.with(this).destroy();
    }
    @Override
    public void finish() {
        super.finish();
        ImmersionBar.with(this).destroy();
    }
    /**
     * Turns autoplay off for zero or one picture, so a single image stays still. A click opens a
     * full-screen preview of all picture URLs, starting at the clicked position.
     */
    void renderSwipe(final List<FoodDetailBean.PiclistBean> list){
        if (list.size() < 2){
            mImgContainer.setAutoPlayAble(false);
        }
        mImgContainer.setAdapter(new BGABanner.Adapter<ImageView,FoodDetailBean.PiclistBean>(){
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, FoodDetailBean.PiclistBean model, int position) {
                // Each banner page loads its picture URL into the page's ImageView through
                // GlideUtil.
                GlideUtil.load(FoodDetailActivity.this,model.getUrl(),itemView,null);
            }
        });
        mImgContainer.setData(list,null);
        mImgContainer.setDelegate(new BGABanner.Delegate<ImageView, FoodDetailBean.PiclistBean>() {

            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, FoodDetailBean.PiclistBean model, int position) {
                // The URL list is rebuilt from the captured picture list on every click. Its order
                // matches the banner, so position selects the same picture.
                PhotoPreview.builder()
                        .setPhotos(convert2list(list))
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start(FoodDetailActivity.this);
            }
        });

    }
    /**
     * Keeps input order, so index i in the result is picture i. With three pictures, position 2
     * opens the third URL.
     */
    ArrayList<String> convert2list(List<FoodDetailBean.PiclistBean> list){
        ArrayList<String>l = new ArrayList<>();
        for (FoodDetailBean.PiclistBean item : list) {
            l.add(item.getUrl());
        }
        return l;
    }
    @Override
    protected void initView() {
        // Only the views used outside the response handler are bound here; onMessageEvent looks up
        // the rest with findViewById on every response.
        setContentView(R.layout.activity_food_detail);
        mAddToCar = findViewById(R.id.add_car_btn);
        mBackBtn = findViewById(R.id.food_detail_back);
        mImgContainer =  findViewById(R.id.img_swipe);
        mTopHeader = findViewById(R.id.header_top);
        mPlusPrice = findViewById(R.id.food_detail_plus_price);
        mPlusLabel  = findViewById(R.id.food_detail_plus_label);
        mDiscountLabel  = findViewById(R.id.food_detail_label);
        mPlusCouponContainer = findViewById(R.id.food_detail_coupon_container);
    }

    /**
     * Passed to CarAnimUtil as the container the add-to-cart animation draws in.
     */
    private ViewGroup getRoot(){
        return (ViewGroup) findViewById(R.id.root_view);
    }
    @Override
    protected void initListener() {
        // Only the back button goes through this activity's onClick; the add button gets its own
        // anonymous listeners in onMessageEvent.
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
              switch (v.getId()){
                  case R.id.food_detail_back:
                    finish();
                      break;
              }
    }

    @Override
    public void onLogin() {
        requestData(tccode,mMealtype,termid,orderdate,ordertype);
    }

    @Override
    protected void requestData() {

    }
    /**
     * The loading dialog is shown before the call and hidden on both outcomes. On failure nothing
     * else happens, so neither content nor the empty state is shown. On success the bean goes to
     * every FoodDetailBean subscriber on the default bus, including this activity's onMessageEvent
     * while it is registered.
     */
    private void requestData(String tccode,String mealtype,String termid,String orderdate,String ordertype) {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getTcDetail(tccode,mealtype,termid,orderdate,ordertype), FoodDetailBean.class, new ServiceRequest.RequestCallback<FoodDetailBean>() {
            @Override
            public void onSuccess(FoodDetailBean foodDetailBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(foodDetailBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * MAIN thread mode makes all the view updates below run on the UI thread. A retcode other than
     * 0 shows the empty state instead of content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final FoodDetailBean foodDetailBean) {
        if (foodDetailBean.getRetcode() == 0) {
            renderSwipe(foodDetailBean.getPiclist());
            // Global map from meal type to its model; it is looked up with the mMealtype extra,
            // not the bean's mealtype, to build the date line.
            Map<String, MealtypeItemModel> hashmap = BaseApplication.getMealtypeMap();
            TextView tcname = findViewById(R.id.tc_title);
            TextView tc_price = findViewById(R.id.tc_price);
            TextView tc_top_price = findViewById(R.id.tc_top_price);
            TextView view = findViewById(R.id.tc_tip);
            TextView tc_date = findViewById(R.id.tc_date);
            TextView detail_ff = findViewById(R.id.detail_ff);
            TextView cfName = findViewById(R.id.cf_name);
            TextView discount = findViewById(R.id.tc_coupon);
            TextView sy = findViewById(R.id.tc_sy);
            TextView dislabel_text = findViewById(R.id.tc_detail_label);
            TextView detail_cfname = findViewById(R.id.food_detail_cfname);
            RelativeLayout detail_cf_info_Re = findViewById(R.id.detail_cf_info_Re);
            FlexboxLayout flexboxLayout = findViewById(R.id.tag_container);
            // Makes links in detail_ff clickable rather than plain styled text.
            detail_ff.setMovementMethod(LinkMovementMethod.getInstance());
            //详情
            WebView webView = findViewById(R.id.webview);
            StringBuilder sb = new StringBuilder();
            // The CSS prefix caps every image at the WebView width, and height:auto keeps its
            // aspect ratio. The server HTML is appended after it unchanged.
            sb.append("<style>\n" +
                    "img{\n" +
                    " max-width:100%;\n" +
                    "height:auto\n" +
                    "}\n" +
                    "</style>\n" + foodDetailBean.getDetails());
            // Loaded as UTF-8 text/html with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, sb.toString(), "text/html",  "utf-8", null);
            StringBuilder str = new StringBuilder();
            str.append(hashmap.get(mMealtype).getMealname());
            str.append(" - ");
            str.append(date);
            // Shows the meal name, a dash, then the converted date.
            tc_date.setText(str);
            tcname.setText(foodDetailBean.getTcname());
            String detailss = foodDetailBean.getDetails();
            if (!TextUtils.isEmpty(foodDetailBean.getPrice())){
                // Only index 0, the currency sign, is shrunk: for "￥12.5" the sign is drawn at 78%
                // and the digits at full size.
                Spannable  pricespan = new SpannableString("￥"+foodDetailBean.getPrice());
                pricespan.setSpan(new RelativeSizeSpan(0.78f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc_price.setVisibility(View.VISIBLE);
                tc_price.setText(pricespan);
            }
            if (!TextUtils.isEmpty(foodDetailBean.getTopprice())){
                tc_top_price.setVisibility(View.VISIBLE);
                // The reference price shows its sign at half size, and the whole text is struck
                // through via the paint flags.
                Spannable  toppricespan = new SpannableString("￥"+foodDetailBean.getTopprice());
                toppricespan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc_top_price.setText(toppricespan);
                tc_top_price.getPaint().setFlags(tc_top_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Black only when both labels are exactly empty strings. A null label fails "".equals,
            // so the price gets the #FF3C0D color.
            if ("".equals(foodDetailBean.getDiscountlabel()) && ("".equals(foodDetailBean.getSortlabel())) ){
                tc_price.setTextColor(Color.parseColor("#000000"));
            }else {
                tc_price.setTextColor(Color.parseColor("#FF3C0D"));
            }
            // Same exact-empty test, so a null discountlabel also makes the label visible, with
            // null text.
            if (!"".equals(foodDetailBean.getDiscountlabel())){
                mDiscountLabel.setVisibility(View.VISIBLE);
                mDiscountLabel.setText(foodDetailBean.getDiscountlabel());
            }else {
                mDiscountLabel.setVisibility(View.GONE);
            }
            // When plusprice is present, both the plus label and the price are shown. A non-empty
            // plusestimatetext then replaces the price text.
            if (!TextUtils.isEmpty(foodDetailBean.getPlusprice())){
                mPlusLabel.setVisibility(View.VISIBLE);
                mPlusPrice.setVisibility(View.VISIBLE);
                mPlusPrice.setText(BaseApplication.changeOneSize("￥" + foodDetailBean.getPlusprice()));
                if (!TextUtils.isEmpty(foodDetailBean.getPlusestimatetext())){
                    Spannable  spannable1 = new SpannableString(foodDetailBean.getPlusestimatetext());
                    String point = "￥";
                    // Shrinks everything up to and including the first "￥". For "ab￥9" indexOf
                    // gives 2, so chars 0 to 2 are drawn at half size.
                    spannable1.setSpan(new RelativeSizeSpan(0.5f), 0, foodDetailBean.getPlusestimatetext().indexOf(point) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mPlusPrice.setText(spannable1);
                }
                // The coupon entry shows only for a non-empty list. When plusprice is empty this
                // branch is skipped, so the container keeps its layout visibility.
                if (null != foodDetailBean.getPluscoupon() && foodDetailBean.getPluscoupon().size() > 0){
                    mPlusCouponContainer.setVisibility(View.VISIBLE);
                }else {
                    mPlusCouponContainer.setVisibility(View.GONE);
                }
            }else {
                mPlusPrice.setVisibility(View.GONE);
                mPlusLabel.setVisibility(View.GONE);
            }
            // Attached on every response regardless of visibility. The coupon list is rebuilt from
            // the bean each time it is clicked.
            mPlusCouponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bd = new Bundle();
                    List<FoodPriceModel>  list = new ArrayList<FoodPriceModel>();
                    for (int i = 0 ; i < foodDetailBean.getPluscoupon().size(); i++) {
                        // Each element's toString is split on commas: the first part is the
                        // coupon, the second the price. For "A,5" that gives coupon "A" and price
                        // "5".
                        String[] name = foodDetailBean.getPluscoupon().get(i).toString().split(",");
                        FoodPriceModel foodPriceModel = new FoodPriceModel();
                        foodPriceModel.setCoupon(name[0]);
                        foodPriceModel.setPrice(name[1]);
                        list.add(foodPriceModel);
                    }
                    // The ArrayList is passed as Serializable under "food_coupon" to the price
                    // dialog, which is shown with tag "food_price".
                    bd.putSerializable("food_coupon",(Serializable)list);
                    FoodPriceDialogFragment rpdf = new FoodPriceDialogFragment();
                    CommomUtil.showDialog(FoodDetailActivity.this, rpdf,"food_price", bd);
                }
            });
            if (detailss != null){
                detailss.replaceAll("307","0");
            }
            // tip wins when non-empty; donetip is used only when tip is null or empty. Both are
            // rendered as HTML. If both are empty, the text keeps its previous value.
            if (foodDetailBean.getTip() == null|| foodDetailBean.getTip().equals("")){
                if (!TextUtils.isEmpty(foodDetailBean.getDonetip())){
                    discount.setText(Html.fromHtml(foodDetailBean.getDonetip()));
                }
            }else {
                discount.setText(Html.fromHtml(foodDetailBean.getTip()));
            }
            // Set only when present; otherwise the view keeps its layout text.
            if (!TextUtils.isEmpty(foodDetailBean.getDiscountlabel())){
                dislabel_text.setText(foodDetailBean.getDiscountlabel());
            }
            // When cfstr is present, the info row is shown, the same text fills two views, and a
            // tap opens a web page whose path WebPathConfig builds from cfid.
            if (!TextUtils.isEmpty(foodDetailBean.getCfstr())){
                SizeUtils.dp2px(18);
                detail_cf_info_Re.setVisibility(View.VISIBLE);
                cfName.setText(foodDetailBean.getCfstr());
                detail_cfname.setText(foodDetailBean.getCfstr());
                detail_cf_info_Re.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebPathConfig.router2webView(WebPathConfig.path2newcf(foodDetailBean.getCfid()));
                    }
                });
            }
            // Each of these four sections is filled only for a non-empty value; an empty one keeps
            // the text from the layout.
            if (!foodDetailBean.getZhushi().equals("")){
                TextView zs = findViewById(R.id.zs_content);
                zs.setText(foodDetailBean.getZhushi());
            }
            if (!foodDetailBean.getZhucai().equals("")){
                TextView zc = findViewById(R.id.zc_content);
                zc.setText(foodDetailBean.getZhucai());
            }
            if (!foodDetailBean.getPeicai().equals("")){
                TextView pc = findViewById(R.id.pc_content);
                pc.setText(foodDetailBean.getPeicai());
            }
            if (!foodDetailBean.getKouwei().equals("")){
                TextView  kw = findViewById(R.id.kw_content);
                kw.setText(foodDetailBean.getKouwei());
            }
            //标签
            createTags(flexboxLayout,null,foodDetailBean.getLabel());
            // Used only as the button label in the "R" ordertype branch.
            String buyTxt = "下单";
            // tip appears here as plain text and is hidden when empty, while the coupon line above
            // renders it as HTML.
            if (!TextUtils.isEmpty(foodDetailBean.getTip())){
                sy.setText(foodDetailBean.getTip());
                sy.setVisibility(View.VISIBLE);
            }else{
                sy.setVisibility(View.GONE);
            }
            // Stock is checked first: zero or less disables the button with the sold-out
            // background and attaches no listener, whatever the term or ordertype.
            if (Integer.parseInt(foodDetailBean.getRestcnt()) <= 0) {
                mAddToCar.setEnabled(false);
                mAddToCar.setBackgroundResource(R.drawable.food_detail_saleout_shape);
            } else if (BaseApplication.getmCurrTerm() != null) {
                // Ordertype "R" relabels the button and sends a resale request with the bean's
                // tccode and mealtype plus the stored termid.
                if ("R".equals(ordertype)) {
                    mAddToCar.setText(buyTxt);
                    mAddToCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postTransferRequest(foodDetailBean.getTccode(), termid,foodDetailBean.getMealtype());
                        }
                    });
                } else {
                    mAddToCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One unit per tap. mealtype comes from the intent extra, while
                            // orderdate, price, tccode and tcname come from the bean.
                            CarFragment.OrderTcDetailCarBean carItem = new CarFragment.OrderTcDetailCarBean();
                            carItem.setOrderdate(foodDetailBean.getOrderdate());
                            carItem.setMealtype(mMealtype);
                            carItem.setCnt(1);
                            carItem.setChannel(channel);
                            carItem.setPrice(foodDetailBean.getPrice());
                            carItem.setTccode(foodDetailBean.getTccode());
                            carItem.setTcname(foodDetailBean.getTcname());
                            EventBus.getDefault().post(carItem);
                            // Read right after post, so only a subscriber that runs during post
                            // and marks the item added triggers the fly-to-cart animation.
                            if (carItem.isHasAdd()) {
                                CarAnimUtil.add(FoodDetailActivity.this, getRoot(),mAddToCar, true , "1");
                            }
                        }
                    });
                }
            } else {
                // With no current term, the button opens a dialog asking the user to pick the
                // nearest pickup cabinet. Confirm dismisses it and routes to term selection;
                // cancel does nothing here.
                mAddToCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoTermDialogFragment cmdf = new NoTermDialogFragment();
                        Bundle bd = new Bundle();
                        bd.putString("content", "请先选择离您最近的取餐柜，再预定餐品");
                        cmdf.setOnClickListener(new NoTermDialogFragment.OnClickListener() {
                            @Override
                            public void onCancelClick(DialogFragment dialogFragment) {
                            }

                            @Override
                            public void onConfirmClick(DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                                Router.route2term();
                            }
                        });
                        CommomUtil.showDialog(FoodDetailActivity.this, cmdf, "dialog_select_modal", bd);
                    }
                });
            }
            // Reached only for retcode 0, after every view has been filled.
            showContent();
        }else{
            // The empty state's button simply closes this page.
            showEmpty("没有该套餐信息", "看看其他套餐", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    /**
     * Shows the lock-order loading text while waiting. Retcode 0 opens SettlementActivity with the
     * returned resaleid. Retcode 101 routes to login, and any other code shows the server's
     * errmsg. A failed request only hides the dialog.
     */
    private void postTransferRequest(String tccode, String termid,String mealtype) {
        showLoadingDialog(R.string.loading_post_lock_order);
        ServiceRequest.doRequest(ApiManager.putResaleFood_V2(tccode, termid, mealtype), TodaySaleFoodFragment.PutResaleBean.class, new ServiceRequest.RequestCallback<TodaySaleFoodFragment.PutResaleBean>() {
            @Override
            public void onSuccess(TodaySaleFoodFragment.PutResaleBean putResaleBean) {
                hideLoadingDialog();
                int code = putResaleBean.getRetcode();
                if (code == 0) {
                    Intent it = new Intent(FoodDetailActivity.this, SettlementActivity.class);
                    it.putExtra("resaleid", putResaleBean.getResaleid());
                    startActivity(it);
                } else if(101 == code){
                    Router.route2login();
                }else {
                    ToastUtil.show(putResaleBean.getErrmsg());
                }
            }
            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }
    /**
     * Clears the container and optionally adds cf as the first chip. It then adds one chip per
     * piece of tags split on comma, '|' or full-width comma, so "a,b|c，d" makes four chips.
     * Consecutive separators yield empty chips. An empty or null tags hides the container, and
     * nothing here makes it visible again on a later call.
     */
    private void createTags(ViewGroup viewGroup, String cf, String tags){
        viewGroup.removeAllViews();
        // One params object is shared by all chips; its 10px right and bottom margins space them
        // in the flex layout.
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,10,10);
        if(cf != null){
            viewGroup.addView(createTv(cf),layoutParams);
        }
        if(tags != null && !tags.equals("")){
            for(String s : tags.split("[,|，]")){
                viewGroup.addView(createTv(s),layoutParams);
            }
        }else{
            viewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Inflated with a null parent, so the caller's layout params decide size. Padding is in pixels
     * and the text size of 12 is in sp.
     */
    private TextView createTv(String s){
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_home_tag, null);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setBackgroundResource(R.drawable.item_home_tag_shape);
        tv.setPadding(12,8,12,8);
        tv.setText(s);
        tv.setTextSize(12);
        return tv;
    }

    /**
     * Response model filled by ServiceRequest.doRequest from the class passed to it; retcode comes
     * from ResponseModel. Numbers such as restcnt and prices are kept as strings and parsed or
     * prefixed only when rendered.
     */
    public static class FoodDetailBean extends ResponseModel{

        private String tccode;
        private String termid;
        private String orderdate;
        private String mealtype;
        private String details;
        private String tip;
        private String topprice;
        /**
         * Remaining stock as text; onMessageEvent parses it with Integer.parseInt to decide
         * whether the button is disabled.
         */
        private String restcnt;
        private String cf;
        private String cfstr;
        private String tcname;
        private String price;
        private String cfid;
        private String label;
        private String zhushi;
        private String zhucai;
        private String peicai;
        private String kouwei;
        private String curnum;
        private String donetip;
        private String discountlabel;
        private String promotionlabel;
        /**
         * Raw list whose elements are consumed only through toString and a comma split when the
         * coupon dialog opens.
         */
        private ArrayList pluscoupon;
        //加价购
        private String plusestimatetext;
        private String plusprice;
        private String sortlabel;
        /**
         * Banner pictures in display order; renderSwipe reads the whole list.
         */
        private List<PiclistBean> piclist;

        public ArrayList getPluscoupon() {
            return pluscoupon;
        }

        public void setPluscoupon(ArrayList pluscoupon) {
            this.pluscoupon = pluscoupon;
        }

        public void setPlusestimatetext(String plusestimatetext) {
            this.plusestimatetext = plusestimatetext;
        }

        public String getPlusestimatetext() {
            return  plusestimatetext;
        }
        public void setPlusprice(String plusprice){
            this.plusprice = plusprice;
        }
        public String getPlusprice(){
            return plusprice;
        }
        public String getSortlabel() {
            return sortlabel;
        }
        public void setSortlabel(String sortlabel) {
            this.sortlabel = sortlabel;
        }
        public String getCfstr() {
            return cfstr;
        }

        public void setCfstr(String cfstr) {
            this.cfstr = cfstr;
        }

        public String getPromotionlabel() {
            return promotionlabel;
        }

        public void setPromotionlabel(String promotionlabel) {
            this.promotionlabel = promotionlabel;
        }
        public void setDiscountlabel(String discountlabel) {
            this.discountlabel = discountlabel;
        }

        public String getDiscountlabel() {
            return discountlabel;
        }
        public void setTermid(String termid) {
            this.termid = termid;
        }

        public String getTermid() {
            return termid;
        }
        public void setMealtype(String mealtype) {
            this.mealtype = mealtype;
        }

        public String getMealtype() {
            return mealtype;
        }
        public String getTopprice() {
            return topprice;
        }

        public void setTopprice(String topprice) {
            this.topprice = topprice;
        }
        public String getCf() {
            return cf;
        }

        public void setCf(String cf) {
            this.cf = cf;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getZhushi() {
            return zhushi;
        }

        public void setZhushi(String zhushi) {
            this.zhushi = zhushi;
        }

        public String getCfid() {
            return cfid;
        }

        public void setCfid(String cfid) {
            this.cfid = cfid;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getKouwei() {
            return kouwei;
        }

        public void setKouwei(String kouwei) {
            this.kouwei = kouwei;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTcname() {
            return tcname;
        }

        public void setTcname(String tcname) {
            this.tcname = tcname;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getCurnum() {
            return curnum;
        }

        public void setCurnum(String curnum) {
            this.curnum = curnum;
        }

        public String getPeicai() {
            return peicai;
        }

        public void setPeicai(String peicai) {
            this.peicai = peicai;
        }

        public String getZhucai() {
            return zhucai;
        }

        public void setZhucai(String zhucai) {
            this.zhucai = zhucai;
        }

        public String getTccode() {
            return tccode;
        }

        public void setTccode(String tccode) {
            this.tccode = tccode;
        }

        public String getRestcnt() {
            return restcnt;
        }

        public void setRestcnt(String restcnt) {
            this.restcnt = restcnt;
        }

        public String getDonetip() {
            return donetip;
        }

        public void setDonetip(String donetip) {
            this.donetip = donetip;
        }

        public List<PiclistBean> getPiclist() {
            return piclist;
        }

        public void setPiclist(List<PiclistBean> piclist) {
            this.piclist = piclist;
        }

        /**
         * One banner picture; only url is read by the banner loader and by the preview list.
         */
        public static class PiclistBean {

            private String picname;
            private String url;
            private String hight;
            private String width;

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getHight() {
                return hight;
            }

            public void setHight(String hight) {
                this.hight = hight;
            }

            public String getPicname() {
                return picname;
            }

            public void setPicname(String picname) {
                this.picname = picname;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
