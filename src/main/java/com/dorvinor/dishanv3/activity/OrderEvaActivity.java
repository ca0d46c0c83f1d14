/*
 * Lets the user review a fetched order. It loads the order detail and shows one row per item, each
 * with a rating bar, a text box and a photo picker, plus a bad/normal/good choice for the whole
 * order; then it posts everything as a JSON array. The fetched detail travels through EventBus to
 * a main-thread subscriber that builds the list adapter, and finished uploads follow the same
 * route as an Integer message that refreshes the list. mCurrIndex is shared state: a row's upload
 * button sets it, and both onActivityResult and the upload callback read it to know which item the
 * photos belong to. Each item keeps its local photo paths in picList, mUploadImgList holds the
 * server paths per row, and pathMap links the two so that removing a thumbnail can drop both.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.fragment.orderChildrenFragment.WaitEvaOrderFragment;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through the router path below; reads "orderid", "orderdate" and "mealtype" string extras
 * from the launching intent.
 */
@Route(path = "/order/orderEva")
public class OrderEvaActivity extends BaseActivity {

    /**
     * Used here only as the log tag when a rating is turned into a score.
     */
    private final String TAG = getClass().getName();
    /**
     * Cap on server-side photos per item; the upload button compares the row's set in
     * mUploadImgList against it.
     */
    private static final int MAX_UPLOAD_NUM = 3;

    private Button mCommitBtn;
    private ListView mOrderListContainer;
    private OrderEvaListAdapter mOrderEvaListAdapter;
    private OrderDetailListBean mOrderDetailListBean;
    private String mOrderid;
    private String mOrderdate;
    private String mMealtype;
    /**
     * Row whose upload button was tapped last; read later when the picker result and the upload
     * reply arrive.
     */
    private int mCurrIndex;

