/*
 * Lists nearby terms offering food for resale for one mealtype, taken from the "mealtype" argument
 * or "02" by default. Loading is lazy: onActivityCreated and setUserVisibleHint both call
 * prepareRequestData. It sends the request only once the view exists and the page is visible, and
 * only the first time unless forced. requestList tags each response with this instance's mealtype
 * and posts it on EventBus. onMessageEvent then acts only on responses whose tag matches, fills
 * the list, and on tap pushes a TodaySaleFoodFragment for the chosen term.
 */
package com.dorvinor.dishanv3.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.ChangeTermActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodaySaleTermListFragment extends BaseRefreshFragment implements BaseRefreshFragment.onRefreshListener {
    ListView mListContainer;
    private String mMealtype = "02";
    private BaseApplication.DiLocation diLocation;
    /**
     * Never changed in this file, so every request asks for page 1.
     */
    private int mPageno = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bd = getArguments();
        if (bd != null && bd.getString("mealtype") != null) {
            mMealtype = bd.getString("mealtype");
        }

        // The location object is fetched once here and reused by every requestList call.
        diLocation = BaseApplication.getDiLocation();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_sale_term_list);
    }

    @Override
    protected void initView() {
        mListContainer = (ListView) this.findViewById(R.id.list_container);
    }

    @Override
    protected void initListener() {

    }


    protected boolean isViewInitiated; // 视图是否已经初初始化
    protected boolean isVisibleToUser; // 是否对用户可见
    protected boolean isDataInitiated; // 数据是否已请求

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareRequestData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareRequestData();
    }

    public boolean prepareRequestData() {
        return prepareFetchData(false);
    }

    /**
     * Sends the request only when the view is initiated and visible, and the data is either not
     * yet loaded or forced. For example, if the page becomes visible before onActivityCreated, the
     * first call returns false and the call from onActivityCreated loads it. Later visibility
     * changes return false.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            requestList();
            // Set as soon as the request is sent, not when it succeeds. A failed first load is
            // therefore not retried by visibility changes, though onRefreshData or a forced call
            // still reloads.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /**
     * Loading for this page goes through requestList instead; this override does nothing.
     */
    @Override
    protected void requestData() {

    }

    private void requestList() {
        showLoadingDialog(null);
        // Sends longitude, latitude, page and mealtype; diLocation must already be set, which
        // onCreateView does.
        ServiceRequest.doRequest(ApiManager.getRealmeTerm(diLocation.getLongitude(), diLocation.getLatitude(), String.valueOf(mPageno), mMealtype), ChangeTermActivity.NearTermBean.class, new ServiceRequest.RequestCallback<ChangeTermActivity.NearTermBean>() {
            @Override
            public void onSuccess(ChangeTermActivity.NearTermBean nearTermBean) {
                hideLoadingDialog();
                // Every subscribed instance receives the same event type. Tagging the response
                // with this mealtype lets each instance pick out its own results.
                nearTermBean.setMealtype(mMealtype);
                EventBus.getDefault().post(nearTermBean);

            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ChangeTermActivity.NearTermBean nearTermBean) {
        if (nearTermBean.getMealtype().equals(mMealtype)) {
            refreshFinish();
        }
        // Responses for another mealtype are dropped and do not stop this instance's refresh.
        if (nearTermBean.getRetcode() == 0 && nearTermBean.getMealtype().equals(mMealtype)) {
            showContent();
            // A new adapter is set for each matching response, replacing the rows shown before.
            mListContainer.setAdapter(new TodaySaleTermAdapter(getActivity(), nearTermBean.getTribe_list()));
            mListContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The term is read from the response captured when this listener was set, so
                    // it matches the row the adapter showed.
                    TermItemModel item = nearTermBean.getTribe_list().get(position);
                    FragmentHelper fh = new FragmentHelper(getActivity());
                    TodaySaleFoodFragment tsf = new TodaySaleFoodFragment();
                    Bundle bd = new Bundle();
                    bd.putString("termid", item.getTermid());
                    bd.putString("termname", item.getTermname());
                    tsf.setArguments(bd);
                    // The food list for the tapped term is pushed into the activity_food_book
                    // container under the tag "sale_food_list".
                    fh.push(com.dorvinor.dietinternet.R.id.activity_food_book, tsf, "sale_food_list", -1);
                }
            });

        } else if (nearTermBean.getMealtype().equals(mMealtype)) {

            // Any non-zero retcode for this mealtype shows the empty view. Its button routes to
            // pre-ordering the same mealtype, named through the application's mealtype map.
            Map<String, MealtypeItemModel> mealtypeMap = BaseApplication.getMealtypeMap();

            final String mealtypeName = mealtypeMap.get(mMealtype).getMealname();

            String emptyText = String.format(getResString(R.string.empty_not_resale), mealtypeName);
            String btnText = String.format(getResString(R.string.empty_not_resale_btn), mealtypeName);

            showEmpty(emptyText, btnText, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.route2preOrder(new Nav.PreOrderDTO(mMealtype, mealtypeName).getBd());
                }
            });
        }

    }


    @Override
    public void onRefreshData() {
        // Reloads directly, skipping the visibility and once-only checks of prepareFetchData.
        requestList();
    }

    @Override
    public void onClick(View v) {

    }


    class TodaySaleTermAdapter extends BaseListAdapter<TermItemModel> {

        TodaySaleTermAdapter(Context context, List<TermItemModel> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TermItemModel item = getItem(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getmContext()).inflate(com.dorvinor.dietinternet.R.layout.item_today_term, parent, false);
                viewHolder.cnt = (TextView) convertView.findViewById(com.dorvinor.dietinternet.R.id.term_count);
                viewHolder.termname = (TextView) convertView.findViewById(com.dorvinor.dietinternet.R.id.term_name);
                viewHolder.termaddr = (TextView) convertView.findViewById(com.dorvinor.dietinternet.R.id.term_addr);
                viewHolder.termdistance = (TextView) convertView.findViewById(com.dorvinor.dietinternet.R.id.term_distance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.cnt.setText(item.getRestcnt());
            viewHolder.termname.setText(item.getTermname());
            viewHolder.termaddr.setText(item.getRemark());

            String distance = getItem(position).getDistance();
            // When the distance is null the text is cleared, so a recycled row does not keep
            // showing the previous row's distance.
            if (distance != null) {
                // Distance is parsed as a float and truncated to whole metres. Below 1000 it shows
                // metres, otherwise kilometres to one decimal; for example, "850.7" shows "850m"
                // and "1534" shows "1.5km".
                int d = (int) Float.parseFloat(distance);
                if (1000 > d) {
                    distance = d + "m";
                } else {
                    distance = String.format("%.1f", (float) (d / 1000.0f)) + "km";
                }
                viewHolder.termdistance.setText(distance);
            } else {
                viewHolder.termdistance.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            TextView cnt;
            TextView termname;
            TextView termaddr;
            TextView termdistance;
        }
    }


}
