package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.resale.ResaleItem;
import com.quaterio.chianc.utils.ImageLoader3;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.XListView3;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ResaleTermActivity extends BaseActivity {

	List<ResaleItem> resaleList = new ArrayList<ResaleItem>();
	ResaleTermAdapter adapter;
	XListView3 listView;
	RelativeLayout rootLayout;
	boolean needReload=false;
	
	int page=1;
	private String sort="";
	private String termId;
	private String termName;
	
	public static void start(Context context,String sort,String termId,String termName) {
		Intent intent=new Intent();
		intent.setClass(context, ResaleTermActivity.class);
		intent.putExtra("sort", sort);
		intent.putExtra("termId", termId);
		intent.putExtra("termName", termName);
		context.startActivity(intent);
	}
	
	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText(termName);
		topBarRight.setText(UserSession.getUser().getMealname());
	}

	@Override
	protected void initUi() {
		Intent intent = getIntent();
		sort = intent.getStringExtra("sort");
		termId = intent.getStringExtra("termId");
		if(StringUtils.isEmpty(sort) || StringUtils.isEmpty(termId)){
			ToastUtil.show("参数不足，无法进行获取数据");
			finish();
		}
		termName = intent.getStringExtra("termName");
		
		setContentView(R.layout.activity_resale_term);
		listView = (XListView3) findViewById(R.id.activity_resale_listview);
		rootLayout = findView(R.id.relat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void initData() {
		loadResales();
	}

	final void loadResaleTerm(String termId){
		HttpClient.request(ApiRequests.getResaleTerm(termId), new HttpListener<ParseModel<Object>>() {
			@Override
			public void onResult(ParseModel<Object> obj) {
				
			}
		});
	}
	
	public void loadResales(){
		loadingDialog.show();
			HttpClient.request(ApiRequests.getResaleList(sort, MainActivity.currentLocation.getLongitude() + "", 
					MainActivity.currentLocation.getLatitude() + "", page, termId, UserSession.getUser().getMealtype()), new HttpListener<ParseModel<List<ResaleItem>>>() {
				@Override
				public void onResult(ParseModel<List<ResaleItem>> obj) {
					if (obj.getList() != null && obj.getList().size()!=0) {
						if(page==1){
							resaleList=obj.getList();
							adapter.setData(resaleList);
						}else{
							resaleList=obj.getList();
							adapter.addData(resaleList);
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
		adapter=new ResaleTermAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListViewListener() {
			@Override
			public void onRefresh() {
				page=1;
				loadResales();
			}
			@Override
			public void onLoadMore() {
				if(resaleList.size()%8==0){
					page++;
					loadResales();
				}else{
					listView.stopLoadMore();
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(needReload){
			loadResales();
		}
	}

	class ResaleTermAdapter extends CommonAdapter<ResaleItem> {
		public ResaleTermAdapter(Context c) {
			super(c, R.layout.item_resale_list, resaleList);
		}

		@Override
		protected void convert(ViewHolder h, final ResaleItem t, int p) {
			TextView tv_oldprice = (TextView) h.getView(R.id.tv_resale_list_oldprice);
			TextView tv_ordertime = (TextView) h.getView(R.id.tv_resale_list_ordertime);
			TextView tv_saleprice = (TextView) h.getView(R.id.tv_resale_list_saleprice);
			TextView tv_salername = (TextView) h.getView(R.id.tv_resale_list_salername);
			TextView tv_tcname = (TextView) h.getView(R.id.tv_resale_list_tcname);
			TextView tv_termname = (TextView) h.getView(R.id.tv_resale_list_termname);
			TextView tv_remark = (TextView) h.getView(R.id.tv_resale_list_remark);
			LinearLayout ll_remark = (LinearLayout) h.getView(R.id.ll_resale_list_remark);
			ImageView tcpic = (ImageView) h.getView(R.id.iv_resale_list_tcpic);
			TextView btn_buy = (TextView) h.getView(R.id.btn_resale_list_buy);
			
			tv_oldprice.setText(t.getOldprice());
			tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | TextPaint.STRIKE_THRU_TEXT_FLAG);
			tv_ordertime.setText(t.getOrderdate());
			tv_saleprice.setText(t.getSaleprice());	
			tv_salername.setText(t.getSalername());
			tv_tcname.setText(t.getTcname());
			tv_termname.setText(t.getTermname() + "");
			tv_termname.setTag(t.getTermname());
			tv_remark.setText(t.getRemark());
			ImageLoader3.load(tcpic, t.getPicture(), R.drawable.default_food);
			
			tv_termname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!StringUtils.isEmpty(((TextView)v).getTag().toString())){
						loadResaleTerm((String) ((TextView)v).getTag());
					}
				}
			});
			
			btn_buy.setTag(t.getResaleid());
			btn_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}; 
	}
}
