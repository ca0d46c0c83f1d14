/*
 * Lets the user choose rows of one order, optionally lower each chosen row's price, and submit
 * them as a transfer. onCreate starts the detail request with the "orderid" extra; the response is
 * posted sticky and picked up by onMessageEvent, which fills the header and builds the list
 * adapter. The adapter keeps the checked flag and edited price per position, apart from the
 * recycled row views. The confirm click gathers the checked rows into a JSON array of detailid and
 * price and submits it; on retcode 0 the screen sets result 1002 and closes.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.OrderTcDetailModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferOrderActivity extends BaseActivity {
    private final String TAG = getClass().getName();

    private ListView mOrderTransferContainer;
    private Button mCancelbtn;
    private Button mConfirmBtn;
    private TransferOrderListAdapter mTransferOrderListAdapter;
    private TransferOrderListBean mTransferOrderListBean;
    /**
     * Meal type code from the response; every row uses it to look up its display name in the
     * application's meal type map.
     */
    private String mMealtype;
    private TextView mWarn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The request starts before super.onCreate, so its answer can arrive before the views are
        // set up.
        if (getIntent() != null) {
            String orderid = getIntent().getStringExtra("orderid");
            requestData(orderid);
        }
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.color_white).statusBarDarkFont(true).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_order_transfer);
        mOrderTransferContainer = (ListView) findViewById(R.id.transfer_order_list_container);
        mCancelbtn = (Button) findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mWarn = (TextView) findViewById(R.id.transfer_warn);
    }

    @Override
    protected void requestData() {

    }

    /**
     * Overload that takes the order id; the no-argument requestData above stays empty.
     */
    private void requestData(String orderid) {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getTransferOrderDetail(orderid), TransferOrderListBean.class, new ServiceRequest.RequestCallback<TransferOrderListBean>() {
            @Override
            public void onSuccess(TransferOrderListBean o) {
                hideLoadingDialog();
                // sticky: the answer may come before onStart registers this screen with the bus
                EventBus.getDefault().postSticky(o);
            }

            @Override
            public void onFail() {
                // On failure the list and header stay empty and nothing can be submitted.
                hideLoadingDialog();
            }
        });
    }

    /**
     * detailList is the JSON array text built in onClick, and ordertype is passed through
     * unchanged from the detail response.
     */
    private void postTransferData(String orderid, String detailList, String ordertype) {
        showLoadingDialog(R.string.loading_post_tr);
        ServiceRequest.doRequest(ApiManager.transferOrder(orderid, detailList, ordertype), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel o) {
                hideLoadingDialog();
                if (o.getRetcode() == 0) {
                    ToastUtil.show(R.string.toast_transfer_success);
                    // Result code 1002 tells the calling screen the transfer went through; a
                    // non-zero retcode leaves the result unset and the screen open.
                    setResult(1002);
                    TransferOrderActivity.this.finish();
                } else {
                    ToastUtil.show(o.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(TransferOrderListBean result) {
        // Removed at once so a later registration does not replay the same detail and rebuild the
        // adapter.
        EventBus.getDefault().removeStickyEvent(result);
        // A non-zero retcode is ignored silently: no header, no list and no message.
        if (result.getRetcode() == 0) {
            mTransferOrderListBean = result;
            TextView orderid = (TextView) findViewById(R.id.orderid_content);
            TextView termname = (TextView) findViewById(R.id.term_content);
            TextView time = (TextView) findViewById(R.id.order_transfer_time);
            orderid.setText(mTransferOrderListBean.getOrderid());
            termname.setText(mTransferOrderListBean.getTermname());
            // An empty terminal time leaves the view's layout text in place.
            if (!TextUtils.isEmpty(mTransferOrderListBean.getTerminaltime())) {
                time.setText(mTransferOrderListBean.getTerminaltime());
            }
            mWarn.setText(mTransferOrderListBean.getWarn());

            mMealtype = result.getMealtype();

            // Each new adapter starts with nothing checked and no edited prices.
            mTransferOrderListAdapter = new TransferOrderListAdapter(TransferOrderActivity.this, mTransferOrderListBean.getDetail_list());
            mOrderTransferContainer.setAdapter(mTransferOrderListAdapter);
        }
    }

    @Override
    protected void initListener() {
        mCancelbtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                CheckBox checkBox;
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonobj = null;
                int count = 0;
                // Focus is cleared before anything is read.
                View focused = getCurrentFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                // Collect the checked rows with their (possibly edited) prices
                for (int i = 0; mTransferOrderListAdapter != null && i < mTransferOrderListAdapter.getCount(); i++) {
                    if (mTransferOrderListAdapter.isItemChecked(i)) {
                        count += 1;
                        jsonobj = new JSONObject();
                        // The adapter was built from this same detail_list, so position i names
                        // the same row in both.
                        jsonobj.put("detailid", mTransferOrderListBean.getDetail_list().get(i).getDetailid());
                        // The price is sent as the text last entered for the row; focus is cleared
                        // first so the field's price check has run.
                        jsonobj.put("price", mTransferOrderListAdapter.getEnteredPrice(i));
                        jsonArray.add(jsonobj);
                    }
                }
                // Example: rows 0 and 2 checked, row 2 edited to "8", gives
                // [{"detailid":d0,"price":original0},{"detailid":d2,"price":"8"}]; with nothing
                // checked, nothing is sent and a toast is shown instead.
                if (count > 0) {
                    postTransferData(mTransferOrderListBean.getOrderid(), jsonArray.toString(), mTransferOrderListBean.getOrdertype());
                } else {
                    ToastUtil.show(R.string.toast_no_tc);
                }
                break;
        }
    }

    /**
     * Detail response for one order, holding the header fields and the rows in detail_list.
     */
    static class TransferOrderListBean extends ResponseModel {
        private String orderid;
        private String remark;
        private String mealtype;
        private String cnt;
        private String price;
        private String orderdate;
        private String status;
        private String ordertype;
        private String ordertime;
        private String terminaltime;
        private String termname;
        private List<OrderTransferTcModel> detail_list;
        private String warn;

        public String getTerminaltime() {
            return terminaltime;
        }

        public void setTerminaltime(String terminaltime) {
            this.terminaltime = terminaltime;
        }

        public String getWarn() {
            return warn;
        }

        public void setWarn(String warn) {
            this.warn = warn;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMealtype() {
            return mealtype;
        }

        public void setMealtype(String mealtype) {
            this.mealtype = mealtype;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getTermname() {
            return termname;
        }

        public void setTermname(String termname) {
            this.termname = termname;
        }

        public List<OrderTransferTcModel> getDetail_list() {
            return detail_list;
        }

        public void setDetail_list(List<OrderTransferTcModel> detail_list) {
            this.detail_list = detail_list;
        }
    }

    /**
     * Adds the detailid that the transfer request sends back for each chosen row.
     */
    static class OrderTransferTcModel extends OrderTcDetailModel {
        private static final long serialVersionUID = 1099727617031036732L;
        private String detailid;

        public String getDetailid() {
            return detailid;
        }

        public void setDetailid(String detailid) {
            this.detailid = detailid;
        }
    }

    /**
     * Row state is kept in the adapter by position instead of in row views, because ListView
     * reuses a view for other positions as it scrolls.
     */
    class TransferOrderListAdapter extends BaseListAdapter<OrderTransferTcModel> {
        private Map<String, MealtypeItemModel> hashmap = BaseApplication.getMealtypeMap();
        /**
         * Position to checked flag; a position never touched reads as false.
         */
        private final SparseBooleanArray mChecked = new SparseBooleanArray();
        /**
         * Position to price text typed by the user; only positions whose field has changed have an
         * entry.
         */
        private final SparseArray<String> mPrices = new SparseArray<>();

        private boolean isItemChecked(int position) {
            return mChecked.get(position);
        }

        private String getEnteredPrice(int position) {
            // Falls back to the row's original price when nothing was typed, e.g. an untouched row
            // 3 returns getItem(3).getPrice(), and after typing "8" it returns "8".
            return mPrices.get(position, getItem(position).getPrice());
        }

        TransferOrderListAdapter(Context context, List<OrderTransferTcModel> list) {
            super(context, list);
        }

        class ViewHolder {
            TextView tcname;
            EditText tcprice;
            CheckBox checkBox;
            ImageView pic;
            TextView mealtype;
            TextWatcher priceWatcher;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_order_transfer, parent, false);
                viewHolder.tcname = convertView.findViewById(R.id.tc_name);
                viewHolder.tcprice = convertView.findViewById(R.id.tc_price);
                viewHolder.checkBox = convertView.findViewById(R.id.tc_check);
                viewHolder.pic = convertView.findViewById(R.id.reansfer_tc_pic);
                viewHolder.mealtype = convertView.findViewById(R.id.transfer_mealtype);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tcname.setText(getItem(position).getTcname());
            // The old watcher is detached before setText; otherwise a reused view would write this
            // row's price into the slot of the position it showed before.
            if (viewHolder.priceWatcher != null) {
                viewHolder.tcprice.removeTextChangedListener(viewHolder.priceWatcher);
            }
            viewHolder.tcprice.setText(getEnteredPrice(position));
            // A new watcher captures this position, so each edit is stored for the row now on
            // screen.
            viewHolder.priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mPrices.put(position, s.toString());
                }
            };
            viewHolder.tcprice.addTextChangedListener(viewHolder.priceWatcher);
            // The listener is cleared before setChecked so restoring the flag on a reused view
            // does not overwrite the previous position's entry.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(mChecked.get(position));
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mChecked.put(position, isChecked);
                }
            });
            GlideUtil.loadtc(getmContext(), getItem(position).getPicture(), viewHolder.pic, null);
            // Every row shows the same meal name, the one for the order's meal type.
            viewHolder.mealtype.setText(hashmap.get(mMealtype).getMealname());
            // An entered price may not exceed the original one
            viewHolder.tcprice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Console.log(getClass().getName(), hasFocus + "");
                    // Checked only on focus loss. Example: original "10" and typed "12" gives a
                    // toast and the text "10.0" from String.valueOf, which the watcher then stores
                    // in mPrices; text that does not parse as a number is left as typed.
                    if (!hasFocus) {
                        String n = ((EditText) v).getText().toString();
                        float oldPrice = Float.parseFloat(getItem(position).getPrice());
                        try {
                            float f = Float.parseFloat(n);
                            if (f > oldPrice) {
                                ToastUtil.show(R.string.toast_transfer_toast_top);
                                ((EditText) v).setText(String.valueOf(oldPrice));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
