package com.quaterio.dorvinor.activity.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.adapter.MealTypeAdapter;
import com.quaterio.chianc.base.BaseHomeFg;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.ResaleTerm;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.view.EmptyView;
import com.quaterio.chianc.view.XListView3;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResaleFg extends BaseHomeFg<Object> {

    private HashMap<String, List<ResaleTerm>> billGroups = new HashMap<String, List<ResaleTerm>>();

    XListView3 listView;
    View greyView;

    private EmptyView emptyHelper;

    private ResaleAdapter adapter;

    private GridView mealTypeGrid;
    private List<MealTime> mealTypes;
    MealTypeAdapter mealTypeAdapter;

    int page = 1;
    private AdapterView.OnItemClickListener itemClickListener  = new ResaleItemClickListener(this);

    private List getNearBills() {
        List bills = new ArrayList();
        if (billGroups.get("NEAR_BILL") != null) {
            bills.addAll(billGroups.get("NEAR_BILL"));
        }

        emptyHelper.setEmptyStyle(bills.size() == 0 ? EmptyView.EmptyStyle.EmptyStyle_NO_RESALE : EmptyView.EmptyStyle.EmptyStyle_NORMAL);
        return bills;
    }

    public void setupNearGroup(List<ResaleTerm> datas, int totalCount) {

        if (datas == null) {
            datas = new ArrayList<ResaleTerm>();
        }
        if (datas.size() > 0) {
            LogUtil.debug("ResaleFg", "ResaleFg setupNearGroup " + datas.size());
            for (ResaleTerm resale : datas) {
                resale.setBill_type(1);
            }
        }

        List<ResaleTerm> bills;
        if (billGroups.get("NEAR_BILL") == null || page == 1) {
            bills = new ArrayList();
        } else {
            bills = billGroups.get("NEAR_BILL");
        }
        if (datas != null) {
            bills.addAll(datas);
        }

        if (bills.size() > 0) {
            bills.get(0).setIsFirst(true);
        }

        billGroups.put("NEAR_BILL", bills);

        List bills2 = getNearBills();
        if (totalCount < 0) {
            totalCount = 0;
        }
        if (bills2.size() >= totalCount) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        if (adapter == null) {
            adapter = new ResaleAdapter(bills2);
            listView.setAdapter(adapter);
        } else {
            adapter.updateBills(bills2);
        }
    }

    public void refreshNearGroup(List<ResaleTerm> datas, int totalCount, boolean refresh) {
        if (refresh) {
            this.page = 1;
            if (datas != null && datas.size() > 0) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
        setupNearGroup(datas, totalCount);
    }

    // Stops the list indicators and steps the page back
    @Override
    public void initViews() {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (page <= 1) {
            listView.setPullLoadEnable(false);
        } else {
            page--;
        }
    }


    @Override
    public void loadData() {
    }

    public void initViews2() {

        listView = (XListView3) rootView.findViewById(R.id.lv_history_bills);

        emptyHelper = new EmptyView(rootView, listView);
        emptyHelper.setEmptyStyle(EmptyView.EmptyStyle.EmptyStyle_NORMAL);
        emptyHelper.setOnRetryListener(new EmptyRetryListener(this));


        greyView = rootView.findViewById(R.id.fl_grey);
        greyView.setOnTouchListener(new GreyTouchListener(this));

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new ResaleRefreshListener(this));

        mealTypeGrid=(GridView)rootView.findViewById(R.id.gv_meal_type);
        initMealTypes();
        mealTypeGrid.setOnItemClickListener(itemClickListener);
    }

    public void initMealTypes() {
        mealTypes = UserSession.getMealConfig().getMealtype_list();
        mealTypeGrid.setNumColumns(mealTypes.size());
        if (mealTypeAdapter == null) {
            mealTypeAdapter = new MealTypeAdapter(getActivity(), mealTypes);
            mealTypeGrid.setAdapter(mealTypeAdapter);
        } else {
            mealTypeAdapter.setMealTypes(mealTypes);
        }
        mealTypeAdapter.setSelectedMealType(UserSession.getCurrentMealType());
    }

    public void resetPage() {
        if (page > 1) {
            page = 1;
            if (billGroups.get("NEAR_BILL") != null) {
                billGroups.remove("NEAR_BILL");
            }
        }
    }



    public void queryNearBills() {
        LogUtil.debug("ResaleFg", "queryNearGroup");

        final String distance = "";
        final String lg = "" + MainActivity.currentLocation.getLongitude();
        final String ll = "" + MainActivity.currentLocation.getLatitude();

        HttpClient.execute(ApiRequests.resaleTermsRequest(distance, lg, ll, page, UserSession.getCurrentMealType().getMealtype()),
                new ResaleNearBillsCallback(this));
    }


    public void showEmptyState() {
        EmptyView.EmptyStyle style = null;
        switch (UserSession.getCurrentMealType().getStatus()) {
            case "0":
            case "1":
                style = EmptyView.EmptyStyle.EmptyStyle_NOT_OPEN;
                break;
            case "3":
                style = EmptyView.EmptyStyle.EmptyStyle_TEMP_CLOSED;
                break;
            default:
                break;
        }
        LogUtil.log(style + "");
        if (style != null) {
            emptyHelper.showEmptyStyle(style, getActivity(), UserSession.getCurrentMealType().getTips());
        } else {
            if (adapter != null) {
                adapter.updateBills(new ArrayList());
            }
        }
    }

    public class ResaleAdapter extends BaseAdapter {

        private List bills = new ArrayList();

        public ResaleAdapter(List bills) {
            this.bills = bills;
        }

        public int updateBills(List bills) {
            this.bills = bills;
            notifyDataSetChanged();
            return bills.size();
        }

        @Override
        public int getCount() {
            return bills == null ? 0 : bills.size();
        }

        @Override
        public Object getItem(int position) {
            return bills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                ResaleTerm bill = (ResaleTerm)bills.get(position);
                v = new SearchCell(activity, new ResaleCellListener(this));
                v.setTag(bill);
            } else {
                v.setTag((ResaleTerm) bills.get(position));
            }
            return v;
        }

    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_resale_list_fg, null);
        initViews2();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