    private EditText currentHasFocusEditText = null;
    private TextView mEvaPrice;
    private LinearLayout mBadLin,mNormalLin,mGoodLin;
    private ImageView mBadIv,mNormalIv,mGoodIv;
    private TextView mBadTv,mNormalTv,mGoodTv,mEvaTime;
    /**
     * Overall verdict sent with the evaluation: "0" bad, "1" normal, "2" good. initselectedNormal
     * sets it to "1" when the view is built, and the three verdict buttons change it after that.
     */
    private static String chooseType;
    //按条目位置存放服务器返回的已上传图片地址
    private HashMap<String, Set<String>> mUploadImgList = new HashMap<>();
    //本地图片地址到服务器图片地址的映射
    private HashMap<String,String> pathMap = new HashMap<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
        Intent intent = getIntent();
        // Data is fetched only when an order id was passed; without one, nothing is requested and
        // no adapter is set.
        if (intent != null && intent.getStringExtra("orderid") != null) {
            mOrderid = intent.getStringExtra("orderid");
            mOrderdate = intent.getStringExtra("orderdate");
            mMealtype = intent.getStringExtra("mealtype");
            requestData(mOrderid);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_eva);
        mOrderListContainer = findViewById(R.id.order_list_container);
        mCommitBtn = findViewById(R.id.eva_commit_btn);
        mEvaPrice =findViewById(R.id.order_eva_price);
        mBadLin = findViewById(R.id.order_eva_bad_Lin);
        mNormalLin = findViewById(R.id.order_eva_normal_Lin);
        mGoodLin = findViewById(R.id.order_eva_good_Lin);
        mBadIv = findViewById(R.id.order_eva_bad_bac);
        mNormalIv = findViewById(R.id.order_eva_normal_bac);
        mGoodIv =findViewById(R.id.order_eva_good_bac);
        mBadTv = findViewById(R.id.order_eva_bad_tv);
        mNormalTv = findViewById(R.id.order_eva_normal_tv);
        mGoodTv = findViewById(R.id.order_eva_good_tv);
        mEvaTime =findViewById(R.id.order_eva_logistics_time);
        initselectedNormal();
    }



    @Override
    protected void initListener() {
        mCommitBtn.setOnClickListener(this);
        //点击差评中评好评
        mBadLin.setOnClickListener(this);
        mNormalLin.setOnClickListener(this);
        mGoodLin.setOnClickListener(this);
    }

    /**
     * Left empty; loading goes through the overload below, which onCreate calls with the order id.
     */
    @Override
    protected void requestData() {
    }

    private void requestData(String orderid) {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getOrderDetail(orderid), OrderDetailListBean.class, new ServiceRequest.RequestCallback<OrderDetailListBean>() {
            @Override
            public void onSuccess(OrderDetailListBean orderDetailListBean) {
                hideLoadingDialog();
                // The result is posted rather than applied here, so the subscriber
                // onMessageEvent(OrderDetailListBean) receives it on the main thread and builds
                // the list.
                EventBus.getDefault().post(orderDetailListBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * judge_list is the JSON array string built in onClick; chooseType is read when the request is
     * made, so the verdict tapped last is the one sent.
     */
    private void postEvaContent(String orderid,String judge_list) {
        showLoadingDialog(R.string.loading_post_eva);

        ServiceRequest.doRequest(ApiManager.putOrderEva(orderid, judge_list, chooseType), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                // Retcode 0 counts as success and moves on through toScratchView. Any other code
                // shows the server's errmsg and keeps the screen open so the user can submit
                // again.
                if (responseModel.getRetcode() == 0) {
                    ToastUtil.show(R.string.eva_commit_success);
                    toScratchView();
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

    /**
     * Only a retcode of 0 is applied. The adapter wraps the bean's tclist directly, so edits made
     * in rows land in the same objects that onClick later serializes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderDetailListBean orderDetailListBean) {
        if (orderDetailListBean.getRetcode() == 0) {
            // The push time label is hidden when the value is null or empty.
            if(orderDetailListBean.getPushtime() !=null && !"".equals(orderDetailListBean.getPushtime())) {
                mEvaTime.setVisibility(View.VISIBLE);
                mEvaTime.setText(orderDetailListBean.getPushtime());
            } else {
                mEvaTime.setVisibility(View.GONE);
            }
            mOrderDetailListBean = orderDetailListBean;
            mOrderEvaListAdapter = new OrderEvaListAdapter(this,mOrderDetailListBean.getTclist());
            mOrderListContainer.setAdapter(mOrderEvaListAdapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer what) {
        // 10001 is the value uploadPickerImg posts after adding photos; redrawing makes getView
        // rebuild each row's thumbnails from picList.
        if (what == 10001) {
            mOrderEvaListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads newly picked local files, passing 2 and the order id to okHttpUpload, and expects a
     * reply string that lists the server paths.
     */
    private void uploadPickerImg(List<String> imgUrls) {
        showLoadingDialog("正在上传图片，请稍后");
        ServiceRequest.okHttpUpload(imgUrls, 2,mOrderid, new ServiceRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoadingDialog();
                // mCurrIndex is read when the reply arrives, so the photos go to the row whose
                // button was tapped last.
                int index = mCurrIndex;
                // The character class splits on an ASCII comma, a '|' or a full-width comma; for
                // example "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"].
                String[] uploadedPaths = s.split("[,|，]");

                Set<String> list =mUploadImgList.get(index+"");

                for (int i = 0; i < uploadedPaths.length; i++) {
                    //uploadedPaths[i] 为服务器返回的图片地址
                    //用pathMap暂存下来本地图片地址和远程图片地址
                    // imgUrls.get(i) 为本地图片地址
                    pathMap.put(imgUrls.get(i),uploadedPaths[i]);
                    // A row's set is created on its first upload. Keys are the row index as a
                    // string, such as "0" for the first item.
                    if (list == null) {

                        list = new HashSet<>();
                        mUploadImgList.put(index+"", list);
                    }
                   list.add(uploadedPaths[i]);

                }
                // Local paths go into the item's picList for thumbnails; it is a set, so repeats
                // are ignored.
                mOrderDetailListBean.getTclist().get(index).getPicList().addAll(imgUrls);
                EventBus.getDefault().post(10001);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eva_commit_btn:
                if (mOrderDetailListBean == null) {
                    break;
                }
                JSONArray array = new JSONArray();
                // Each list item becomes one JSON object, in list order.
                for(int i=0;i<mOrderDetailListBean.getTclist().size();i++){
                    OrderDetailListBean.TclistBean itemListBean = mOrderDetailListBean.getTclist().get(i);
                    JSONObject obj = new JSONObject();
                    String picture = "";
                    if (mUploadImgList != null && mUploadImgList.get(i+"")!= null && mUploadImgList.get(i+"").size() > 0) {
                        // Set.toString gives "[a, b]", and the regex strips '[', ']' and '|',
                        // leaving "a, b". The order follows HashSet iteration, not upload order.
                        picture = mUploadImgList.get(i + "").toString().replaceAll("[\\[|\\]]", "");
                    }
                    obj.put("picture",picture);

                    // Null or empty text is sent as "" without going through CommomUtil.encode.
                    if (itemListBean.getContent() != null && !itemListBean.getContent().equals("")) {
                        obj.put("judge",CommomUtil.encode(itemListBean.getContent()));
                    } else {
                        obj.put("judge","");
                    }
                    obj.put("tccode",itemListBean.getTccode());
                    // The score lies between 0.2 and 1.0 when it comes from the rating bar, or
                    // stays at the default 0.8 if the bar was never touched.
                    obj.put("score",itemListBean.getScore());
                    array.add(obj);
                }
                Console.log("带上传数据",array.toJSONString());
                postEvaContent(mOrderid,array.toString());
                break;

            // Each verdict button both highlights itself and records the code that is sent on
            // submit.
            case R.id.order_eva_bad_Lin:
                selectedEva("0");
                chooseType="0";
                break;
            case R.id.order_eva_normal_Lin:
                selectedEva("1");
                chooseType="1";
                break;
            case R.id.order_eva_good_Lin:
                selectedEva("2");
                chooseType="2";
                break;
        }
    }

    /**
     * Called only after a successful submit; it routes to the card screen for this order and
     * closes this one.
     */
    private void toScratchView() {
        Router.route2openCard(mOrderid);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its chosen local paths under "SELECTED_PHOTOS".
        if (resultCode==RESULT_OK && requestCode==PhotoPicker.REQUEST_CODE){
            List<String> picturePath = data.getStringArrayListExtra("SELECTED_PHOTOS");

            Set<String> list =  mOrderDetailListBean.getTclist().get(mCurrIndex).getPicList();

            // 过滤掉已经上传过的图片
            picturePath.removeAll(list);


            if (picturePath.size() > 0) {
                uploadPickerImg(picturePath);
            }
        }
    }

    /**
     * The flag is set both here and in onDestroy, so it ends up true however the screen closes.
     */
    @Override
    public void finish() {
        WaitEvaOrderFragment.flag = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        WaitEvaOrderFragment.flag = true;
        super.onDestroy();
    }

    /**
     * Binds each tclist item to a row and writes the user's text and rating straight back into
     * that item.
     */
    class OrderEvaListAdapter extends BaseListAdapter<OrderDetailListBean.TclistBean> {

        /**
         * -1 means no row; set to a row's position when a touch on its text box is released.
         */
        private int editTextHasFocusPosition = -1;
        /**
         * Meal names looked up by the mealtype code from the intent; the same name shows on every
         * row.
         */
        private Map<String, MealtypeItemModel> hashmap = BaseApplication.getMealtypeMap();

        OrderEvaListAdapter(Context context, List<OrderDetailListBean.TclistBean> list) {
            super(context, list);
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            final int position = pos;
            ViewHolder viewHolder;
            // Only the fixed views go in the holder; the picker container and upload button are
            // looked up on every bind.
            if (view == null) {
                view = LayoutInflater.from(getmContext()).inflate(R.layout.item_order_eva_commit, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.name = view.findViewById(R.id.tc_name);
                viewHolder.orderdate = view.findViewById(R.id.tc_orderdate);
                viewHolder.mealtype = view.findViewById(R.id.tc_mealtype);
                viewHolder.ratingBar = view.findViewById(R.id.eva_rate);
                viewHolder.content = view.findViewById(R.id.eva_content);
                viewHolder.cnt = view.findViewById(R.id.order_eva_cnt);
                viewHolder.mTcPic =  view.findViewById(R.id.order_eva_commit_pic);
                viewHolder.price = view.findViewById(R.id.order_eva_price);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            FlexboxLayout pickerImgContainer = view.findViewById(R.id.picker_img_container);
            final ImageButton uploadBtn = view.findViewById(R.id.upload_btn);
            // Thumbnails are rebuilt from picList on every bind, because a recycled row may still
            // hold another item's images.
            if(getItem(position).getPicList()!=null) {
                createPickerImg(position, getItem(position).getPicList(), pickerImgContainer);
            }


            if(!TextUtils.isEmpty(getItem(position).getPrice())){
                viewHolder.price.setText("￥"+getItem(position).getPrice());
            }

            // Listeners are set on every bind and capture this call's position, so they act on the
            // item the row currently shows.
            uploadBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Records the row before the picker opens; onActivityResult and
                    // uploadPickerImg rely on it.
                    mCurrIndex=position;
                    int size = 0;
                    if(mUploadImgList.get(mCurrIndex+"")!=null) {

                        size = mUploadImgList.get(mCurrIndex + "").size();
                    }
                    // For example, with 2 photos uploaded the picker allows 1 more; with 3 it
                    // shows the limit toast instead.
                    if(size< MAX_UPLOAD_NUM ) {
                        pickerPicture(size);
                    } else {
                        ToastUtil.show("最多只能上传"+MAX_UPLOAD_NUM+"张图片");
                    }
                }
            });

            viewHolder.content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Action value 1 is MotionEvent.ACTION_UP. Returning false lets the EditText
                    // still handle the touch, including taking focus.
                    if(event.getAction() == 1) {
                        editTextHasFocusPosition = position;
                    }
                    return false;
                }
            });

            if (viewHolder.contentWatcher != null) {
                viewHolder.content.removeTextChangedListener(viewHolder.contentWatcher);
            }
            viewHolder.content.setText(getItem(position).getContent() == null ? "" : getItem(position).getContent());
            viewHolder.contentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change is stored on the item, so the text survives row recycling and
                    // onClick can read it.
                    getItem(position).setContent(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            viewHolder.content.addTextChangedListener(viewHolder.contentWatcher);

            // ListView rebinds rows when it redraws, for example after notifyDataSetChanged, so
            // focus is given back to the row touched last and cleared on the others.
            if(pos == editTextHasFocusPosition) {
                viewHolder.content.requestFocus();
                currentHasFocusEditText = viewHolder.content;
            } else {
                viewHolder.content.clearFocus();
            }

            viewHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Maps stars to a 0–1 score: 3 stars give 0.6, and 0 stars give 0.0, which is
                    // raised to 0.2, so the lowest score ever set is 0.2.
                    double score = rating / 5.0;
                    if (score < 0.2) score = 0.2;
                    Log.e(TAG,score+"");
                    getItem(position).setScore(score);
                }
            });
            viewHolder.ratingBar.setRating((float) (getItem(position).getScore() * 5));
            viewHolder.name.setText(getItem(position).getTcname());
            viewHolder.orderdate.setText(mOrderdate);
            // The lookup uses the intent's mealtype code, not a value from the item.
            viewHolder.mealtype.setText(hashmap.get(mMealtype).getMealname());
            viewHolder.cnt.setText("x"+getItem(position).getCnt());
            GlideUtil.loadicon(getmContext(), getItem(pos).getPicture(),viewHolder.mTcPic, null);
            return view;
        }

        class ViewHolder {
            TextView name,orderdate,mealtype,cnt,price;
            RatingBar ratingBar;
            EditText content;
            TextWatcher contentWatcher;
            ImageView mTcPic;
        }

        /**
         * The picker only allows the free slots, 3 minus size; with size 1 the user can choose 2.
         * Camera is on and GIFs are off, and the result comes back to onActivityResult under
         * PhotoPicker.REQUEST_CODE.
         */
        private void pickerPicture(int size) {
                PhotoPicker.builder()
                        .setPhotoCount(3-size)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(OrderEvaActivity.this, PhotoPicker.REQUEST_CODE);
        }

        /**
         * Clears the container, then adds one square thumbnail, upload_size pixels on each side,
         * for every local path in list.
         */
        private void createPickerImg(final int position, final Set<String> list, final ViewGroup viewGroup) {
            int size = getResources().getDimensionPixelSize(R.dimen.upload_size);
            RequestOptions requestOptions = new RequestOptions();
            viewGroup.removeAllViews();
            requestOptions.centerCrop();
            for (final String u : list) {
                Uri uri = Uri.fromFile(new File(u));
                final ImageView img = new ImageView(getmContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setPadding(6, 6, 6, 6);
                img.setLayoutParams(lp);
                img.setBackgroundResource(R.drawable.border_cc_with_radius);
                // Tapping a thumbnail removes the view, removes the local path from picList, and
                // removes the matching server path (found through pathMap) from the row's upload
                // set, so the photo is neither shown nor submitted.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // 取出来的是远程图片地址
                        String i = pathMap.get(u);
                        viewGroup.removeView(img);
                        list.remove(u);
                        mUploadImgList.get(position+"").remove(i);

                    }
                });

                // Exceptions thrown while starting the Glide load are caught, so one bad path does
                // not stop the remaining thumbnails from being added.
                try{
                    Glide.with(getmContext()).asBitmap().load(uri).transition(BitmapTransitionOptions.withCrossFade()).apply(requestOptions).into(img);
                }catch(Exception e){

                }
                // The size arguments replace the MATCH_PARENT params set above, giving each
                // thumbnail a fixed square.
                viewGroup.addView(img,size,size);
            }
        }
    }


    /**
     * Order detail response; tclist holds one entry per list row, and its order fixes the row
     * positions used as keys throughout the screen.
     */
    static class OrderDetailListBean extends ResponseModel {
        private String mealtype;
        private String pushtime;
        private String orderdate;
        private String orderid;
        private List<TclistBean> tclist;

        public String getPushtime() {
            return pushtime;
        }

        public void setPushtime(String pushtime) {
            this.pushtime = pushtime;
        }

        public void setMealtype(String mealtype) {
            this.mealtype = mealtype;
        }

        public String getMealtype() {
            return mealtype;
        }

        public String getOrderdate() {
            return orderdate;
        }
        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }
        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public List<TclistBean> getTclist() {
            return tclist;
        }

        public void setTclist(List<TclistBean> tclist) {
            this.tclist = tclist;
        }

        /**
         * One item of the order. content, score and picList are filled in by this screen, and the
         * other fields come with the response.
         */
        public static   class TclistBean {
            private String content;
            private String picture;
            private String price;
            public void setPrice(String price) {
                this.price = price;
            }
            public String getPrice() {
                return price;
            }

            /**
             * Local file paths of this item's uploaded photos; it starts as an empty set, so
             * adding works before any upload.
             */
            private Set<String> picList = new  HashSet<>();
            /**
             * Default score, equal to 4 stars under the rating-to-score mapping in getView.
             */
            private double score = 0.8;
            private String tcname;
            private String cnt;
            private String tccode;

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getPicture(){
                return picture;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public Set<String> getPicList() {
                return picList;
            }

            public void setPicList(Set<String> picList) {
                this.picList = picList;
            }

            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }

            public String getTcname() {
                return tcname;
            }

            public void setTcname(String tcname) {
                this.tcname = tcname;
            }

            public String getTccode() {
                return tccode;
            }

            public void setTccode(String tccode) {
                this.tccode = tccode;
            }

        }
    }
    /**
     * Resets all three verdicts, then highlights the one matching type; any other value leaves all
     * three unselected.
     */
    public void  selectedEva(String type){
        initselected();
        switch (type){
            case "0":
                mBadIv.setImageResource(R.drawable.review_bad_selected);
                mBadTv.setTextColor(Color.parseColor("#FD3C1D"));
                break;
            case "1":
                mNormalIv.setImageResource(R.drawable.review_normal_selected);
                mNormalTv.setTextColor(Color.parseColor("#FD3C1D"));
                break;
            case "2":
                mGoodIv.setImageResource(R.drawable.review_good_selected);
                mGoodTv.setTextColor(Color.parseColor("#FD3C1D"));
                break;
        }
    }
    /**
     * Puts all three verdict icons and labels into their unselected look.
     */
    public void initselected(){
        mBadIv.setImageResource(R.drawable.review_bad_noselected);
        mBadTv.setTextColor(Color.parseColor("#999999"));
        mNormalIv.setImageResource(R.drawable.review_normal_noselected);
        mNormalTv.setTextColor(Color.parseColor("#999999"));
        mGoodIv.setImageResource(R.drawable.review_good_noselected);
        mGoodTv.setTextColor(Color.parseColor("#999999"));
    }
    /**
     * Default state when the view is built: the normal verdict is highlighted and chooseType is
     * set to "1" to match.
     */
    public void initselectedNormal(){
        chooseType = "1";
        mBadIv.setImageResource(R.drawable.review_bad_noselected);
        mBadTv.setTextColor(Color.parseColor("#999999"));
        mNormalIv.setImageResource(R.drawable.review_normal_selected);
        mNormalTv.setTextColor(Color.parseColor("#FD3C1D"));
        mGoodIv.setImageResource(R.drawable.review_good_noselected);
        mGoodTv.setTextColor(Color.parseColor("#999999"));
    }
}
