/*
 * Shows a recommendation web page taken from the intent's url. Behind a to-buy button sits a
 * slide-up panel of new dishes, grouped by order date, that can be added to the cart. requestData
 * asks for the products of mId on the current terminal and posts the reply on EventBus.
 * onMessageEvent, on the main thread, builds one ListView per date group and hands them to a
 * ViewPager whose tabs show the dates. toggleContent, the mask and hideAnim animate the panel and
 * keep the cart fragment's visibility in step with it, while each add button posts a cart item on
 * EventBus.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.database.CarService;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.model.FoodItemModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CarAnimUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.DateUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.HeaderView;
import com.dorvinor.dishanv3.view.MaskView;
import com.dorvinor.dishanv3.webview.X5WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/recommend", extras = 2)
public class NewProActivity extends BaseWebActivity implements X5WebView.OnPageLoadListener {
    private CarFragment mCarFragment;
    private MaskView mMask;
    private RelativeLayout mProContent;
    private HeaderView mTopTitle;
    /**
     * Intent extras: mUrl is the page shown in the web view and mId the product set sent to
     * getNewProInfo.
     */
    private String mUrl;
    private String mId;

    private ViewPager mFoodContainer;
    private TabLayout mDateContainer;
    private TextView mToBuyBtn;
    /**
     * Terminal id of the application's current term, or null when none is set; it is passed to the
     * request either way.
     */
    private String mTermid;
    /**
     * Set from the first successful reply only; its positions give the tab titles.
     */
    private List<NewProBean.DatelistBean> mDatelist;
    private List<NewProBean.FoodlistBean> mFoodList;
    /**
     * One ListView per food group, in the order the pager shows them; the pager adapter adds and
     * removes these same views instead of creating pages.
     */
    private List<ListView> mListViewList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras and the term id are read before super.onCreate so they are already set should the
        // base class's creation steps use them.
        mId = getIntent().getStringExtra("id");
        mUrl = getIntent().getStringExtra("url");
        if (BaseApplication.getmCurrTerm() != null && BaseApplication.getmCurrTerm().getTermid() != null){
            mTermid = BaseApplication.getmCurrTerm().getTermid();
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; loadWebviw does nothing while mUrl or mWebView is null.
        loadWebviw();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_new_pro);
        mMask = (MaskView) findViewById(R.id.mask);
        mTopTitle = (HeaderView) findViewById(R.id.top_bar);
        mToBuyBtn = (TextView) findViewById(R.id.to_buy);
        mDateContainer = (TabLayout) findViewById(R.id.new_pro_top_bar);
        mFoodContainer = (ViewPager) findViewById(R.id.new_pro_food_content);
        mProContent = (RelativeLayout) findViewById(R.id.new_pro_content);
        mWebView = (X5WebView) findViewById(R.id.webview);
        // The cart fragment is declared in the layout and starts hidden; every setShowFlag call in
        // this class passes 2 as its second argument.
        mCarFragment = (CarFragment) getSupportFragmentManager().findFragmentById(R.id.car_fragment);
        mCarFragment.setShowFlag(false, 2);

    }

    @Override
    protected void initListener() {
        mToBuyBtn.setOnClickListener(this);
        // Tapping the mask slides the panel down; unlike toggleContent, this handler does not call
        // mMask.toggleVisible.
        mMask.setClickMaskListener(new MaskView.OnClickMaskListener() {
            @Override
            public void onClickCallback() {

                Animation animation = AnimationUtils.loadAnimation(NewProActivity.this, R.anim.top_to_bottom);
                hideAnim(animation);
            }
        });
    }

    @Override
    protected void requestData() {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getNewProInfo(mId, mTermid), NewProBean.class, new ServiceRequest.RequestCallback<NewProBean>() {
            @Override
            public void onSuccess(final NewProBean newProBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(newProBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }
    @Override
    public void onPageStarted(WebView webView, String url) {
    }

    @Override
    public void onPageTitleChange(WebView webView, String title) {
        // The header shows the title of whatever page the web view is on.
        mTopTitle.setTitle(title);
    }

    @Override
    public void onPageFinished(WebView webView) {
    }

    private void loadWebviw() {
        if (mUrl != null && mWebView != null){

            Console.log("新品推荐：" + getClass().getName(), mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.to_buy:
                toggleContent();
                break;
        }
    }
    private ViewGroup getRoot() {
        return (ViewGroup) findViewById(R.id.root_view);
    }


    private void toggleContent() {
        // The mask is toggled first, then the panel's visibility picks the direction: hidden means
        // slide up, otherwise slide down.
        mMask.toggleVisible();
        if (mProContent.getVisibility() == View.GONE){
            // The cart bar appears with the panel only when CarService reports at least one item;
            // with 0 items it stays hidden.
            mCarFragment.setShowFlag(CarService.getTotalCnt() > 0, 2);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
            showAnim(animation);
        }else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);
            hideAnim(animation);
        }
    }
    private void showAnim(Animation animation) {
        // The view is made visible right after its animation starts, so it first appears at the
        // animation's start position.
        mProContent.startAnimation(animation);
        mProContent.setVisibility(View.VISIBLE);
    }
    private void hideAnim(Animation animation) {
        // The cart bar hides at the start of the slide-down, but the panel only becomes GONE in
        // onAnimationEnd. Until then getVisibility still reports VISIBLE, so a toggle during the
        // animation takes the hide branch again.
        mCarFragment.setShowFlag(false, 2);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mProContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProContent.startAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web view's history first and only leaves the screen when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewProBean newProBean){
        // A non-zero retcode gets the same no-new-items toast as an empty date list.
        if (newProBean.getRetcode() == 0){
            // Only a non-null, empty datelist counts as empty; a null datelist falls through to
            // building the panel.
            if (newProBean.getDatelist() != null && newProBean.getDatelist().size() == 0){
                ToastUtil.show("亲，您的取餐机最近没有上新哦~");
            }else {
                mToBuyBtn.setVisibility(View.VISIBLE);
                // The lists are taken, and foodlist sorted by DateUtil.compare on orderdate, only
                // the first time; a later reply reuses those stored lists and does not replace
                // them.
                if (mDatelist == null){
                    mDatelist = newProBean.getDatelist();
                    mFoodList = newProBean.getFoodlist();
                    Collections.sort(mFoodList, new Comparator<NewProBean.FoodlistBean>() {
                        @Override
                        public int compare(NewProBean.FoodlistBean o1, NewProBean.FoodlistBean o2) {
                            return DateUtil.compare(o1.getOrderdate(), o2.getOrderdate());
                        }
                    });
                }
                // Each food group gets its own ListView and adapter, appended to mListViewList.
                // Page i shows the i-th group after sorting, and tab i is titled from mDatelist
                // entry i, so the two lists pair only by position.
                for (NewProBean.FoodlistBean item : mFoodList) {
                    ListView listView;
                    NewProFoodAdapter newProFoodAdapter;

                    listView = new ListView(this);
                    newProFoodAdapter = new NewProFoodAdapter(this, item.getDetail_list());
                    listView.setAdapter(newProFoodAdapter);
                    mListViewList.add(listView);
                }
                mFoodContainer.setAdapter(new RecommendViewPagerAdapter());
                // setupWithViewPager builds one tab per pager page from getPageTitle, and
                // scrollable mode lets many dates share one row.
                mDateContainer.setupWithViewPager(mFoodContainer);
                mDateContainer.setTabMode(TabLayout.MODE_SCROLLABLE);


            }
        } else {
            ToastUtil.show("亲，您的取餐机最近没有上新哦~");
        }
    }

    /**
     * Pages are the prebuilt ListViews, used directly as the key objects, which is why
     * isViewFromObject compares by identity.
     */
    class RecommendViewPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mListViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViewList.get(position));
            return mListViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view from the container keeps it in mListViewList, so the same ListView
            // is added again when that page comes back.
            container.removeView(mListViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab has two lines: the date after DateUtil.dateConvert, then the rest value of
            // the same entry.
            return DateUtil.dateConvert(mDatelist.get(position).getDate()) + "\n" + mDatelist.get(position).getRest();
        }
    }


    class NewProFoodAdapter extends BaseListAdapter<FoodItemModel>{
        /**
         * Meal type records keyed by the code from FoodItemModel.getMealtype, used to show each
         * dish's meal name.
         */
        private Map<String, MealtypeItemModel> hashMap;
        NewProFoodAdapter(Context context, List<FoodItemModel> list) {
            super(context, list);
            hashMap = BaseApplication.getMealtypeMap();
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Items come from the base adapter's list, which is the group's detail_list.
            final FoodItemModel item = (FoodItemModel) getItem(position);

            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_new_pro_food, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tc_title);
                viewHolder.price = (TextView) convertView.findViewById(R.id.tc_price);
                viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.tc_old_price);
                viewHolder.mealtype = (TextView) convertView.findViewById(R.id.tc_mealtype);
                viewHolder.btn = (Button) convertView.findViewById(R.id.add_to_car);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both the current and the old price are formatted with the money_with_placeholders
            // string resource.
            String moneyFormat = NewProActivity.this.getResources().getString(R.string.money_with_placeholders);
            viewHolder.title.setText(item.getTcname());
            viewHolder.mealtype.setText(hashMap.get(item.getMealtype()).getMealname());
            viewHolder.price.setText(String.format(moneyFormat, item.getPrice()));
            viewHolder.oldPrice.setText(String.format(moneyFormat, item.getTopprice()));
            // The strike-through flag is added to the existing paint flags.
            viewHolder.oldPrice.getPaint().setFlags(viewHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
            // restcnt is a string parsed as an int; 0 or less greys the button and makes it
            // unclickable, e.g. "0" disables it and "2" enables it.
            if (Integer.parseInt(item.getRestcnt()) <= 0){
                viewHolder.btn.setBackgroundResource(R.drawable.background_cc_with_radius);
                viewHolder.btn.setClickable(false);
            }else {
                viewHolder.btn.setBackgroundResource(R.drawable.background_theme_with_raidus);
                viewHolder.btn.setClickable(true);
                // A final copy of the holder lets the anonymous listener reach the button.
                final ViewHolder holder = viewHolder;
                viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap posts a cart entry for one unit of this dish, with its buy
                        // date, meal type, price, code and name and the channel "Y", then shows
                        // the cart bar.
                        CarFragment.OrderTcDetailCarBean carItem = new CarFragment.OrderTcDetailCarBean();
                        carItem.setOrderdate(item.getBuydate());
                        carItem.setMealtype(item.getMealtype());
                        carItem.setCnt(1);
                        carItem.setPrice(item.getPrice());
                        carItem.setTccode(item.getTccode());
                        carItem.setTcname(item.getTcname());
                        carItem.setChannel("Y");
                        EventBus.getDefault().post(carItem);
                        mCarFragment.setShowFlag(true, 2);
                        // isHasAdd is read right after the post, so it reflects whatever a
                        // subscriber run synchronously during post set on this item; only then
                        // does CarAnimUtil play its add animation from the button over the root
                        // view.
                        if (carItem.isHasAdd()){
                            CarAnimUtil.add(NewProActivity.this, getRoot(), holder.btn, false, "0");
                        }
                    }
                });
            }
            return convertView;
        }
        class ViewHolder{
            TextView title;
            TextView price;
            TextView oldPrice;
            TextView mealtype;
            Button btn;
        }
    }

    /**
     * Rewrites a reply whose foodlist is an object keyed by order date into the list shape
     * FoodlistBean expects: {"foodlist":{"a":[x],"b":[y]}} becomes
     * {"foodlist":[{"orderdate":"a","detail_list":[x]},{"orderdate":"b","detail_list":[y]}]}. A
     * missing or empty foodlist object leaves the JSON unchanged, and other fields are kept as
     * parsed. The array follows the key order of the parsed object.
     */
    public static String obj2Arr(String jsonStr){
        JSONObject orObj = JSON.parseObject(jsonStr);
        JSONObject jsonObject = orObj.getJSONObject("foodlist");
        JSONArray jsonArray = new JSONArray();

        if (jsonObject != null && !jsonObject.isEmpty()) {
            for (String key : jsonObject.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put("orderdate", key);
                obj.put("detail_list", jsonObject.get(key));
                jsonArray.add(obj);
            }
            orObj.put("foodlist", jsonArray);
        }
        return orObj.toJSONString();
    }
    /**
     * Reply model for getNewProInfo: datelist drives the tabs and foodlist the pages, with retcode
     * taken from ResponseModel.
     */
    public static class NewProBean extends ResponseModel {

        private List<DatelistBean> datelist;
        private List<FoodlistBean> foodlist;

        public List<DatelistBean> getDatelist() {
            return datelist;
        }

        public void setDatelist(List<DatelistBean> datelist) {
            this.datelist = datelist;
        }

        public List<FoodlistBean> getFoodlist() {
            return foodlist;
        }

        public void setFoodlist(List<FoodlistBean> foodlist) {
            this.foodlist = foodlist;
        }

        /**
         * One page of dishes: orderdate is the key the pages are sorted on, and detail_list holds
         * the rows shown.
         */
        public static class FoodlistBean {

            private String orderdate;
            private List<FoodItemModel> detail_list;

            public String getOrderdate() {
                return orderdate;
            }

            public void setOrderdate(String orderdate) {
                this.orderdate = orderdate;
            }

            public List<FoodItemModel> getDetail_list() {
                return detail_list;
            }

            public void setDetail_list(List<FoodItemModel> detail_list) {
                this.detail_list = detail_list;
            }

        }

        /**
         * One date entry: date is converted for the pager title or split in NewProDateAdapter,
         * rest is shown under it, and weekdate heads the row in NewProDateAdapter.
         */
        public static class DatelistBean {

            private String date;
            private String rest;
            private String status;
            private String weekdate;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getRest() {
                return rest;
            }

            public void setRest(String rest) {
                this.rest = rest;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getWeekdate() {
                return weekdate;
            }

            public void setWeekdate(String weekdate) {
                this.weekdate = weekdate;
            }
        }
    }


    /**
     * RecyclerView date strip built from a DatelistBean list with a plain TextView per row; clicks
     * report the row position through OnItemClickListener.
     */
    static class NewProDateAdapter extends RecyclerView.Adapter<NewProDateAdapter.NewProdateViewHolder> implements View.OnClickListener{
        private Context mContext;
        private List<NewProBean.DatelistBean> mList;
        public NewProDateAdapter(Context context, List<NewProBean.DatelistBean> list) {
            mContext = context;
            mList = list;

        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        // 自定义的ItemClick监听事件
        private OnItemClickListener mOnItemClickListener = null;

        @Override
        public NewProdateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView thisItemsView = new TextView(mContext);

            thisItemsView.setGravity(4);
            // The adapter itself is the click listener of every row; the position travels in the
            // view's tag, set in onBindViewHolder.
            thisItemsView.setOnClickListener(this);
            NewProdateViewHolder holder = new NewProdateViewHolder(thisItemsView);
            return holder;
        }

        @Override
        public void onBindViewHolder(NewProdateViewHolder holder, int position) {
            String t = mList.get(position).getWeekdate() + "\n";
            String date = mList.get(position).getDate();
            // date is split on '-' and parts 1 and 2 are joined with '/', so "a-b-c" shows as
            // weekdate, a new line, then "b/c"; the date needs at least two hyphens.
            t += date.split("-")[1] + "/" + date.split("-")[2];
            holder.tv.setText(t);
            holder.tv.setTag(position);
            // Only the row at position 0 gets the theme background; no other row's background is
            // set here.
            if (position == 0){
                holder.tv.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_text));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes when items before it are added or removed.
            return position;
        }



        @Override
        public void onClick(View v) {
            // With no listener registered, clicks do nothing.
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
            }
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        class NewProdateViewHolder extends RecyclerView.ViewHolder{
            private TextView tv;
            NewProdateViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView;
            }

        }
    }


}
