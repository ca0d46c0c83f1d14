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
import com.quaterio.chianc.model.GuanzhubuluoModel;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.EmptyView;
import com.quaterio.chianc.view.XListView3;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFg extends BaseHomeFg<Object> {

    private HashMap<String, List<GuanzhubuluoModel.Tribe_list>> billGroups = new HashMap<String, List<GuanzhubuluoModel.Tribe_list>>();

    XListView3 listView;
    View greyView;

    private EmptyView emptyHelper;

    private SearchAdapter adapter;

    private GridView mealTypeGrid;
    private List<MealTime> mealTypes;
    MealTypeAdapter mealTypeAdapter;

    int page = 1;
    private AdapterView.OnItemClickListener itemClickListener  = new SearchItemClickListener(this);

    private List getNearBills() {
        List bills = new ArrayList();
        if (billGroups.get("NEAR_BILL") != null) {
            bills.addAll(billGroups.get("NEAR_BILL"));
        }

        emptyHelper.setEmptyStyle(bills.size() == 0 ? EmptyView.EmptyStyle.EmptyStyle_NOMACHINE : EmptyView.EmptyStyle.EmptyStyle_NORMAL);
        return bills;
    }

    public void setupNearGroup(List<GuanzhubuluoModel.Tribe_list> datas, int totalCount) {

        if (datas == null) {
            datas = new ArrayList<GuanzhubuluoModel.Tribe_list>();
        }
        if (datas.size() > 0) {
            LogUtil.debug("SearchFg", "SearchFg setupNearGroup " + datas.size());
            for (GuanzhubuluoModel.Tribe_list item : datas) {
                item.setBill_type(1);

                if (!StringUtils.isEmpty(item.getTip()) && item.getTip().contains("")) {
                    item.setTip(item.getTip().replace("", "|"));
                }
            }
        }

        List<GuanzhubuluoModel.Tribe_list> bills;
        if (billGroups.get("NEAR_BILL") == null || page == 1) {
            bills = new ArrayList<GuanzhubuluoModel.Tribe_list>();
        } else {
            bills = billGroups.get("NEAR_BILL");
        }
        bills.addAll(datas);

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
            adapter = new SearchAdapter(bills2);
            listView.setAdapter(adapter);
        } else {
            adapter.updateBills(bills2);
        }
    }

    public void refreshNearGroup(List<GuanzhubuluoModel.Tribe_list> datas, int totalCount, boolean refresh) {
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

    @Override
    public void initViews() {
    }


    @Override
    public void loadData() {
    }

    public void initViews3() {

        listView = (XListView3) rootView.findViewById(R.id.lv_history_bills);

        emptyHelper = new EmptyView(rootView, listView);
        emptyHelper.setEmptyStyle(EmptyView.EmptyStyle.EmptyStyle_NORMAL);

        greyView = rootView.findViewById(R.id.fl_grey);
        greyView.setOnTouchListener(new SearchGreyTouchListener(this));

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new SearchRefreshListener(this));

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
        LogUtil.debug("SearchFg", "queryNearGroup");

        final String lg = "" + MainActivity.currentLocation.getLongitude();
        final String ll = "" + MainActivity.currentLocation.getLatitude();
        final String scale = "30000";
        final String pageNum = "" + page;

        HttpClient.execute(ApiRequests.nearTermsRequest(lg, ll, scale, pageNum, UserSession.getCurrentMealType().getMealtype()),
                new SearchNearBillsCallback(this));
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

    public class SearchAdapter extends BaseAdapter {

        private List bills = new ArrayList();

        public SearchAdapter(List bills) {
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
                GuanzhubuluoModel.Tribe_list bill = (GuanzhubuluoModel.Tribe_list)bills.get(position);
                v = new SearchCell(activity, new SearchCellListener(this));
                v.setTag(bill);
            } else {
                v.setTag((GuanzhubuluoModel.Tribe_list) bills.get(position));
            }
            return v;
        }

    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_list_fg, null);
        initViews3();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
