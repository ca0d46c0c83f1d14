package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.core.ApiRequests;
import com.quaterio.chianc.core.ToastUtil;
import com.quaterio.chianc.model.recharge.RechargeItem;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.EmptyView;
import com.quaterio.chianc.view.dialog.RechargeDialog;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.DialogListener;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity{
	
	private Button recordButton;
	
	private EmptyView rechargeView;
	private View emptyView;
	private Context context;
	
	TextView balanceText;
	TextView subInfoText;
	TextView agreementText;
	GridView rechargeGrid;
	
	RechargeAdapter rechargeAdapter;
	RechargeDialog rechargeDialog;
	
	List<RechargeItem> rechargeItems = new ArrayList<RechargeItem>();
	String agreementUrl=null;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long itemId) {
			
		}
	};

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("");
	}
	
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_wallet);
		context = this;
		recordButton = (Button) findViewById(R.id.btn_wallet_record);
		balanceText = (TextView) findViewById(R.id.tv_balance);
		subInfoText = (TextView) findViewById(R.id.tv_sub_info);
		agreementText = (TextView) findViewById(R.id.tv_wallet_agreement);
		rechargeGrid = (GridView) findViewById(R.id.gv_recharge_list);
		
		rechargeView = new EmptyView(this, rechargeGrid, false);
		rechargeView.setEmptyText("暂无充值选项");
		emptyView = rechargeView.getEmptyView();
		emptyView.setVisibility(View.GONE);
		ViewGroup emptyParent=(ViewGroup) rechargeGrid.getParent();
		emptyParent.addView(emptyView);
		rechargeGrid.setEmptyView(emptyView);
		
		rechargeDialog = new RechargeDialog(this, "");
		rechargeDialog.setPaySuccessListener(paySuccessListener);
		rechargeDialog.setPayCancelListener(payCancelListener);
	}
	
	final void loadRechargeItems(){
		HttpClient.request(ApiRequests.getRechargeList(), new HttpListener<ParseModel<List<RechargeItem>>>() {
			@Override
			public void onResult(ParseModel<List<RechargeItem>> obj) {
				if(obj!=null && obj.getList()!=null){
					rechargeItems = obj.getList();
					if(rechargeAdapter==null){
						rechargeAdapter=new RechargeAdapter(context);
						rechargeGrid.setAdapter(rechargeAdapter);
					}
					rechargeAdapter.notifyDataSetChanged();
				}
				rechargeView.updateUI(false);
			}
		});
	}

	@Override
	protected void initData() {
		loadRechargeItems();
	}

	private EmptyView.EmptyStateListener emptyStateListener = new EmptyView.EmptyStateListener() {
		@Override
		public void onShow(boolean enable) {
			
		}

		@Override
		public void onEmptyViewClicked() {
			
		}
		
	};
	@Override
	protected void initListener() {
		recordButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		rechargeView.setEmptyStateListener(emptyStateListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_wallet_record:
			MobclickAgent.onEvent(this, "51");
			Intent i=new Intent(context,WalletRecordActivity.class);
			context.startActivity(i);
			break;
		case R.id.tv_wallet_agreement:
			if(!StringUtils.isEmpty(agreementUrl)){
				HomeWebActivity.launch(this, "", agreementUrl);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 119){
			if (resultCode == 120) {
				ToastUtil.show("");
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(rechargeDialog!=null && rechargeDialog.isShowing()){
					rechargeDialog.dismiss();
				}
				loadRechargeItems();
				MainActivity.postTask(this, "RECHARGE");
			} else if (resultCode == 128) {
				ToastUtil.show("");
			}else{
				if(rechargeDialog!=null && rechargeDialog.isShowing()){
					rechargeDialog.dismiss();
				}
				ToastUtil.show("");
			}
		}
	}

	private DialogListener paySuccessListener=new DialogListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private DialogListener payCancelListener=new DialogListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	class RechargeAdapter extends BaseAdapter{
		
		private LayoutInflater inflater = null;
		
		/**
		 * 构造
		 * 
		 * @param context
		 */
		public RechargeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return rechargeItems != null ? rechargeItems.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return rechargeItems != null ? rechargeItems.get(position) : null;
		}
		
		@Override
		public long getItemId(int positon) {
			return positon; 
		}
		
		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			final RechargeItem item = rechargeItems.get(positon);
			
			convertView = inflater.inflate(R.layout.item_wallet_recharge, null);
			TextView pkgnameTv = (TextView) convertView.findViewById(R.id.tv_recharge_mny);
			TextView cmbTitleTv = (TextView) convertView.findViewById(R.id.tv_recharge_sub);
			TextView priceTv = (TextView) convertView.findViewById(R.id.tv_recharge_price);
			
			pkgnameTv.setText(item.getPkgname());
			if(!StringUtils.isEmpty(item.getCmbtitle())){
				cmbTitleTv.setVisibility(View.VISIBLE);
				cmbTitleTv.setText(item.getCmbtitle());
			}else{
				cmbTitleTv.setVisibility(View.GONE);
			}
			priceTv.setText(item.getRemark());
			
			convertView.setTag(item);
			
			return convertView;
		}
		
	}
	
}
