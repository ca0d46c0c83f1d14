/*
 * Shows a two-pane food menu: a category list on the left and one flat, scrollable list of dishes
 * on the right, both filled by setFoodList from a list of categories. setFoodList joins every
 * category's dishes into foodList, ends it with a null footer, and records where each category
 * starts so a left-hand click can scroll the right list to that category. ItemDecoration reads the
 * same lists through a callback to reserve space for category headers, draw them, and draw a
 * sticky header that the next category pushes up. Dish rows either add to the cart through an
 * EventBus post, ask the user to pick a pickup terminal, start a resale request, or open a detail
 * page. The status, tip, mealtype and channel fields kept by setFoodList decide which of these
 * paths a click takes.
 */
package com.dorvinor.dishanv3.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.ChangeTermActivity;
import com.dorvinor.dishanv3.activity.FoodBookActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.FoodPriceDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NoTermDialogFragment;
import com.dorvinor.dishanv3.model.FoodItemModel;
import com.dorvinor.dishanv3.model.FoodPriceModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CarAnimUtil;
import com.dorvinor.dishanv3.utils.CenterCropRoundCornerTransform;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.CountDownViewNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Refresh requests from the base refresh fragment arrive in onRefreshData, which asks the hosting
 * FoodBookActivity to reload and then feed the results back through setFoodList.
 */
public class FoodListFragment extends BaseLazyFragment implements BaseRefreshFragment.onRefreshListener {
    /**
     * ORDER_P is sent as the order type to the detail page when an item carries none; items whose
     * order type equals ORDER_R get a resale button in place of the add button.
     */
    private static final String ORDER_P = "P";
    private static final String ORDER_R = "R"; // 转卖

    /**
     * Status codes for the whole page; when the status is STATUS_1 or STATUS_2 the add button
     * opens the terminal-selection dialog instead of adding to the cart, and the default STATUS_0
     * allows adding.
     */
    private static final String STATUS_0 = "0";
    private static final String STATUS_1 = "1";
    private static final String STATUS_2 = "2";
    private static final String STATUS_3 = "3";

    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private ListView tagListContainer;
    private RecyclerView foodListContainer;
    private String orderdate;
    private String status = STATUS_0;
    /**
     * Text for the terminal-selection dialog; when it is empty selectTermModal falls back to a
     * built-in prompt.
     */
    private String tip = "";
    /**
     * Last category title that the sticky header reported through onGroupFirstStr(String); it
     * changes only to a name that matches one of the categories.
     */
    private String mCurTitle = "";
    /**
     * Channel passed on to the cart and detail pages; it starts as "Y" and setFoodList overwrites
     * it on every call, null included.
     */
    private String mChannel = "Y";

    private String mMealtype;
    private CountDownViewNew mCountDownViewNew;

    /**
     * Every dish of every category in display order, followed by one null entry that RightAdapter
     * shows as the footer; RightAdapter and ItemDecoration hold this same list object, so it is
     * refilled in place rather than replaced.
     */
    private List<FoodItemModel> foodList = new ArrayList<>();
    /**
     * Shared with LeftAdapter and ItemDecoration by reference, which is why setFoodList clears and
     * refills it instead of assigning a new list.
     */
    public List<FoodBookActivity.FoodList.SortListBean> sortList = new ArrayList<>();

