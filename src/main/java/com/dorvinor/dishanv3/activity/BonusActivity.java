/*
 * Shows the signed-in user's bonus account: a summary of amounts and tips, plus a paged list of
 * records filtered by one of three tabs whose code ("0", "1" or "2") is kept in mType. requestData
 * fetches page pageno for mType through ServiceRequest and posts the BonusBean on EventBus.
 * onMessageEvent receives it on the main thread, fills the summary, and either replaces or extends
 * mList, which backs BonusAdapter. Pull-to-refresh, tab changes, later resumes and scrolling to
 * the end each reset or advance pageno before calling requestData. onNewIntent and
 * onResumeFragments share the static flag to dismiss ptdf and auto-refresh.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.BonusItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/bonus")
public class BonusActivity extends BaseRefreshActivity implements BaseRefreshActivity.onRefreshListener, View.OnClickListener {

    private TextView mBack;
    private ListView mRecord;

    private TextView mBonus;
    private TextView mBonusMoney;
    private Button WithdrawBtn;
    private TextView mBonusTip;
    private TextView mWithdraw;
    private TextView mPile;
    private TextView mBalance;
    private RelativeLayout mType1Re;
    private RelativeLayout mType2Re;
    private RelativeLayout mType3Re;
    private TextView mType1Text;
    private TextView mType2Text;
    private TextView mType3Text;
    private TextView mType1Under;
    private TextView mType2Under;
    private TextView mType3Under;
    private BonusAdapter bonusAdapter;
    /**
     * Tab code sent to ApiManager.getBonus; onClick sets it to "0", "1" or "2", one value for each
     * of the three tab layouts.
     */
    private String mType = "0";
    private List<BonusItemModel> mList = new ArrayList<>();
    /**
     * Last page received; when it is empty the scroll listener stops asking for further pages.
     */
    private List<BonusItemModel> mScrollList = new ArrayList<>();
    /**
     * Page index starting at 1. Refresh, tab change and resume reset it to 1; only the scroll
     * listener increments it.
     */
    private int pageno = 1;
    private TextView mDefault;
    private boolean isRefresh;
    /**
     * First visible row index and that row's top offset from the previous onScroll call, used to
     * tell forward scrolling from movement within one row.
     */
    private int mLastFirstPostion;
    private int mLastFirstTop;
    /**
     * Pixel distance the first row's top must move, while the same row stays first, before
     * mLastFirstTop is updated.
     */
    private int touchSlop = 50;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Becomes "1" on the first onResume, so only later resumes clear and reload the list.
     */
    private String isfirst = "0";
    private DialogFragment ptdf;
    /**
     * Raised by onNewIntent and lowered by updateData once ptdf is dismissed; being static, it is
     * shared by every instance of this activity.
     */
    public static boolean flag = false ;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on each fragment resume, so a flag raised by an intent without the cmbrecharge
        // scheme is still acted on here.
        updateData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String scheme = intent.getScheme();
        flag = true ;
        // flag is raised for every new intent, but only a cmbrecharge intent calls updateData at
        // once; other intents wait for onResumeFragments.
        if ( !TextUtils.isEmpty(scheme) && "cmbrecharge".equals(scheme)){
            updateData();
        }
    }

    /**
     * Does nothing unless ptdf is set and flag is up; then it dismisses the dialog, reloads and
     * lowers flag. If dismiss throws IllegalStateException, the exception is printed and flag
     * stays raised.
     */
    public void updateData(){
        try {
            if (ptdf!=null){
                if (flag){
                    ptdf.dismiss();
                    autoRefresh(); // 刷新数据
                    flag = false ;
                }
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bonus);
        mBack = (TextView) findViewById(R.id.bonus_back);
        mBonus = (TextView) findViewById(R.id.bonus_num);
        mBonusMoney = (TextView) findViewById(R.id.txje_bonus);
        WithdrawBtn = (Button) findViewById(R.id.bonus_withdraw_btn);
        mBonusTip = (TextView) findViewById(R.id.bonus_tip);
        mPile = (TextView) findViewById(R.id.pile_bonus);
        mWithdraw = (TextView) findViewById(R.id.withdrawn_bonus);
        mBalance = (TextView) findViewById(R.id.balance_bonus);
        mType1Re = (RelativeLayout) findViewById(R.id.bonus_type1_Re);
        mType2Re = (RelativeLayout) findViewById(R.id.bonus_type2_Re);
        mType3Re = (RelativeLayout) findViewById(R.id.bonus_type3_Re);
        mType1Text = (TextView) findViewById(R.id.type1_bonus);
        mType2Text = (TextView) findViewById(R.id.type2_bonus);
        mType3Text = (TextView) findViewById(R.id.type3_bonus);
        mType1Under = (TextView) findViewById(R.id.type1_under);
        mType2Under = (TextView) findViewById(R.id.type2_under);
        mType3Under = (TextView) findViewById(R.id.type3_under);
        mRecord = (ListView) findViewById(R.id.bonus_record_container);
        mDefault = (TextView) findViewById(R.id.bonus_default);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        bonusAdapter = new BonusAdapter();
        // The adapter is built over mList, so changes reach the screen only through mList followed
        // by notifyDataSetChanged.
        mRecord.setAdapter(bonusAdapter);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initListener() {
        mType1Re.setOnClickListener(this);
        mType2Re.setOnClickListener(this);
        mType3Re.setOnClickListener(this);
        WithdrawBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mRecord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // With no child the list is empty or not yet laid out, and the stored position is
                // left unchanged.
                View firstChildView = absListView.getChildAt(0);
                if (firstChildView != null) {
                    int currentTop = absListView.getChildAt(0).getTop();

                    // Paging fires when the first visible row index increases and the last page
                    // was not empty. Only a forward step that brings the last row into view
                    // requests another page.
                    if (firstVisibleItem != mLastFirstPostion) {
                        if (firstVisibleItem > mLastFirstPostion) {
                            // 上
                            if (mScrollList.size() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                                // Example: 20 rows with 8 visible; the first row moving from 11 to
                                // 12 gives 12 + 8 >= 20, so the next page is requested. Further
                                // onScroll calls at the end page again only if firstVisibleItem
                                // grows.
                                pageno++;
                                requestData();
                            }
                        } else {
                            // 下
                        }

                        mLastFirstTop = currentTop;
                    } else if (Math.abs(currentTop - mLastFirstTop) > touchSlop) {
                        // Within the same first row both branches only record the new top, and
                        // only once it has moved more than touchSlop.
                        if (currentTop > mLastFirstTop) {
                            // 下
                        } else if (currentTop < mLastFirstTop) {
                            // 上
                        }

                        mLastFirstTop = currentTop;
                    }

                    mLastFirstPostion = firstVisibleItem;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bonus_back:
                finish();
                break;
            case R.id.bonus_withdraw_btn:
                // Only a logged-in user can go to withdraw. The balance text shown, including its
                // ￥ prefix, is passed under the "bonus" key.
                if (BaseApplication.checkUserLogin()) {
                    Bundle bd = new Bundle();
                    bd.putString("bonus", mBonus.getText().toString());
                    Router.route2withdraw(bd);
                }
                break;
            case R.id.bonus_type1_Re:
                // Clicking the tab that is already active does nothing, so the list is not cleared
                // and reloaded.
                if (!"0".equals(mType)) {
                    changetype("0");
                }
                break;
            case R.id.bonus_type2_Re:
                if (!"1".equals(mType)) {
                    changetype("1");
                }
                break;
            case R.id.bonus_type3_Re:
                if (!"2".equals(mType)) {
                    changetype("2");
                }
                break;
        }
    }

    @Override
    public void requestData() {
        // Both callbacks hide the loading dialog and end the refresh animation. Handling of the
        // data is left to onMessageEvent through EventBus.
        showLoadingDialog(null);

        ServiceRequest.doRequest(ApiManager.getBonus(mType, pageno), BonusBean.class, new ServiceRequest.RequestCallback<BonusBean>() {
            @Override
            public void onSuccess(BonusBean bonusBean) {
                hideLoadingDialog();
                refreshFinish();
                EventBus.getDefault().post(bonusBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                refreshFinish();
                ToastUtil.show(R.string.net_error);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BonusBean bonusBean) {
        // Only retcode 0 is handled; any other code leaves the list and summary unchanged and
        // shows no message.
        if (bonusBean.getRetcode() == 0) {
            setInfo(bonusBean);
            // Stored before the emptiness check, so an empty page empties mScrollList and halts
            // scroll paging.
            mScrollList = bonusBean.getList();
            if (!bonusBean.getList().isEmpty() && bonusBean.getList().size() > 0) {
                mRecord.setVisibility(View.VISIBLE);
                mDefault.setVisibility(View.GONE);
                // isRefresh decides whether this page replaces mList or is appended to it.
                // onRefreshData sets it to true.
                if (isRefresh) {
                    mList.clear();
                    isRefresh = false;
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                mList.addAll(bonusBean.getList());
                bonusAdapter.notifyDataSetChanged();
            } else {
                // An empty later page keeps the records already shown. An empty first page hides
                // the list and shows the mDefault text.
                if (pageno == 1) {
                    smartRefreshLayout.finishRefresh();
                    mDefault.setVisibility(View.VISIBLE);
                    mRecord.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRefreshData() {
        pageno = 1;
        isRefresh = true;
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes a logged-in user gets the list cleared and page 1 reloaded. isRefresh
        // stays false, so the page is appended to the now-empty list.
        if (BaseApplication.checkUserLogin() && "1".equals(isfirst)) {
            mList.clear();
            bonusAdapter.notifyDataSetChanged();
            pageno = 1;
            requestData();
        } else {
            isfirst = "1";
        }
    }

    public void setInfo(BonusBean bonusBean) {
        Spannable pilemoney = new SpannableString("￥" + bonusBean.getTotal());
        // RelativeSizeSpan over index 0 to 1 shrinks only the ￥ sign, to 0.591 of the text size;
        // the amount keeps full size.
        pilemoney.setSpan(new RelativeSizeSpan(0.591f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable withdrawmoney = new SpannableString("￥" + bonusBean.getUsed());
        withdrawmoney.setSpan(new RelativeSizeSpan(0.591f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable balancemoney = new SpannableString("￥" + bonusBean.getBalance());
        balancemoney.setSpan(new RelativeSizeSpan(0.591f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // mBonus gets the balance without the span, and the same balance is copied into the
        // application's user object.
        mBonus.setText("￥" + bonusBean.getBalance());
        BaseApplication.getmUser().setBalance(bonusBean.getBalance());
        mBonusTip.setText(bonusBean.getTip());
        mPile.setText(pilemoney);
        mWithdraw.setText(withdrawmoney);
        mBalance.setText(balancemoney);
        mBonusMoney.setText(bonusBean.getTip2());
    }


    /**
     * Resets paging and clears the list, then loads page 1 of the new type. mLastFirstPostion
     * returns to 0 so the scroll listener starts from the new list's top. The chosen tab gets the
     * accent colour and underline; the other two are greyed and their underlines hidden. isRefresh
     * is not set, so the response is appended to the cleared list.
     */
    public void changetype(String type) {
        pageno = 1;
        mList.clear();
        bonusAdapter.notifyDataSetChanged();
        mLastFirstPostion = 0;
        switch (type) {
            case "0":
                mType1Under.setVisibility(View.VISIBLE);
                mType1Text.setTextColor(Color.parseColor("#FF3C0D"));
                mType2Under.setVisibility(View.GONE);
                mType2Text.setTextColor(Color.parseColor("#070707"));
                mType3Under.setVisibility(View.GONE);
                mType3Text.setTextColor(Color.parseColor("#070707"));
                break;
            case "1":
                mType2Under.setVisibility(View.VISIBLE);
                mType2Text.setTextColor(Color.parseColor("#FF3C0D"));
                mType1Under.setVisibility(View.GONE);
                mType1Text.setTextColor(Color.parseColor("#070707"));
                mType3Under.setVisibility(View.GONE);
                mType3Text.setTextColor(Color.parseColor("#070707"));
                break;
            case "2":
                mType3Under.setVisibility(View.VISIBLE);
                mType3Text.setTextColor(Color.parseColor("#FF3C0D"));
                mType1Under.setVisibility(View.GONE);
                mType1Text.setTextColor(Color.parseColor("#070707"));
                mType2Under.setVisibility(View.GONE);
                mType2Text.setTextColor(Color.parseColor("#070707"));
                break;
        }
        mType = type;
        requestData();
    }

    /**
     * Response for ApiManager.getBonus: summary amounts and tips as strings plus one page of
     * BonusItemModel records. retcode comes from ResponseModel; buttonname, isexchange and
     * canexchange are carried but not read in this activity.
     */
    static class BonusBean extends ResponseModel {
        private String balance;
        private String buttonname;
        private String tip;
        private String tip2;
        private String total;
        private String used;
        private String isexchange;
        private String canexchange;
        private List<BonusItemModel> list;

        public String getCanexchange() {
            return canexchange;
        }

        public void setCanexchange(String canexchange) {
            this.canexchange = canexchange;
        }

        public String getTip2() {
            return tip2;
        }

        public void setTip2(String tip2) {
            this.tip2 = tip2;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setButtonname(String buttonname) {
            this.buttonname = buttonname;
        }

        public String getButtonname() {
            return buttonname;
        }

        public String getIsexchange() {
            return isexchange;
        }

        public void setIsexchange(String isexchange) {
            this.isexchange = isexchange;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public List<BonusItemModel> getList() {
            return list;
        }

        public void setList(List<BonusItemModel> list) {
            this.list = list;
        }
    }

    class BonusAdapter extends BaseListAdapter<BonusItemModel> {

        BonusAdapter() {
            super(BonusActivity.this, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reads mList directly, so mList is only changed in place (clear, addAll) and remains
            // the list given to the base adapter.
            BonusItemModel item = mList.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_wallet_record, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.record_title);
                viewHolder.num = (TextView) convertView.findViewById(R.id.record_num);
                viewHolder.time = (TextView) convertView.findViewById(R.id.record_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(item.getDetail());
            viewHolder.num.setText(item.getAmount());
            viewHolder.time.setText(item.getTradedate());
            // Tradetype "2" shows the amount in the red accent; every other value, null included,
            // shows it in green. The colour is set on each bind because recycled rows keep their
            // last colour.
            if (item.getTradetype()!=null&&item.getTradetype().equals("2")){
                viewHolder.num.setTextColor(Color.parseColor("#FF3C0D"));
            }else {
                viewHolder.num.setTextColor(Color.parseColor("#18A85F"));
            }

            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView num;
            TextView time;
        }
    }
}
