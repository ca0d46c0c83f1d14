package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.model.wallet.WalletRecord;
import com.quaterio.chianc.view.XListView3;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class WalletRecordActivity extends BaseActivity {
	
	List<WalletRecord> records=new ArrayList<WalletRecord>();
	RecordAdapter recordAdapter;
	XListView3 listView;
	RelativeLayout rootLayout;
	boolean needReload=false;
	
	int page=1;

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_wallet_record);
		listView = (XListView3) findViewById(R.id.activity_wallet_record_listview);
		rootLayout = findView(R.id.relat);
	}
	
	@Override
	protected void initData() {
		loadRecords();
	}
	
	public void loadRecords(){
		loadingDialog.show();
		HttpClient.request(ApiRequests.getWalletRecords(page), new HttpListener<ParseModel<List<WalletRecord>>>() {
			@Override
			public void onResult(ParseModel<List<WalletRecord>> obj) {
				if (obj.getList() != null && obj.getList().size()!=0) {
					if(page==1){
						records=obj.getList();
						recordAdapter.setData(records);
					}else{
						records=obj.getList();
						recordAdapter.addData(records);
					}
				}else{
					if(page==1){
						rootLayout.removeAllViews();
						rootLayout.addView(v_loadfail);
					}
				}
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}
	
	@Override
	protected void initListener() {
		recordAdapter=new RecordAdapter(this);
		listView.setAdapter(recordAdapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListViewListener() {
			@Override
			public void onRefresh() {
				page=1;
				loadRecords();
			}
			@Override
			public void onLoadMore() {
				if(records.size()%8==0){
					page++;
					loadRecords();
				}else{
					listView.stopLoadMore();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(needReload){
			loadRecords();
		}
	}
	
	class RecordAdapter extends CommonAdapter<WalletRecord> {
		
		public RecordAdapter(Context c) {
			super(c, R.layout.item_wallet_record, records);
		}

		@Override
		protected void convert(ViewHolder h, WalletRecord t, int p) {
			TextView tv_tradname=(TextView) h.getView(R.id.item_wallet_record_tradname);
			TextView tv_tradedate=(TextView) h.getView(R.id.item_wallet_record_tradedate);
			TextView tv_amount=(TextView) h.getView(R.id.item_wallet_record_amount);
			tv_tradname.setText(t.getTradname());
			tv_tradedate.setText(t.getTradedate());
			tv_amount.setText(t.getAmount());
			if(t.getAmount().indexOf("-")!=-1){
				tv_amount.setTextColor(WalletRecordActivity.this.getResources().getColor(R.color.black));
			}else{
				tv_amount.setTextColor(WalletRecordActivity.this.getResources().getColor(R.color.red_dark));
			}
		}; 
	}
}
