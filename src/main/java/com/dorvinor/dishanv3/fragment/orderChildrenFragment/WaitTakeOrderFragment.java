/*
 * Shows the logged-in user's orders that are waiting for pickup as a list of cards. Each card has
 * a QR code, a take code, cells, a pickup time and a terminal name, plus nested lists of items
 * grouped by cf_list entry. lazyRequestData fetches the list through ServiceRequest and posts it
 * on the EventBus. On failure it posts the copy cached on disk under an MD5 key instead, so both
 * paths end in onMessageEvent on the main thread. For retcode 0 that handler installs
 * WaitTakeOrderAdapter inside MealtypeProxy's finish callback and rewrites the cache. Each row
 * picks a newer or older layout by showlayout, encodes its QR code off the main thread and binds a
 * CflistAdapter, whose rows bind a detailAdapter in turn.
 */
package com.dorvinor.dishanv3.fragment.orderChildrenFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.MD5;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.BoxLayoutActivity;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.ScanActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.fragment.BaseLazyFragment;
import com.dorvinor.dishanv3.fragment.BaseRefreshFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.OrderOpenDialog;
import com.dorvinor.dishanv3.model.CfListModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.OrderTcDetailModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CacheFileUtil;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.DateUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazy-loading order tab that also acts as the refresh listener; a pull-to-refresh simply reruns
 * the same request path as the first lazy load.
 */
public class WaitTakeOrderFragment extends BaseLazyFragment implements BaseRefreshFragment.onRefreshListener{

    /**
     * ListView that receives a brand-new WaitTakeOrderAdapter on each successful load instead of
     * having an existing adapter updated.
     */
    private ListView mListContainer;

    /**
     * Rows for the adapter. onMessageEvent replaces this list wholesale rather than appending to
     * it, and the adapter constructor reads it, so a new adapter must be built after each
     * replacement.
     */
    private List<WaitTakeOrderListBean.OrderListBean> mList = new ArrayList<>();
    /**
     * Order remembered by confirm just before ScanActivity is launched; onResume hands it to
     * route2layout when showLayout is set, so it must be non-null by then.
     */
    private WaitTakeOrderListBean.OrderListBean mItem;

    private FragmentManager manager;
    private FragmentTransaction ft;

    /**
     * Public and static, so it can be set without a reference to this fragment. onResume consumes
     * it once, opening the box layout for mItem and resetting it to false so a later resume does
     * not open it again.
     */
    public static boolean showLayout = false;

    /**
     * Header strip shown only while a successful list is on screen; both the login prompt and the
     * empty state hide it.
     */
    private LinearLayout mTopScroll;

    /**
     * Both adapters are overwritten on every bind, so each holds only the adapter created for the
     * most recently bound row.
     */
    private detailAdapter mDetailAdapter;
    private CflistAdapter mCflistAdapter;

    /**
     * The super call runs first, then the one-shot showLayout check; route2layout reads mItem's
     * fields and needs an attached activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(showLayout){
            route2layout(mItem);
            showLayout = false;
        }
    }

    static {
        // Sets the lowest error correction level in QRCodeEncoder's static hint map once, at class
        // load. Every QR code encoded below uses it, and so does any other QRCodeEncoder use in
        // the same process.
        QRCodeEncoder.HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
    }
    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_order_wait_eva);
    }

    /**
     * Both load paths later touch mTopScroll and mListContainer, so these lookups must happen
     * before any data arrives.
     */
    @Override
    protected void initView() {
        mListContainer = (ListView) findViewById(R.id.list_container);
        mTopScroll = (LinearLayout) findViewById(R.id.order_top_scroll_L1);
        manager = getFragmentManager();
    }

    /**
     * No listeners are set up at fragment level; every click handler is attached per row inside
     * the adapter.
     */
    @Override
    protected void initListener() {

    }

