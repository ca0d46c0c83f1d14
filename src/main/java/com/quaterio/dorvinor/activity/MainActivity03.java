/*
 * Hosts a BuildTribeFragment in frameLayout_main. initData adds a freshly created instance in a
 * transaction kept off the back stack, and initTopBar shows a back button with an empty title.
 */
package com.quaterio.dorvinor.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.fragment.BuildTribeFragment;
import com.dorvinor.dietinternet.R;

public class MainActivity03 extends BaseActivity {
	BuildTribeFragment buildTribeFragment=new BuildTribeFragment();
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_main_03);
	}

	// 显示对应的Fragment
	private void showBuildTribeFragment(){
		// Replaces the field's initial instance, so only this one is attached.
		buildTribeFragment=new BuildTribeFragment();
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.add(R.id.frameLayout_main, buildTribeFragment);
		ft.show(buildTribeFragment);
		// 调用ft.disallowAddToBackStack();禁止将事务保存到返回栈中。
		ft.disallowAddToBackStack().commit();
	}
	@Override
	protected void initData() {
		showBuildTribeFragment();

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("");
	}
}