    /**
     * Replaces the category list and rebinds the left pane on every call. The flattened foodList
     * and the section offsets are rebuilt on every call, while the right adapter and its
     * decoration are created only on the first call. mealtype, status and tip are stored only after the
     * adapters are notified, so they do not take effect until the next bind or click.
     */
    public void setFoodList(List<FoodBookActivity.FoodList.SortListBean> list, String mealtype,
                            String status, String tip, @Nullable String channel) {
        showContent();
        // Refilling in place keeps the decoration, which was built on the first call, pointing at
        // current categories on later calls.
        sortList.clear();
        sortList.addAll(list);
        mChannel = channel;
        // A new LeftAdapter is made on each call, so its selection goes back to the first row
        // whenever data is reloaded.
        leftAdapter = new LeftAdapter(getActivity(), sortList);
        tagListContainer.setAdapter(leftAdapter);
        tagListContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getContext(),"m7");
                // Highlights the tapped category; the right list then scrolls so that category's
                // first dish comes into view.
                leftAdapter.setSelection(position);
                // Guards the scroll for a position that no longer has a category.
                if (null != sortList && sortList.size() > position) {
                    rightAdapter.setSelection(position);
                }
            }
        });
        // list1 holds the flat index at which each category starts, plus a final entry for the
        // total. For example, categories with 3 and 2 dishes give list1 = [0, 3, 5] and foodList
        // of size 6 once the footer is added.
        List<Integer> list1 = new ArrayList<>();
        int s = 0;
        list1.add(0);
        foodList.clear();
        for (FoodBookActivity.FoodList.SortListBean item : sortList) {
            foodList.addAll(item.getFoodlist());
            s = s + item.getFoodlist().size();
            list1.add(s);
        }
        // The null entry becomes the footer row: getItemViewType treats the last position as the
        // footer, and the decoration callbacks map a null item to group "-1" so no header is drawn
        // for it.
        foodList.add(null);
        // The adapter, layout manager, decoration and listeners are attached only once; attaching
        // the decoration again on a later call would draw every header twice.
        if (rightAdapter == null) {
            rightAdapter = new RightAdapter(getActivity(), foodList, list1);
            foodListContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
            foodListContainer.setAdapter(rightAdapter);
            foodListContainer.addItemDecoration(new ItemDecoration(getActivity(), sortList,foodList, new ItemDecoration.OnDecorationCallback() {
                @Override
                public String onGroupId(int pos) {
                    // Group id is the category name; the footer or an item without a category name
                    // gets "-1", which every decoration method treats as the place to stop or
                    // skip.
                    return foodList.get(pos)!=null && foodList.get(pos).getSortname()!=null ? foodList.get(pos).getSortname() : "-1";
                }

                @Override
                public String onGroupFirstStr(int pos) {
                    // Header text for an item; it is empty for the footer or a missing category
                    // name, and empty text makes the decoration draw no title.
                    return foodList.get(pos)!=null && foodList.get(pos).getSortname()!=null ? foodList.get(pos).getSortname() : "";
                }

                @Override
                public void onGroupFirstStr(String title) {
                    for (int i = 0; i < sortList.size(); i++) {
                        if (!mCurTitle.equals(title)) {
                            if (title.equals(sortList.get(i).getSortname())) {
                                mCurTitle = title;
                            }
                        }
                    }
                }
            }));
            rightAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    MobclickAgent.onEvent(getContext(),"m8");
                    // Dishes with a seckill id open the seckill detail page keyed by that id; all
                    // others open the regular detail page keyed by tccode.
                    if (!TextUtils.isEmpty(foodList.get(position).getSeckillid())) {
                        FoodItemModel item = foodList.get(position);
                        Bundle params = new Bundle();
                        params.putString("mealtype", mMealtype);
                        params.putString("channel", mChannel);
                        params.putString("seckillid", item.getSeckillid());
                        params.putString("orderdate",item.getBuydate());
                        Router.route2foodDetailNew(params);
                    } else {
                        if (STATUS_1.equals(status) || STATUS_2.equals(status)) {
                        }
                        FoodItemModel item = foodList.get(position);
                        String ordertype = item.getOrdertype();
                        Bundle params = new Bundle();
                        params.putString("tccode", item.getTccode());
                        params.putString("mealtype", mMealtype);
                        params.putString("channel", mChannel);
                        params.putString("orderdate", item.getBuydate());
                        // Items without an order type are opened as ORDER_P.
                        if (TextUtils.isEmpty(ordertype)) {
                            ordertype = ORDER_P;
                        }
                        params.putString("ordertype", ordertype);
                        Router.route2foodDetailEva(params);
                    }
                }
                @Override
                public void onLongClick(int position) {
                }
            });
            foodListContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } else {
            // The adapter already exists, so only the section offsets are replaced; foodList
            // itself was refilled in place above.
            rightAdapter.mTitleIntList = list1;
        }
        rightAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
        mMealtype = mealtype;
        this.status = status;
        this.tip = tip;
        // Ends a pull-to-refresh animation if the swipe layout exists.
        if (getSwipeLayout() != null) {
            getSwipeLayout().finishRefresh();
        }
    }


    /**
     * Draws category headers for the flat dish list. getItemOffsets leaves mTopGap pixels above
     * the first item of each category, onDraw paints a header into that gap, and onDrawOver paints
     * a header pinned at the top that the next category's first item pushes up. It learns groups
     * only through OnDecorationCallback, so it depends on the adapter order matching the
     * callback's list.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {

        private Context mContext;
        private List<FoodItemModel> mDataList = new ArrayList<>();
        private List<FoodBookActivity.FoodList.SortListBean> sortListBean = new ArrayList<>();
        /**
         * Header height in raw pixels, used both for the reserved gap and for the drawn bands.
         */
        private int mTopGap = 80;
        /**
         * 14dp converted to pixels for the current screen density.
         */
        private int mTextPaintSize;
        private Paint mPaint;
        private TextPaint mTextPaint;
        private OnDecorationCallback mOnDecorationCallback;

        /**
         * Reused by every getTextBounds call so drawing does not allocate a new Rect per header.
         */
        private Rect bound = new Rect();

        /**
         * Supplies the group id and header text for an adapter position, and receives the title
         * currently pinned at the top.
         */
        interface OnDecorationCallback {

            String onGroupId(int pos);

            String onGroupFirstStr(int pos);

            void onGroupFirstStr(String title);
        }

        /**
         * Keeps the caller's lists by reference, so later changes to them are seen on the next
         * layout or draw pass.
         */
        public ItemDecoration(Context context,List<FoodBookActivity.FoodList.SortListBean> sortListBeans, List<FoodItemModel> dataList, OnDecorationCallback onDecorationCallback){
            mContext = context;
            mDataList = dataList;
            sortListBean = sortListBeans;
            mOnDecorationCallback = onDecorationCallback;
            mTextPaintSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,context.getResources().getDisplayMetrics());
            mContext.getResources();
            mPaint=new Paint();
            mPaint.setColor(Color.parseColor("#F9F9F9"));
            //分割线文字画笔
            mTextPaint=new TextPaint();
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(mTextPaintSize);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
        }

        /**
         * 为第一个Item留出位置（getItemOffsets矩形范围）
         * 画标题，在Item绘制之后做，来盖住Item部分区域（onDraw）
         * 画浮动的标题（onDrawOver）
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);

            // Adapter position of the child; each later lookup uses it to index the shared list.
            int pos = parent.getChildAdapterPosition(view);

            String groupId = mOnDecorationCallback.onGroupId(pos);

            // The footer, or an item without a category name, gets no header gap.
            if(groupId.equals("-1")) return;

            // A header gap is reserved only at the start of a group; by this point the item is
            // non-null because a null item would have returned "-1" above.
            if(pos == 0|| isGroupFirstItem(pos)) {
                outRect.top = mTopGap;
                //名称为空时不留标题空间
                if(mDataList.get(pos).getTcname().equals(""))
                {
                    outRect.top=0;
                }
            } else {
                outRect.top = 0;
            }
        }

        /**
         * Paints a header band in the gap above each group-first child that is on screen, after
         * the children are laid out.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int left = parent.getPaddingLeft();

            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();

            // flag counts groups in the order they are drawn. It starts at 0 for whatever group is
            // first on screen; the tip text is looked up by the group's category name.
            int flag = 0;

            for(int i =0;i<childCount;i++){
                View view = parent.getChildAt(i);

                int pos = parent.getChildAdapterPosition(view);

                String groupId = mOnDecorationCallback.onGroupId(pos);

                // Hitting the footer ends drawing for all children after it as well, since this
                // returns from the whole method.
                if(groupId.equals("-1")) return;

                String textLine = mOnDecorationCallback.onGroupFirstStr(pos).toUpperCase();
                // An empty header text also ends the loop; the rectangle drawn here has equal top
                // and bottom, so it has zero height.
                if(textLine.equals(""))
                {
                    float top=((float) view.getTop());
                    float bottom=((float) view.getTop());
                    c.drawRect(left, top, right, bottom, mPaint);
                    return;
                }

                if (pos == 0||isGroupFirstItem(pos)) {
                    // The band runs from mTopGap pixels above the child's top to its top, matching
                    // the gap left by getItemOffsets.
                    float top=((float) view.getTop()-mTopGap);
                    float bottom=((float) view.getTop());

                    mTextPaint.getTextBounds(textLine, 0, textLine.length(), bound);

                    //绘制矩形区域
                    c.drawRect(left, top, right, bottom, mPaint);
                    //绘制标题
                    String sortTip = sortTipOf(pos);
                    if(sortTip!=null && !"".equals(sortTip)){
                        // Concatenating the Spanned from Html.fromHtml turns the tip into plain
                        // text after the title. The baseline is the band's middle plus half the
                        // text height: for a child top at 200 with an 80 px gap and text 30 px
                        // tall, y = 200 - 40 + 15 = 175.
                        c.drawText(textLine+Html.fromHtml(sortTip), left, bottom - mTopGap/2 + bound.height()/2, mTextPaint);
                    }else{
                        c.drawText(textLine, left, bottom -mTopGap/2 + bound.height()/2, mTextPaint);
                    }
                    flag++;
                }
            }
        }

        /**
         * Draws a header above the children for each new group among the visible rows; the first
         * one sits at the top edge and is pushed up by the next group's first item.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int itemCount = state.getItemCount();
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Starting at "-1" makes the first visible child always count as a new group, so the
            // top of the list always gets a pinned header.
            String groupId = "-1";
            int flag = 0;
            //判断同组下一个view的id是否和上一个一致
            for(int i =0;i<childCount;i++){
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                String preGroupId = groupId;
                groupId = mOnDecorationCallback.onGroupId(position);
                // Only the first visible child of each group is handled; later children in the
                // same group and the footer are skipped.
                if(groupId.equals("-1")|| groupId.equals(preGroupId)) continue;
                //获取textLine，在回调接口中获取
                String textLine = mOnDecorationCallback.onGroupFirstStr(position).toUpperCase();
                if(TextUtils.isEmpty(textLine)) continue;
                int viewBottom = view.getBottom();
                // Pins the header's bottom edge at least mTopGap pixels from the top, so it stays
                // fully visible while the group's first item scrolls under it.
                float textY = Math.max(mTopGap,view.getTop());
                // If the next item starts another group and this view's bottom is above the pinned
                // line, the header moves up with the view. For example, with an 80 px gap, top -30
                // and bottom 50, textY becomes 50 and the band spans -30 to 50.
                if(position+1 < itemCount){
                    String nextGroupId = mOnDecorationCallback.onGroupId(position+1);
                    if(!nextGroupId.equals(groupId) && viewBottom < textY){
                        textY = viewBottom;
                    }
                }

                // The title is reported only when the header is pinned, that is when the view's
                // top lies above the header's bottom edge.
                if(view.getTop() < textY){
                    mOnDecorationCallback.onGroupFirstStr(textLine);
                }

                mTextPaint.getTextBounds(textLine, 0, textLine.length(), bound);
                //绘制矩形区域
                c.drawRect(left, (float) (textY - mTopGap), right, (float) (textY), mPaint);
                //绘制标题，有分类提示时拼接在标题后
                String sortTip = sortTipOf(position);
                if(sortTip!=null && !"".equals(sortTip)){
                    // The pinned header text is drawn 20 px to the right of where onDraw places
                    // the same title.
                    c.drawText(textLine+Html.fromHtml(sortTip),left+20,textY-mTopGap/2 + bound.height() /2,mTextPaint);
                }else {
                    c.drawText(textLine,left+20,textY-mTopGap/2 + bound.height() /2,mTextPaint);
                }
                flag++;
            }
        }

        /**
         * True for position 0 or when the item's group id differs from the one before it; two
         * categories with the same name therefore read as one group.
         */
        private boolean isGroupFirstItem(int pos){
            if(pos == 0) return true;
            String preGroupId = mOnDecorationCallback.onGroupId(pos -1);
            String groupId = mOnDecorationCallback.onGroupId(pos);
            return !groupId.equals(preGroupId);
        }

        /**
         * Returns the tip of the category that the item at pos belongs to, or null if none.
         */
        private String sortTipOf(int pos){
            String name = mOnDecorationCallback.onGroupFirstStr(pos);
            // The first category whose name equals the item's header text wins; the footer's empty
            // text matches no category unless one has an empty name, giving null.
            for (FoodBookActivity.FoodList.SortListBean bean : sortListBean) {
                if (name.equals(bean.getSortname())) return bean.getSorttip();
            }
            return null;
        }
    }

    /**
     * Layout holding the category ListView and the dish RecyclerView looked up in initView.
     */
    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_food_list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * setFoodList uses both containers, so it can only run after this lookup has happened.
     */
    @Override
    protected void initView() {
        tagListContainer = (ListView) findViewById(R.id.tag_list);
        foodListContainer = (RecyclerView) findViewById(R.id.food_list);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void lazyRequestData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stops the countdown view held by the fragment, if any, before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (mCountDownViewNew != null) {
            mCountDownViewNew.destroy();
            mCountDownViewNew.removeCallbacks(mCountDownViewNew);
        }
        super.onDestroy();
    }

    /**
     * Stops any held countdown, then asks the hosting activity to reload the menu through its test
     * method.
     */
    @Override
    public void onRefreshData() {
        if (mCountDownViewNew != null) {
            mCountDownViewNew.destroy();
            mCountDownViewNew.removeCallbacks(mCountDownViewNew);
        }
        // Any exception, including a host that is not a FoodBookActivity, sends the user to the
        // main screen instead.
        try {
            FoodBookActivity mainActivity = (FoodBookActivity) getActivity();
            mainActivity.test();
        } catch (Exception e) {
            Router.route2main();
        }
        // Ends the refresh indicator right away; the list itself is updated later when setFoodList
        // is called with new data.
        refreshFinish();
    }

    /**
     * 提交需要放置转卖的商品
     */
    private void postTransferRequest(String tccode, String termid, String mealtype) {
        // Submits a dish for resale with the item's own tccode, terminal id and meal type; retcode
        // 0 opens settlement with the returned resale id, 101 sends the user to login, and any
        // other code shows the server's error message. On failure only the loading dialog is
        // closed.
        showLoadingDialog(R.string.loading_post_lock_order);
        ServiceRequest.doRequest(ApiManager.putResaleFood_V2(tccode, termid, mealtype),
                TodaySaleFoodFragment.PutResaleBean.class, new ServiceRequest.RequestCallback<TodaySaleFoodFragment.PutResaleBean>() {
                    @Override
                    public void onSuccess(TodaySaleFoodFragment.PutResaleBean putResaleBean) {
                        hideLoadingDialog();
                        int code = putResaleBean.getRetcode();
                        if (0 == code) {
                            Intent it = new Intent(getActivity(), SettlementActivity.class);
                            it.putExtra("resaleid", putResaleBean.getResaleid());
                            startActivity(it);
                        } else if (101 == code) {
                            //退出登录了
                            Router.route2login();
                        } else {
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
     * 选择提货柜
     */
    private void selectTermModal() {
        // Shows the terminal-selection dialog, using the page's tip when it is not empty.
        String s1 = "";
        if (TextUtils.isEmpty(tip)) {
            s1 = "请先选择离您最近的取餐柜，再预定餐品";
        } else {
            s1 = tip;
        }
        NoTermDialogFragment cmdf = new NoTermDialogFragment();
        Bundle bd = new Bundle();
        bd.putString("content", s1);
        cmdf.setOnClickListener(new NoTermDialogFragment.OnClickListener() {
            @Override
            public void onCancelClick(DialogFragment dialogFragment) {

            }

            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                Intent intent = new Intent(getContext(), ChangeTermActivity.class);
                dialogFragment.dismiss();
                // Started from the activity, so the result with request code 101 is delivered to
                // the activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(intent, 101);
            }
        });

        // The content text travels to the dialog through the "content" key of the arguments
        // bundle.
        CommomUtil.showDialog(getActivity(), cmdf, "dialog_select_modal", bd);
    }

    /**
     * Category rows for the left pane; the selected row is drawn black and bold on a white
     * background.
     */
    class LeftAdapter extends BaseListAdapter<FoodBookActivity.FoodList.SortListBean> {
        /**
         * Defaults to 0, so the first category appears selected until the user taps another.
         */
        private int mSelection;

        LeftAdapter(Context context, List<FoodBookActivity.FoodList.SortListBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused, so no styling
            // from an earlier row carries over.
            View view = View.inflate(getmContext(), R.layout.item_tag_list, null);
            TextView tv = (TextView) view.findViewById(R.id.new_tag_list_name);
            TextView label = (TextView) view.findViewById(R.id.new_tag_list_label);
            TextView view1 = (TextView) view.findViewById(R.id.food_left_choose);
            RelativeLayout bac = (RelativeLayout) view.findViewById(R.id.tag_R1);
            //分类名称最多显示10个字
            if ((((FoodBookActivity.FoodList.SortListBean) getItem(position)).getSortname()).length() > 10) {
                tv.setText((((FoodBookActivity.FoodList.SortListBean) getItem(position)).getSortname()).substring(0, 10) + "...");
            } else {
                tv.setText(((FoodBookActivity.FoodList.SortListBean) getItem(position)).getSortname());
            }
            // The promotion label is shown for any value other than the empty string; it stays in
            // its default state otherwise.
            if (!"".equals(((FoodBookActivity.FoodList.SortListBean) getItem(position)).getPromotionlabel())) {
                label.setVisibility(View.VISIBLE);
                label.setPadding(15, 2, 15, 2);
                label.setText(((FoodBookActivity.FoodList.SortListBean) getItem(position)).getPromotionlabel());
            }
            if (mSelection == position) {
                tv.setTextColor(Color.parseColor("#000000"));
                tv.getPaint().setFakeBoldText(true);
                bac.setBackgroundColor(Color.WHITE);

            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(false);
            }
            return view;
        }

        int getSelection() {
            return mSelection;
        }

        /**
         * Stores the new selection and redraws all rows so only that row is highlighted.
         */
        void setSelection(int selection) {
            mSelection = selection;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds dishes and the trailing footer for the right pane and scrolls to a category's first
     * dish on request. Two layouts share one row: a regular priced layout and a seckill layout
     * with status and countdown, chosen by whether the item has a seckill id.
     */
    class RightAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder, FoodItemModel> {
        /**
         * View type of the footer row, the last position in the list.
         */
        public static final int TYPE = 1; //类型标识

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            private TextView name, cf, label, tip, price, plus_label, plus_price;
            private TextView saleout;
            private ImageButton add;
            private TextView price_original;
            private TextView discount;
            private TextView promotionlabel;
            private TextView label4;
            private LinearLayout back;
            private Button resaleBtn;
            private TextView food_salesback, topprice_right;
            private ColorStateList salesbackColors, seckillBtnColors;
            private FlexboxLayout flexboxLayout;
            private TextView labelCoupon;
            private RelativeLayout pic_bac;
            private CountDownViewNew mCountDownViewNew;
            private LinearLayout seckillLin;
            private TextView seckillStatus;
            private TextView seckillTip;
            private TextView seckillBtn;
            private TextView seckillPrice, seckillTopPrice, seckillTag;
            private RelativeLayout seckillRe, food_old_price, food_price_new_Re;
            private TextView food_cf;
            private TextView price_entrance;
            private RelativeLayout price_coupon_container;
            public ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                name = (TextView) itemView.findViewById(R.id.tc_name);
                cf = (TextView) itemView.findViewById(R.id.tc_cf);
                label = (TextView) itemView.findViewById(R.id.tc_label);
                tip = (TextView) itemView.findViewById(R.id.tc_tip);
                price = (TextView) itemView.findViewById(R.id.tc_price);
                saleout = (TextView) itemView.findViewById(R.id.sale_out);
                add = (ImageButton) itemView.findViewById(R.id.add_btn);
                resaleBtn = (Button) itemView.findViewById(R.id.resale_btn);
                price_original = (TextView) itemView.findViewById(R.id.tc_original_price);
                discount = (TextView) itemView.findViewById(R.id.tc_dis_label);
                promotionlabel = (TextView) itemView.findViewById(R.id.label_one);
                label4 = (TextView) itemView.findViewById(R.id.tc_label4);
                back = (LinearLayout) itemView.findViewById(R.id.item_food_back);
                food_salesback = (TextView) itemView.findViewById(R.id.food_salesback);
                // Default text colors saved so a recycled holder can be restored after being
                // grayed out for a sold-out item.
                salesbackColors = food_salesback.getTextColors();
                labelCoupon = (TextView) itemView.findViewById(R.id.price_coupon);
                pic_bac = (RelativeLayout) itemView.findViewById(R.id.food_tc_pic_bac);
                flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.food_tag_container);
                plus_label = (TextView) itemView.findViewById(R.id.food_book_plus_label);
                plus_price = (TextView) itemView.findViewById(R.id.food_book_plus_price);
                mCountDownViewNew = (CountDownViewNew) itemView.findViewById(R.id.count_down_time);
                seckillLin = (LinearLayout) itemView.findViewById(R.id.food_book_seckill);
                seckillStatus = (TextView) itemView.findViewById(R.id.food_detail_buying);
                seckillTip = (TextView) itemView.findViewById(R.id.food_book_seckill_tip);
                seckillBtn = (TextView) itemView.findViewById(R.id.seckill_btn);
                // Default button colors saved so a recycled holder can be restored after the green
                // reminder-set color.
                seckillBtnColors = seckillBtn.getTextColors();
                seckillPrice = (TextView) itemView.findViewById(R.id.food_book_seckill_price);
                seckillTopPrice = (TextView) itemView.findViewById(R.id.food_book_seckill_topprice);
                seckillTag = (TextView) itemView.findViewById(R.id.food_book_seckill_plus_tag);
                seckillRe = (RelativeLayout) itemView.findViewById(R.id.food_book_seckill_Re);
                topprice_right = (TextView) itemView.findViewById(R.id.food_book_seckill_topprice_right);
                food_old_price = (RelativeLayout) itemView.findViewById(R.id.food_old_price);
                food_cf = (TextView) itemView.findViewById(R.id.food_item_cf);
                price_entrance = (TextView) itemView.findViewById(R.id.food_price_entrance);
                price_coupon_container = (RelativeLayout) itemView.findViewById(R.id.food_price_coupon_container);
                food_price_new_Re = (RelativeLayout) itemView.findViewById(R.id.food_price_new_Re);
            }
        }

        class FooterHolder extends RecyclerView.ViewHolder {
            public FooterHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Flat start index of each category, as built in setFoodList; moveToPosition maps a
         * category index through it.
         */
        private List<Integer> mTitleIntList;

        public RightAdapter(Context context, List<FoodItemModel> list, List<Integer> integerList) {
            super(context, list);
            mTitleIntList = integerList;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            // The footer is a plain 60dp-high TextView, adding blank space after the last dish.
            if (viewType == TYPE) {
                TextView tv = new TextView(mContext);
                tv.setHeight(SizeUtils.dp2px(60));
                holder = new FooterHolder(tv);
            } else {
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_food_pre, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder bholder, int position) {
            // The base adapter's binding runs first, before the type check below.
            super.onBindViewHolder(bholder, position);
            if (bholder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) bholder;
                // Position indexes straight into the shared list; footer holders skip all of this,
                // so the null entry is never read here.
                final FoodItemModel item = mList.get(position);
                final String orderType = item.getOrdertype();
                // Remaining count parsed from a string; a value that does not parse leaves 0, so
                // the row is styled as sold out.
                int cnt = 0;
                try {
                    cnt = Integer.parseInt(item.getRestcnt());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // No seckill id means the regular layout: seckill views are hidden and the normal
                // price block is shown.
                if (TextUtils.isEmpty(item.getSeckillid())) {
                    holder.seckillLin.setVisibility(View.GONE);
                    holder.seckillRe.setVisibility(View.GONE);
                    holder.food_old_price.setVisibility(View.VISIBLE);
                    // The yuan sign alone (index 0 to 1) is shrunk to 75% of the price text size.
                    SpannableString spannable = new SpannableString("￥" + item.getPrice());
                    spannable.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.price.setText(spannable);
                    holder.label4.setBackgroundResource(R.drawable.item_food_label_shape);
                    if (!TextUtils.isEmpty(item.getTopprice())) {
                        holder.price_original.setVisibility(View.VISIBLE);
                        // Adds strike-through to the paint's existing flags instead of replacing
                        // them.
                        holder.price_original.getPaint().setFlags(holder.price_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        holder.price_original.setText("￥" + item.getTopprice());
                    } else {
                        holder.price_original.setVisibility(View.GONE);
                    }
                    // The price is black only when both the sort label and the discount label are
                    // exactly empty strings; any other value, null included, makes it red.
                    if ("".equals(item.getSortlabel()) && "".equals(item.getDiscountlabel())) {
                        holder.price.setTextColor(Color.parseColor("#000000"));
                    } else {
                        holder.price.setTextColor(Color.parseColor("#FF3C0D"));
                    }
                    // Tip text takes precedence over the done tip; when both are empty the tip
                    // view is left as it was.
                    if (!TextUtils.isEmpty(item.getTip()) || !TextUtils.isEmpty(item.getDonetip())) {
                        holder.tip.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(item.getTip())) {
                            holder.tip.setText(Html.fromHtml(item.getDonetip()));
                        } else {
                            holder.tip.setText(Html.fromHtml(item.getTip()));
                        }
                    }
                    if (!TextUtils.isEmpty(item.getSalesfeedback())) {
                        holder.food_salesback.setVisibility(View.VISIBLE);
                        holder.food_salesback.setText(item.getSalesfeedback());
                    } else {
                        holder.food_salesback.setVisibility(View.GONE);
                    }
                    // Resale items get the resale button; all others get the add button.
                    if (ORDER_R.equals(orderType)) {
                        holder.resaleBtn.setVisibility(View.VISIBLE);
                        holder.add.setVisibility(View.GONE);
                    } else {
                        holder.resaleBtn.setVisibility(View.GONE);
                        holder.add.setVisibility(View.VISIBLE);
                    }
                    holder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getContext(), "m3");
                            // Status 1 or 2 means no usable pickup terminal yet, so the tap opens
                            // the selection dialog instead of adding.
                            if (STATUS_1.equals(status) || STATUS_2.equals(status)) {
                                selectTermModal();
                            } else {
                                try {
                                    // The count is parsed again at click time; a value that does
                                    // not parse is ignored and nothing is added.
                                    int cnt = Integer.parseInt(item.getRestcnt());
                                    if (cnt <= 0) {
                                        ToastUtil.show("该套餐已售罄");
                                    } else {
                                        // One unit is posted to the cart over EventBus, carrying
                                        // the page's meal type and channel with the item's date,
                                        // price, code and name.
                                        CarFragment.OrderTcDetailCarBean carItem = new CarFragment.OrderTcDetailCarBean();
                                        carItem.setOrderdate(item.getBuydate());
                                        carItem.setMealtype(mMealtype);
                                        carItem.setCnt(1);
                                        carItem.setPrice(item.getPrice());
                                        carItem.setTccode(item.getTccode());
                                        carItem.setTcname(item.getTcname());
                                        carItem.setChannel(mChannel);
                                        EventBus.getDefault().post(carItem);
                                        // The fly-to-cart animation runs only if hasAdd on the
                                        // posted bean is true when post returns.
                                        if (carItem.isHasAdd())
                                            CarAnimUtil.add(getActivity(), (ViewGroup) getActivity().findViewById(R.id.activity_food_book)
                                                    , holder.add, false,"0");
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    holder.resaleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the item's own meal type, not the page's mMealtype.
                            postTransferRequest(item.getTccode(), item.getTermid(), item.getMealtype());
                        }
                    });
                    // A non-empty plus price shows the plus-member price row and its label; the
                    // coupon container is shown only when the item also has plus coupons.
                    if (item.getPlusprice() != null && !"".equals(item.getPlusprice())) {
                        holder.plus_price.setText(BaseApplication.changeOneSize("￥" + item.getPlusprice()));
                        holder.plus_price.setVisibility(View.VISIBLE);
                        holder.food_price_new_Re.setVisibility(View.VISIBLE);
                        holder.plus_label.setVisibility(View.VISIBLE);
                        if (item.getPlusestimatetext() != null && !"".equals(item.getPlusestimatetext())) {
                            String point = "￥";
                            SpannableString spannable1 = new SpannableString(item.getPlusestimatetext());
                            // Enlarges everything after the first yuan sign by 1.5x: for "about
                            // ￥12.5" the sign is at index 6, so "12.5" from index 7 to the end is
                            // enlarged. With no sign, indexOf gives -1 and the whole text is
                            // enlarged.
                            spannable1.setSpan(new RelativeSizeSpan(1.5f), item.getPlusestimatetext().indexOf(point) + 1, item.getPlusestimatetext().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.plus_price.setText(spannable1);
                        }
                        if (item.getPluscoupon() != null && item.getPluscoupon().size() > 0) {
                            holder.price_coupon_container.setVisibility(View.VISIBLE);
                        } else {
                            holder.price_coupon_container.setVisibility(View.GONE);
                        }
                    } else {
                        holder.plus_price.setVisibility(View.GONE);
                        holder.food_price_new_Re.setVisibility(View.GONE);
                        holder.plus_label.setVisibility(View.GONE);
                    }
                    // The seckill button belongs only to the seckill layout and is hidden for
                    // regular rows.
                    holder.seckillBtn.setVisibility(View.GONE);
                } else {
                    // Seckill layout: shows the seckill block and countdown title, hides the
                    // normal price block and the add button.
                    holder.seckillLin.setVisibility(View.VISIBLE);
                    holder.seckillRe.setVisibility(View.VISIBLE);
                    holder.seckillTip.setText(item.getCountdowntitle());
                    holder.seckillBtn.setVisibility(View.VISIBLE);
                    holder.food_old_price.setVisibility(View.GONE);
                    holder.label4.setBackgroundResource(R.drawable.food_label_seckill_shape);
                    // Both struck-through list prices get the same top price; which one is visible
                    // is decided by the plus check below.
                    if (!TextUtils.isEmpty(item.getTopprice())) {
                        holder.seckillTopPrice.getPaint().setFlags(holder.seckillTopPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        holder.seckillTopPrice.setText("￥" + item.getTopprice());
                        holder.topprice_right.getPaint().setFlags(holder.topprice_right.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        holder.topprice_right.setText("￥" + item.getTopprice());
                    }
                    if (!TextUtils.isEmpty(item.getSalesfeedback())) {
                        holder.food_salesback.setText(item.getSalesfeedback());
                        holder.food_salesback.setVisibility(View.VISIBLE);
                    } else {
                        holder.food_salesback.setVisibility(View.GONE);
                    }
                    // Plus items show the plus price with the plus tag and the left struck price;
                    // others show the normal price and the right struck price.
                    if ("1".equals(item.getIsplus())) {
                        holder.seckillTag.setVisibility(View.VISIBLE);
                        holder.seckillPrice.setText(BaseApplication.changeOneSize("￥" + item.getPlusprice()));
                        holder.topprice_right.setVisibility(View.GONE);
                        holder.seckillTopPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.seckillTag.setVisibility(View.GONE);
                        holder.seckillPrice.setText(BaseApplication.changeOneSize("￥" + item.getPrice()));
                        holder.seckillTopPrice.setVisibility(View.GONE);
                        holder.topprice_right.setVisibility(View.VISIBLE);
                    }
                    // Text color is reset first because status "3" recolors the button green and
                    // holders are reused between items.
                    holder.seckillBtn.setTextColor(holder.seckillBtnColors);
                    // Status "0" is the ended state and hides the countdown; "1", "2" and "3"
                    // start it and pick the status text, background and button text.
                    if ("0".equals(item.getStatus())) {
                        holder.seckillStatus.setText("秒杀结束");
                        holder.seckillStatus.setBackgroundResource(R.drawable.food_book_spike_end_status_shape);
                        holder.seckillBtn.setBackgroundResource(R.drawable.food_book_seckill_end_shape);
                        holder.seckillBtn.setText("立即抢购");
                        holder.mCountDownViewNew.setVisibility(View.GONE);
                    } else {
                        holder.mCountDownViewNew.setVisibility(View.VISIBLE);
                        // The countdown value is divided by 1000 before being passed as total
                        // seconds, so 90000 starts the view at 90 seconds.
                        holder.mCountDownViewNew.setTotalSecond((int) (Long.parseLong(item.getCountdown()) / 1000));
                        holder.mCountDownViewNew.start();
                        if ("1".equals(item.getStatus())) {
                            holder.seckillStatus.setText("抢购中");
                            holder.seckillStatus.setBackgroundResource(R.drawable.food_book_spike_now_status_shape);
                            holder.seckillBtn.setBackgroundResource(R.drawable.food_book_mealtype_shape);
                            holder.seckillBtn.setText("立即抢购");
                        } else if ("2".equals(item.getStatus())) {
                            holder.seckillStatus.setText("即将开始");
                            holder.seckillStatus.setBackgroundResource(R.drawable.food_book_spike_wait_status_shape);
                            holder.seckillBtn.setBackgroundResource(R.drawable.food_book_seckill_alarm_shape);
                            holder.seckillBtn.setText("设置提醒");
                        } else if ("3".equals(item.getStatus())) {
                            holder.seckillStatus.setText("即将开始");
                            holder.seckillStatus.setBackgroundResource(R.drawable.food_book_spike_wait_status_shape);
                            holder.seckillBtn.setBackgroundResource(R.drawable.food_detail_seckill_alarm_shape);
                            holder.seckillBtn.setText("取消设置");
                            holder.seckillBtn.setTextColor(Color.parseColor("#1EB666"));
                        }
                    }
                    // Seckill rows never show the add button or the plus label.
                    holder.add.setVisibility(View.GONE);
                    holder.plus_label.setVisibility(View.GONE);
                }

                //查看优惠券信息
                holder.price_coupon_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the coupon list for the price dialog from the item's plus
                        // coupons.
                        Bundle bd = new Bundle();
                        List<FoodPriceModel> list = new ArrayList<>();
                        for (int i = 0; i < item.getPluscoupon().size(); i++) {
                            // Each coupon entry's text is split on commas: the first part becomes
                            // the coupon name and the second the price, so each entry needs at
                            // least two parts.
                            String[] name = item.getPluscoupon().get(i).toString().split(",");
                            FoodPriceModel foodPriceModel = new FoodPriceModel();
                            foodPriceModel.setCoupon(name[0]);
                            foodPriceModel.setPrice(name[1]);
                            list.add(foodPriceModel);
                        }
                        bd.putSerializable("food_coupon", (Serializable) list);
                        FoodPriceDialogFragment rpdf = new FoodPriceDialogFragment();
                        CommomUtil.showDialog(getContext(), rpdf, "food_price", bd);
                    }
                });

                // Name and the labels below are bound for both layouts.
                holder.name.setText(item.getTcname());
                if (!TextUtils.isEmpty(item.getSortlabel())) {
                    holder.label4.setVisibility(View.VISIBLE);
                    holder.label4.setText(item.getSortlabel());
                } else {
                    holder.label4.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getDiscountlabel())) {
                    holder.labelCoupon.setVisibility(View.VISIBLE);
                    holder.labelCoupon.setText(item.getDiscountlabel());
                } else {
                    holder.labelCoupon.setVisibility(View.GONE);
                }
                // Comma-separated labels become tag views inside the flexbox.
                if (!TextUtils.isEmpty(item.getLabel())) {
                    holder.flexboxLayout.setVisibility(View.VISIBLE);
                    createTags(holder.flexboxLayout, null, item.getLabel());
                } else {
                    holder.flexboxLayout.setVisibility(View.GONE);
                }
                //创建可以load图片的Option(error,loading,CenterCrop)
                RequestOptions myOptions = new RequestOptions().
                        placeholder(R.drawable.icon_default_food).
                        error(R.drawable.icon_default_food).
                        transform(new CenterCropRoundCornerTransform(getContext(), 2));

                    // Any exception while starting the image load is ignored, so the rest of the
                    // row still binds.
                    try {
                        Glide.with(getContext()).
                                load(item.getPicture()).
                                apply(myOptions).
                                into(holder.img);
                    } catch (Exception e) {
                    }
                if (!TextUtils.isEmpty(item.getCf())) {
                    holder.food_cf.setVisibility(View.VISIBLE);
                    holder.food_cf.setText(item.getCf());
                } else {
                    holder.food_cf.setVisibility(View.GONE);
                }

                // A positive count restores the add button, hides the sold-out overlay and resets
                // the feedback color; otherwise the row shows sold-out styling with gray feedback
                // text.
                if (cnt > 0) {
                    holder.add.setAlpha(1);
                    holder.add.setBackgroundResource(R.drawable.icon_food_add);
                    holder.saleout.setVisibility(View.GONE);
                    holder.pic_bac.setVisibility(View.GONE);
                    holder.food_salesback.setTextColor(holder.salesbackColors);
                } else {
                    holder.add.setBackgroundResource(R.drawable.add_none);
                    holder.saleout.setVisibility(View.VISIBLE);
                    holder.pic_bac.setVisibility(View.VISIBLE);
                    holder.food_salesback.setTextColor(Color.rgb(153, 153, 153));
                }


            }
        }

        //在FlexboxLayout上绑定对应的标签View
        private void createTags(ViewGroup viewGroup, String cf, String tags) {
            // Clears old tags first because the flexbox belongs to a recycled holder; each tag
            // gets a 10 px right margin.
            viewGroup.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 10, 0);

            if (cf != null) {
                viewGroup.addView(createTv(cf), layoutParams);
            }

            // Labels are split on commas, one tag per part; empty or null labels hide the
            // container.
            if (tags!=null && !tags.equals("")) {
                String[] tag = tags.split(",");
                for (String s : tag) {
                    //循环添加子View
                    viewGroup.addView(createTv(s), layoutParams);
                }
            }else {
                viewGroup.setVisibility(View.GONE);
            }
        }

        /**
         * 创建并返回一个TextView
         */
        private TextView createTv(String s) {
            // Inflated without a parent, so its layout comes from the params passed to addView;
            // text is black at 8sp with 12/8 px padding.
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_home_tag, null);
            tv.setTextColor(Color.rgb(0, 0, 0));
            tv.setBackgroundResource(R.drawable.item_home_tag_shape);
            tv.setPadding(12,8,12,8);
            tv.setTextSize(8);
            tv.setText(s);
            return tv;
        }

        /**
         * Counts the footer too, since the shared list ends with its null entry.
         */
        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * The last position is always the footer, whatever item sits there.
         */
        @Override
        public int getItemViewType(int position) {
            return position == getItemCount() - 1 ? TYPE : super.getItemViewType(position);
        }

        /**
         * Set when the target row was off screen, so the next onScrolled call repeats the move
         * once the row has been laid out.
         */
        private boolean mShouldScroll;
        private RecyclerViewListener mScrollListener;

        /**
         * 滑动到指定位置
         */
        public void setSelection(int pos) {
            // n is a category index; it is passed on only when below the list's size, footer
            // included.
            if (pos < mList.size()) {
                moveToPosition(pos);
            }
        }

        /**
         * 滑动到指定位置
         */
        private void moveToPosition(int n) {
            // Picks one of three scroll strategies from where the category's first dish sits
            // relative to the visible rows.
            int firstItem = ((LinearLayoutManager) foodListContainer.getLayoutManager()).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) foodListContainer.getLayoutManager()).findLastVisibleItemPosition();
            // Converts the category index to a flat position: with offsets [0, 3, 5], category 2
            // maps to position 5.
            int pos = mTitleIntList.get(n);
            mShouldScroll = false;
            // The previous listener is removed before a new one is added, so only the listener
            // for the latest target is registered.
            foodListContainer.removeOnScrollListener(mScrollListener);
            mScrollListener = new RecyclerViewListener(n);
            foodListContainer.addOnScrollListener(mScrollListener);
            // A target at or above the first visible row is simply scrolled to.
            if (pos <= firstItem) {
                //如果要滑动的位置在当前列表中第一个显示的项目之前，直接使用scrollToPosition滑到指定位置
                foodListContainer.scrollToPosition(pos);
            } else if (pos <= lastItem) {
                //如果要滑动的位置在当前列表中第一个显示的项目之后，由于要显示到页面顶端，所以要计算出需要滑动项目的距离，再用scrollBy滑动
                int top = foodListContainer.getChildAt(pos - firstItem).getTop() - 50;
                // A visible target is scrolled by its current top minus 50 px, placing it 50 px
                // below the top; the child index assumes children are ordered from the first
                // visible row.
                foodListContainer.scrollBy(0, top);
            } else {
                //如果要滑动的位置在还没有显示，先使用scrollToPosition滑动到指定位置，再设置标志，在下一次移动的时候再调用，就能实现定位置
                foodListContainer.scrollToPosition(pos);
                // An off-screen target is first brought into view; the flag makes the listener
                // call moveToPosition again, which then takes the visible branch. For example,
                // with rows 1 to 4 visible and target 5, the second pass scrolls row 5 near the
                // top.
                mShouldScroll = true;
            }

        }

        /**
         * 添加滑动监听
         */
        class RecyclerViewListener extends RecyclerView.OnScrollListener {
            /**
             * The category index to retry once the first scroll has finished.
             */
            private int n = 0;

            RecyclerViewListener(int n) {
                this.n = n;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is cleared before retrying so the scroll caused by the retry does not
                // start yet another one.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    moveToPosition(n);
                }
            }
        }
    }
}
