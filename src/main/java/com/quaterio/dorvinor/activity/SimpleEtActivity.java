package com.quaterio.dorvinor.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;

import com.quaterio.chianc.base.BaseActivity;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.XEdittext;
import com.dorvinor.dietinternet.R;

public class SimpleEtActivity extends BaseActivity {

	private XEdittext contentEdit;
	private boolean nullAllowed=true;
	private String nullMessage=null;
	private String originalValue=null;
	private ImageView iconView;
	
	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarRight.setText(this.getResources().getString(R.string.finish));
		
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_simple_et);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		contentEdit = (XEdittext) findViewById(R.id.xet_content);
		
	}

	@Override
	protected void initData() {
		Intent intent=this.getIntent();
		String title = intent.getStringExtra("title");
		if(!StringUtils.isEmpty(title)){
			topBarCenter.setText(title);
		}
		String etHint = intent.getStringExtra("et_hint");
		if(!StringUtils.isEmpty(etHint)){
			contentEdit.setHint(etHint);
		}
		int etType=intent.getIntExtra("et_type", -1);
		if(etType>0){
			contentEdit.setInputType(etType);
		}
		int maxLength=intent.getIntExtra("et_max_length", -1);
		if(maxLength>0){
			contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}
		originalValue = intent.getStringExtra("et_value");
		if(!StringUtils.isEmpty(originalValue)){
			contentEdit.setText(originalValue);
			contentEdit.setSelection(contentEdit.length());
			DeviceUtil.showSoftInput(contentEdit);
		}
		int iconRes = intent.getIntExtra("ic_res", -1);
		if(iconRes!=-1){
			iconView.setImageResource(iconRes);
			iconView.setVisibility(View.VISIBLE);
		}else{
			iconView.setVisibility(View.GONE);
		}
		nullAllowed=intent.getBooleanExtra("null_type", true);
		String nm = intent.getStringExtra("null_msg");
		if(!StringUtils.isEmpty(nm)){
			nullMessage=nm;
		}
	}
	
	@Override
	protected void initListener() {

	}

	@Override
	public void topBarRightClick() {
		String str=contentEdit.getText().toString();
		if(!nullAllowed && StringUtils.isEmpty(str)){
			if(StringUtils.isEmpty(nullMessage)){
				ToastUtil.show("输入不能为空");
			}else{
				ToastUtil.show(nullMessage);
			}
			return;
		}
		
		if(!StringUtils.isEmpty(originalValue) && str.equals(originalValue)){
			finish();
			return;
		}
		
		Intent i=new Intent();
		i.putExtra("res_input", str);
		this.setResult(51, i);
		this.finish();
	}
}
