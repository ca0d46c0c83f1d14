/*
 * Hosts a MybuluoFragment inside frameLayout_main. initData adds a freshly created fragment in a
 * transaction kept off the back stack, so Back does not undo it. initListener relies on initUi
 * having found the image and gives it a click listener that does nothing.
 */
package com.quaterio.dorvinor.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.fragment.MybuluoFragment;
import com.dorvinor.dietinternet.R;

public class MainActivity02 extends BaseActivity {
	MybuluoFragment mybuluoFragment=new MybuluoFragment();
	private ImageView clickImage;
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_main_02);
		clickImage = (ImageView) findView(me.iwf.photopicker.R.id.image);
	}

	// 显示对应的Fragment
	private void showMybuluoFragment(){
		// Replaces the instance created with the field, so only this new one is ever added.
		mybuluoFragment=new MybuluoFragment();
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.add(R.id.frameLayout_main, mybuluoFragment);
		ft.show(mybuluoFragment);
		// 调用ft.disallowAddToBackStack();禁止将事务保存到返回栈中。
		ft.disallowAddToBackStack().commit();
	}
	@Override
	protected void initData() {
		showMybuluoFragment();
	}

	@Override
	protected void initListener() {
		clickImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void initTopBar() {

	}
}