    /**
     * A logged-in user triggers a network fetch whose result reaches onMessageEvent through the
     * EventBus. That result is either the fresh bean or, on failure, the last cached bean; with no
     * cache present nothing is posted at all. A logged-out user gets the login prompt instead and
     * no request is made.
     */
    @Override
    protected void lazyRequestData() {
        if(BaseApplication.checkUserLogin()){
            ServiceRequest.doRequest(ApiManager.getWaitTakeOrder(), WaitTakeOrderListBean.class, new ServiceRequest.RequestCallback<WaitTakeOrderListBean>() {
                @Override
                public void onSuccess(WaitTakeOrderListBean bean) {
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void onFail() {
                    // The cache key is the MD5 digest of a fixed name, the same key onMessageEvent
                    // writes under, so a failed request falls back to the last successful
                    // response.
                    WaitTakeOrderListBean bean = (WaitTakeOrderListBean) CacheFileUtil.readCache(MD5.getMessageDigest("orderWt.data".getBytes()));
                    if (bean != null) {
                        EventBus.getDefault().post(bean);
                    }
                }
            });
        }else{
            // Logged-out state: hides the header and shows an empty view whose button opens login
            // with request code 1001. onActivityResult matches that code to reload.
            mTopScroll.setVisibility(View.GONE);
            showEmpty(getResString(R.string.empty_login_order), getResString(R.string.btn_login_new), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1001);
                }
            });
            // The refresh indicator is stopped here directly because this path makes no request
            // that would reach onMessageEvent.
            refreshFinish();
        }
    }

    /**
     * Receives beans from both the network and the cache on the main thread, so touching views
     * here is allowed. Refresh stops first in every case. retcode 0 shows the list; any other
     * value shows the empty state, whose button casts the host to MainActivity and switches it to
     * home tab 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final WaitTakeOrderListBean bean){
        refreshFinish();
        if ( bean.getRetcode() ==0) {
            showContent();
            // Rows look up meal names in BaseApplication's meal type map, so both the list swap
            // and the new adapter wait for the proxy's finish callback. The header is made visible
            // at the same point.
            new MealtypeProxy(new MealtypeProxy.onGetMealtypeListListener() {
                @Override
                public void onGetMealtypeListFinish() {
                    mTopScroll.setVisibility(View.VISIBLE);
                    mList = bean.getOrder_list();
                    mListContainer.setAdapter(new WaitTakeOrderAdapter());
                }
            });

            // Runs on every retcode 0 bean, including one that was itself read back from the
            // cache, and overwrites the previous cached copy.
            CacheFileUtil.writeFile(MD5.getMessageDigest("orderWt.data".getBytes()), bean);
        } else {
            mTopScroll.setVisibility(View.GONE);
            showEmpty(getResString(R.string.order_wait_take_empty), getResString(R.string.order_to_pre_new), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).gotoHomeFragment(0);
                }
            });
        }
    }

    /**
     * Pull-to-refresh goes through the full lazy load path, including the login check and the
     * cache fallback.
     */
    @Override
    public void onRefreshData() {
        lazyRequestData();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Encodes qrCode on a background thread into a square bitmap, black on white, sized by the
     * qr_size dimension, with the given drawable decoded as its logo. The result is set on
     * imageView on the main thread. Each call starts its own AsyncTask, and the final flag-free
     * parameters are captured by the task.
     */
    private void createEnglishQRCodeWithLogo(final String qrCode, final ImageView imageView, final int logo) {
        // The same application context later serves the failure toast, after the task has finished
        // and the fragment may have gone.
        final Context context = imageView.getContext().getApplicationContext();
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Resources come from the application context, so the task does not need the
                // fragment attached.
                Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), logo);
                return QRCodeEncoder.syncEncodeQRCode(qrCode, context.getResources().getDimensionPixelSize(R.dimen.qr_size), Color.BLACK, Color.WHITE, logoBitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap from the encoder means encoding failed; the image view keeps
                // whatever it showed before and a short toast is displayed instead.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(context, "生成带logo的英文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    /**
     * Opens BoxLayoutActivity from the host activity, passing the order's layout, cells and
     * terminal name as string extras under the keys layout, cells and termname.
     */
    private void route2layout(WaitTakeOrderListBean.OrderListBean item){
        String layout = item.getLayout();
        String cells = item.getCells();
        String termname = item.getTermname();

        Intent it = new Intent(getActivity(), BoxLayoutActivity.class);
        it.putExtra("layout", item.getLayout());
        it.putExtra("cells", item.getCells());
        it.putExtra("termname", item.getTermname());
        getActivity().startActivity(it);
    }

    /**
     * Request 1001 comes from the login button. If the user is logged in afterwards, the swipe
     * layout's auto refresh reloads the list. Any other code, or 1001 with the user still logged
     * out, goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && BaseApplication.checkUserLogin()) {
            getSwipeLayout().autoRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * List adapter over the order rows. mHashMap holds the map returned by BaseApplication at
     * construction, so every row bound later uses that same map.
     */
    class WaitTakeOrderAdapter extends BaseListAdapter<WaitTakeOrderListBean.OrderListBean> {
        /**
         * Keyed by the order's mealtype string and read once per bind for both meal labels.
         */
        Map<String,MealtypeItemModel> mHashMap = BaseApplication.getMealtypeMap();

        WaitTakeOrderAdapter() {
            // Passes mList as it is at construction; reassigning the field later does not reach
            // this adapter, which is why onMessageEvent builds a new one.
            super(getActivity(), mList);
        }

        /**
         * Builds the card for one order. It reuses the holder when convertView is recycled, then
         * branches on showlayout: "1" gives the newer card, and any other value, including null,
         * gives the older one. Last it fills the fields that both layouts share.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WaitTakeOrderListBean.OrderListBean item = (WaitTakeOrderListBean.OrderListBean) getItem(position);
            // Example: for an orderdate of the form Y-M-D, getDate yields the weekday text
            // followed by (M/D). The pickup line then becomes the label, that text, a space and
            // taketimes.
            String takeTcTimeText = "取餐时间：";
            String weekdayText = getDate(item.getOrderdate());
            String termNameText = "取餐柜：" + item.getTermname();
            takeTcTimeText +=weekdayText + " " + item.getTaketimes();
            // order_take_code and order_cells are format strings; each one is filled by
            // String.format further down.
            final String code = getString(R.string.order_take_code);
            final String cellsStr = getString(R.string.order_cells);
            final ViewHolder vv;

            // Inflation and child lookups happen only for a new row; the holder is stored as the
            // view's tag, so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_order_take, parent, false);

                ViewHolder holder = new ViewHolder();
                holder.weekday = (TextView) convertView.findViewById(R.id.order_weekday);
                holder.termName = (TextView) convertView.findViewById(R.id.term_name);
                holder.mealtype = (TextView) convertView.findViewById(R.id.order_mealtype);
                holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                holder.tcContainer = (TextView) convertView.findViewById(R.id.tc_container);
                holder.orderCode = (TextView) convertView.findViewById(R.id.order_take_code);
                holder.btn = (TextView) convertView.findViewById(R.id.to_layout_btn);
                holder.qrCode = (ImageView) convertView.findViewById(R.id.qr_code);
                holder.cells = (TextView) convertView.findViewById(R.id.order_cells);
                holder.qrCodeI = (ImageView) convertView.findViewById(R.id.qr_code_i);
                holder.showBtn = (ImageView) convertView.findViewById(R.id.show_code_btn);
                holder.maskLayout = (LinearLayout) convertView.findViewById(R.id.mask_qrcode);
                holder.newVersionBlock = (LinearLayout) convertView.findViewById(R.id.s_block);

                holder.taketime = (TextView) convertView.findViewById(R.id.order_take_time);
                holder.taketerm = (TextView) convertView.findViewById(R.id.order_take_term);
                holder.take = (TextView) convertView.findViewById(R.id.order_button);
                holder.cell = (TextView) convertView.findViewById(R.id.order_meal_info);
                holder.meal = (TextView) convertView.findViewById(R.id.order_take_mealtype);

                holder.qrReNew = (RelativeLayout) convertView.findViewById(R.id.order_qrcode_Re);
                holder.buttonReNew = (RelativeLayout) convertView.findViewById(R.id.order_button_Re);
                holder.oldTermName = (TextView) convertView.findViewById(R.id.order_term_name);
                holder.oldQr = (ImageView) convertView.findViewById(R.id.order_qrcode);

                holder.orderlist = (RecyclerView)convertView.findViewById(R.id.order_list_info);
                holder.cfname = (TextView)convertView.findViewById(R.id.order_take_cfname);
                holder.cflogo = (ImageView) convertView.findViewById(R.id.order_icon_logo);

                holder.button_info = (TextView) convertView.findViewById(R.id.order_button_logistic);
                holder.button_route = (TextView) convertView.findViewById(R.id.order_button_route);
                holder.qrcode_info = (TextView) convertView.findViewById(R.id.order_qrcode_logistic);
                holder.qrcode_route = (TextView) convertView.findViewById(R.id.order_qrcode_route);
                holder.qrcode_info_Re = (RelativeLayout) convertView.findViewById(R.id.order_qrcode_logisticinfo_Re);
                holder.button_info_Re = (RelativeLayout) convertView.findViewById(R.id.order_button_logisticinfo_Re);
                convertView.setTag(holder);

                vv=holder;
            } else {
                vv = (ViewHolder) convertView.getTag();
            }
            // 设置相应的数据
            if ("1".equals(item.getShowlayout())) { //新版本
                vv.buttonReNew.setVisibility(View.VISIBLE);
                vv.qrReNew.setVisibility(View.GONE);
                vv.newVersionBlock.setVisibility(View.VISIBLE);
                vv.showBtn.setVisibility(View.GONE);
                // Tapping the show button reveals maskLayout and tapping the mask hides it again;
                // the button itself is made GONE just above.
                vv.showBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vv.maskLayout.setVisibility(View.VISIBLE);
                    }
                });
                vv.qrCode.setVisibility(View.GONE);
                vv.maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vv.maskLayout.setVisibility(View.GONE);
                    }
                });
                // The take button and btn open the same OrderOpenDialog, tagged order_open, with
                // orderid and cells passed as the orderid and num arguments.
                vv.take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomUtil.showDialog(getmContext(), createNewDialog(new OrderOpenDialog(), item.getOrderid(), item.getCells()),"order_open",null);
                    }
                });

                vv.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomUtil.showDialog(getmContext(), createNewDialog(new OrderOpenDialog(), item.getOrderid(), item.getCells()),"order_open",null);
                    }
                });

                // windowid "A" selects the A logo and any other value selects the B logo. windowid
                // is read as a field and equals is called on it, so it must be non-null.
                if(item.windowid.equals("A")){
                    createEnglishQRCodeWithLogo(item.getQrcode(),vv.qrCodeI,R.drawable.ic_qr_logo_a);
                } else{
                    createEnglishQRCodeWithLogo(item.getQrcode(),vv.qrCodeI,R.drawable.ic_qr_logo_b);
                }
                // The logistics text is set only when it is non-empty. An islcstatusinfo of "1"
                // shows the route link and also enables the info click below.
                if (!TextUtils.isEmpty(item.getLcstatusinfo())) {
                    vv.button_info.setText(item.getLcstatusinfo());
                }
                if ("1".equals(item.getIslcstatusinfo())) {
                    vv.button_route.setVisibility(View.VISIBLE);
                } else {
                    vv.button_route.setVisibility(View.GONE);
                }

                //按钮的点击事件
                vv.button_info_Re.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is checked again at click time against the same item, so only
                        // orders whose islcstatusinfo is "1" route to logistics info, with orderid
                        // and isresale passed in the bundle.
                        if ("1".equals(item.getIslcstatusinfo())) {
                            Bundle bd = new Bundle();
                            bd.putString("orderid", item.getOrderid());
                            bd.putString("isresale", item.getIsresale());
                            Router.route2logisticInfo(bd);
                        }
                    }
                });
            } else {   //老版本

                // Older layout: shows the QR block, hides the newer blocks, the show button and
                // the mask, and makes the large QR image visible.
                vv.qrReNew.setVisibility(View.VISIBLE);
                vv.buttonReNew.setVisibility(View.GONE);
                vv.newVersionBlock.setVisibility(View.GONE);
                vv.qrCode.setVisibility(View.VISIBLE);
                vv.showBtn.setVisibility(View.GONE);
                vv.maskLayout.setVisibility(View.GONE);

                // The same content is encoded twice, once for qrCode and once for oldQr, each by
                // its own background task with the logo chosen by windowid as above.
                if(item.windowid.equals("A")){
                    createEnglishQRCodeWithLogo(item.getQrcode(),vv.qrCode,R.drawable.ic_qr_logo_a);
                    createEnglishQRCodeWithLogo(item.getQrcode(),vv.oldQr,R.drawable.ic_qr_logo_a);
                } else{
                    createEnglishQRCodeWithLogo(item.getQrcode(),vv.qrCode,R.drawable.ic_qr_logo_b);
                    createEnglishQRCodeWithLogo(item.getQrcode(),vv.oldQr,R.drawable.ic_qr_logo_b);
                }
                if (!TextUtils.isEmpty(item.getLcstatusinfo())) {
                    vv.qrcode_info.setText(item.getLcstatusinfo());
                }
                // Same rule as the newer layout: "1" shows the route link; any other value, null
                // included, hides it.
                if ("1".equals(item.getIslcstatusinfo())) {
                    vv.qrcode_route.setVisibility(View.VISIBLE);
                } else {
                    vv.qrcode_route.setVisibility(View.GONE);
                }
                vv.qrcode_info_Re.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same click-time check as the newer layout, bound to the older layout's
                        // info block.
                        if ("1".equals(item.getIslcstatusinfo())) {
                            Bundle bd = new Bundle();
                            bd.putString("orderid", item.getOrderid());
                            bd.putString("isresale", item.getIsresale());
                            Router.route2logisticInfo(bd);
                        }
                    }
                });
            }

            // From here on the fields of both layouts are filled on every bind, whichever branch
            // ran, so a row that later switches layout already holds current text.
            vv.weekday.setText(weekdayText);
            // The meal name is looked up by the order's mealtype in the map taken at adapter
            // creation; the older and newer meal labels receive the same name.
            vv.mealtype.setText(mHashMap.get(item.getMealtype()).getMealname());
            vv.meal.setText(mHashMap.get(item.getMealtype()).getMealname());
            vv.termName.setText(termNameText);
            // The compact terminal label is cut at 15 characters: a 20-character name shows its
            // first 15 followed by "...", and a 15-character name shows in full. oldTermName
            // always gets the full name.
            if (item.getTermname().length()>15){
                vv.taketerm.setText(item.getTermname().substring(0,15)+"...");
            } else {
                vv.taketerm.setText(item.getTermname());
            }
            vv.oldTermName.setText(item.getTermname());
            // The newer card shows the raw orderdate and taketimes, while orderTime gets the
            // weekday form built at the top.
            vv.taketime.setText(item.getOrderdate()+" "+item.getTaketimes());
            vv.orderTime.setText(takeTcTimeText);
            // A new CflistAdapter and layout manager are made on every bind, so the nested list
            // always matches this row's cf_list; mCflistAdapter ends up holding the last row
            // bound.
            mCflistAdapter=new CflistAdapter(getmContext(),item.getCf_list());
            LinearLayoutManager layoutManager=new LinearLayoutManager(getmContext());
            vv.orderlist.setLayoutManager(layoutManager);
            vv.orderlist.setAdapter(mCflistAdapter);

            // An empty take code or cells value clears the recycled row's previous text.
            if (!TextUtils.isEmpty(item.getTakecode())) {
                vv.orderCode.setText(String.format(code, item.getTakecode()));
            } else {
                vv.orderCode.setText("");
            }

            // cells feeds both the older and the newer cell labels through the same format string.
            if (!TextUtils.isEmpty(item.getCells())) {
                vv.cells.setText(String.format(cellsStr, item.getCells()));
                vv.cell.setText(String.format(cellsStr, item.getCells()));
            } else {
                vv.cells.setText("");
                vv.cell.setText("");
            }

            return convertView;
        }

        /**
         * Joins each detail as its name, " x ", its count and the 份 unit, ending each with a
         * newline. An empty list gives "", and two items give two lines.
         */
        private String getTcList(List<OrderTcDetailModel> list) {
            String tcList = "";
            for (OrderTcDetailModel item : list) {
                tcList += item.getTcname() + " x " + item.getCnt() + "份\n";
            }
            return tcList;
        }

        /**
         * Splits on "-" and needs at least three parts, or it throws
         * ArrayIndexOutOfBoundsException. The second and third parts go in parentheses after the
         * weekday text, which DateUtil computes from the whole string.
         */
        private String getDate(String orderdate) {
            String[] a = orderdate.split("-");
            return DateUtil.getWeekdayString(orderdate) + "(" + a[1] + "/" + a[2] + ")";
        }

        /**
         * Starts ScanActivity for request code 1612 through the host activity, passing qrcode and
         * orderid. It remembers the order in mItem so onResume can open its box layout once
         * showLayout is set.
         */
        private void confirm(WaitTakeOrderListBean.OrderListBean item) {
            Intent it = new Intent(getActivity(), ScanActivity.class);
            it.putExtra("qrcode", item.getQrcode());
            it.putExtra("orderid", item.getOrderid());
            mItem = item;
            getActivity().startActivityForResult(it, 1612);
        }

        /**
         * Attaches a bundle holding only orderid as the dialog's arguments and returns the same
         * instance, so the call can be nested inside showDialog.
         */
        private <T extends DialogFragment> T createDialog(T t, String orderid) {
            Bundle bd = new Bundle();
            bd.putString("orderid", orderid);
            t.setArguments(bd);
            return t;
        }
        /**
         * Same as createDialog with num added; getView passes the order's cells as num.
         */
        private <T extends DialogFragment> T createNewDialog(T t, String orderid,String num) {
            Bundle bd = new Bundle();
            bd.putString("orderid", orderid);
            bd.putString("num",num);
            t.setArguments(bd);
            return t;
        }
        /**
         * Calls the freeLock API with the order's orderid and qrcode. A non-zero retcode gets
         * funcid EE00-00 and is posted on the EventBus for any ResponseModel subscriber; a zero
         * retcode and a network failure produce no further action.
         */
        private void freeLock(WaitTakeOrderListBean.OrderListBean item) {
            ServiceRequest.doRequest(ApiManager.freeLock(item.getOrderid(), item.getQrcode()), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel res) {
                    if (res.getRetcode() != 0) {
                        res.setFuncid("EE00-00");
                        EventBus.getDefault().post(res);
                    }
                }
                @Override
                public void onFail() {
                }
            });
        }

        /**
         * Holds every child view of both card layouts, because getView writes to both sets on
         * every bind.
         */
        class ViewHolder {
            LinearLayout maskLayout;
            ImageView showBtn;
            ImageView qrCodeI;

            LinearLayout newVersionBlock;
            TextView weekday;
            TextView termName;
            TextView mealtype;
            TextView orderTime;
            TextView tcContainer;
            TextView orderCode;
            TextView btn;
            ImageView qrCode;
            TextView cells;

            TextView taketime ;
            TextView taketerm ;
            TextView take;
            TextView cell;
            TextView meal;

            TextView oldTermName;
            RelativeLayout qrReNew;
            RelativeLayout buttonReNew;

            ImageView oldQr;

            RecyclerView orderlist;
            TextView cfname;
            ImageView cflogo;

            TextView button_info;
            TextView button_route;
            TextView qrcode_info;
            TextView qrcode_route;
            RelativeLayout qrcode_info_Re;
            RelativeLayout button_info_Re;
        }
    }

    /**
     * Response for the wait-take request, with retcode inherited from ResponseModel. It is
     * Serializable because the same bean is written to and read from the file cache.
     */
    public static class WaitTakeOrderListBean extends ResponseModel implements Serializable{
        /**
         * A fixed serialVersionUID keeps earlier cached files readable after compatible changes to
         * this class.
         */
        private static final long serialVersionUID = -5227653449243654949L;

        private String needscore;

        /**
         * Handed unchanged to mList by onMessageEvent.
         */
        private List<OrderListBean> order_list;

        public String getNeedscore() {
            return needscore;
        }

        public void setNeedscore(String needscore) {
            this.needscore = needscore;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        /**
         * One order row. Every field is a string, and flags such as showlayout and islcstatusinfo
         * are compared against "1".
         */
        public static class OrderListBean implements Serializable{
            private static final long serialVersionUID = 3346680941963921168L;
            private String takecode;
            private String taketimes;
            private String termname;
            private String cnt;
            private String status;
            private String orderdate;
            private String remark;
            private String price;
            private String qrcode;
            private String mealtype;
            private String ordertime;
            /**
             * The adapter reads this field directly and compares it with "A" to pick the QR logo.
             */
            private String windowid;
            private String orderid;
            /**
             * "1" selects the newer card layout; anything else, null included, gives the older
             * one.
             */
            private String showlayout;
            private String layout;
            private String canrevoke;
            private String isappeal;
            private String beshare;
            private String isresale;
            private String canresale;
            /**
             * Shown in both layouts, and passed on as num to OrderOpenDialog and as cells to
             * BoxLayoutActivity.
             */
            private String cells;
            private String isshare;
            private String lcstatusinfo;
            /**
             * "1" shows the route link and lets the logistics block open the info page.
             */
            private String islcstatusinfo;

            public String getIslcstatusinfo() {
                return islcstatusinfo;
            }

            public void setIslcstatusinfo(String islcstatusinfo) {
                this.islcstatusinfo = islcstatusinfo;
            }

            public String getLcstatusinfo() {
                return lcstatusinfo;
            }

            public void setLcstatusinfo(String lcstatusinfo) {
                this.lcstatusinfo = lcstatusinfo;
            }

            public String getTakecode() {
                return takecode;
            }

            public void setTakecode(String takecode) {
                this.takecode = takecode;
            }

            public String getShowlayout() {
                return showlayout;
            }

            public void setShowlayout(String showlayout) {
                this.showlayout = showlayout;
            }

            public String getLayout() {
                return layout;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public String getCells() {
                return cells;
            }

            public void setCells(String cells) {
                this.cells = cells;
            }

            public List<CfListModel> getCf_list() {
                return cf_list;
            }

            public void setCf_list(List<CfListModel> cf_list) {
                this.cf_list = cf_list;
            }

            /**
             * Groups bound by CflistAdapter; each group's detail list feeds a detailAdapter.
             */
            private List<CfListModel> cf_list;


            public String getTaketimes() {
                return taketimes;
            }

            public void setTaketimes(String taketimes) {
                this.taketimes = taketimes;
            }


            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }


            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getOrderdate() {
                return orderdate;
            }

            public void setOrderdate(String orderdate) {
                this.orderdate = orderdate;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }


            public String getCanresale() {
                return canresale;
            }

            public void setCanresale(String canresale) {
                this.canresale = canresale;
            }

            public String getBeshare() {
                return beshare;
            }

            public void setBeshare(String beshare) {
                this.beshare = beshare;
            }


            public String getOrdertime() {
                return ordertime;
            }

            public void setOrdertime(String ordertime) {
                this.ordertime = ordertime;
            }

            public String getWindowid() {
                return windowid;
            }

            public void setWindowid(String windowid) {
                this.windowid = windowid;
            }


            public String getTermname() {
                return termname;
            }

            public void setTermname(String termname) {
                this.termname = termname;
            }


            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }


            public String getCanrevoke() {
                return canrevoke;
            }

            public void setCanrevoke(String canrevoke) {
                this.canrevoke = canrevoke;
            }

            public String getIsresale() {
                return isresale;
            }

            public void setIsresale(String isresale) {
                this.isresale = isresale;
            }

            public String getQrcode() {
                return qrcode;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public String getIsappeal() {
                return isappeal;
            }

            public void setIsappeal(String isappeal) {
                this.isappeal = isappeal;
            }

            public String getIsshare() {
                return isshare;
            }

            public void setIsshare(String isshare) {
                this.isshare = isshare;
            }


            public String getMealtype() {
                return mealtype;
            }

            public void setMealtype(String mealtype) {
                this.mealtype = mealtype;
            }


            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            /**
             * Item line whose count is an int, unlike the string cnt of its parent order.
             */
            public static class DetailListBean implements Serializable{

                private static final long serialVersionUID = 5266987948391173618L;

                private String price;
                private String tcname;
                private int cnt;
                private String mealtype;
                private String tccode;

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

                public int getCnt() {
                    return cnt;
                }

                public void setCnt(int cnt) {
                    this.cnt = cnt;
                }

                public String getMealtype() {
                    return mealtype;
                }

                public void setMealtype(String mealtype) {
                    this.mealtype = mealtype;
                }

                public String getTccode() {
                    return tccode;
                }

                public void setTccode(String tccode) {
                    this.tccode = tccode;
                }
            }
        }
    }

    /**
     * Second-level list inside each order card: one row per cf_list group, showing the group's
     * name and circular logo and binding its own detailAdapter. getItemCount calls mDatas.size(),
     * so the list passed in must be non-null.
     */
    public class CflistAdapter extends RecyclerView.Adapter<CflistAdapter.MyViewHolder>{

        private List<CfListModel> mDatas;
        private Context mContext;

        private LayoutInflater inflater;

        public CflistAdapter(Context context, List<CfListModel> datas){
            this.mContext=context;
            this.mDatas = datas;
            inflater=LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * viewType is ignored, so every row inflates the same item_order_cf layout.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view=inflater.inflate(R.layout.item_order_cf,parent,false);
            MyViewHolder holder=new MyViewHolder(view);
            return holder;
        }

        /**
         * Builds a new detailAdapter and layout manager on each bind and overwrites the fragment's
         * mDetailAdapter. It uses the fragment's getContext rather than the stored mContext.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            holder.cfname.setText(mDatas.get(position).getCfname());
            mDetailAdapter = new detailAdapter(getContext(), mDatas.get(position).getDetail_list());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            holder.orderlist.setLayoutManager(layoutManager);
            holder.orderlist.setAdapter(mDetailAdapter);
            // The group logo URL is loaded by GlideUtil in circular form into tclogo, the view
            // found under order_icon_logo.
            GlideUtil.loadiconandcircle(getContext(), mDatas.get(position).getLogo(), holder.tclogo, null);
        }

        /**
         * Looks up the group name, the nested list and the logo once per holder; v keeps the root
         * view.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView cfname;
            RecyclerView orderlist;
            View v;
            ImageView tclogo;
            public MyViewHolder(View view){
                super(view);
                cfname = (TextView) view.findViewById(R.id.order_all_cfname);
                orderlist = (RecyclerView) view.findViewById(R.id.order_detail_contain);
                tclogo = (ImageView) view.findViewById(R.id.order_icon_logo);
                v=view;
            }

        }
    }

    /**
     * Third-level list: one row per OrderTcDetailModel, showing its count, name, price and
     * picture. Like CflistAdapter, it needs a non-null list for getItemCount.
     */
    public class detailAdapter extends RecyclerView.Adapter<detailAdapter.MyViewHolder>{

        private List<OrderTcDetailModel> mDatas;
        private Context mContext;

        private LayoutInflater inflater;

        public detailAdapter(Context context, List<OrderTcDetailModel> datas){
            this.mContext=context;
            this.mDatas = datas;
            inflater=LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view=inflater.inflate(R.layout.item_order_detail,parent,false);
            MyViewHolder holder=new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // The count is shown as "x" followed by the value, e.g. 2 becomes x2, and the price is
            // prefixed with a currency sign.
            holder.tccnt.setText("x" + mDatas.get(position).getCnt());
            // An empty name clears the recycled holder's older name.
            if(!TextUtils.isEmpty(mDatas.get(position).getTcname())){
                holder.tcname.setText(mDatas.get(position).getTcname());
            }else {
                holder.tcname.setText("");
            }
            holder.tcprice.setText("￥"+mDatas.get(position).getPrice());

            // The picture URL is loaded by GlideUtil through the fragment's context.
            GlideUtil.loadicon(getContext(), mDatas.get(position).getPicture(), holder.tclogo, null);
        }

        /**
         * Looks up the name, price, count and picture views once per holder; v keeps the root
         * view.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{

            TextView tcname ;
            TextView tcprice ;
            TextView tccnt;
            ImageView tclogo;

            View v;
            public MyViewHolder(View view){
                super(view);
                tcname = (TextView) view.findViewById(R.id.order_tc_name);
                tcprice = (TextView) view.findViewById(R.id.order_detail_price);
                tccnt = (TextView) view.findViewById(R.id.order_detail_cnt);
                tclogo = (ImageView) view.findViewById(R.id.order_detail_pic);

                v=view;
            }

        }
    }
}
