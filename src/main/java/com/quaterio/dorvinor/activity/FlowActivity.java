/*
 * Hosts a chain of fragments in one container and keeps them in `fragments` as a stack whose last
 * element is the visible one. launch passes a title and a fragment class name, and initData
 * instantiates that class as the first fragment. showFragment hides the top and pushes a new one;
 * popFragment removes the top and shows the one below. The top-bar back button pops until one
 * fragment is left, then finishes. onActivityResult hands scanner, gallery and camera results to
 * the top fragment when it has the expected type.
 */
package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quaterio.chianc.Zxing.CaptureActivity;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.fragment.ChangeziliaoFragment;
import com.quaterio.chianc.fragment.Regist2Fragment;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class FlowActivity extends BaseActivity {

	/**
	 * showFragment appends unconditionally, so an already added fragment shown again appears twice
	 * in this list.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public TextView statusView;

	public static void launch(Context ctx, String title, String fragmentClsNameString) {
		Intent intent = new Intent(ctx, FlowActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("fragmentClassName", fragmentClsNameString);
		ctx.startActivity(intent);
	}

	public void openScanner() {
		Intent openCameraIntent = new Intent();
		openCameraIntent.setClass(FlowActivity.this, CaptureActivity.class);
		// 144: 扫码请求
		startActivityForResult(openCameraIntent, 144);
	}

	/**
	 * The previous top is hidden and the new fragment is either added or re-shown. The transaction
	 * stays off the back stack, so going back is handled only through `fragments`.
	 */
	public void showFragment(Fragment fragment) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (fragments.size() != 0) {
			ft.hide(fragments.get(fragments.size() - 1));
		}

		if (fragment.isAdded()) {
			ft.show(fragment);

		} else {
			ft.add(R.id.frameLayout_main, fragment);
		}

		ft.show(fragment);
		ft.disallowAddToBackStack().commit();
		fragments.add(fragment);
	}

	public void setStatusHtml(String html) {
		statusView.setText(Html.fromHtml(html));
	}

	// The hosted fragments name showFragment and setStatusHtml so.
	public void addFragment(Fragment fragment) {
		showFragment(fragment);
	}

	public void setTitleHtml(String html) {
		setStatusHtml(html);
	}

	public void setStepTitle(String html) {
		setStatusHtml(html);
	}

	public void setTitle(String html) {
		setStatusHtml(html);
	}

	public void setTopBarRightAction(String text, OnClickListener clickListener) {
		if (topBarRight != null) {
			topBarRight.setText(text);
			topBarRight.setVisibility(View.VISIBLE);
			topBarRight.setOnClickListener(clickListener);
		}
	}

	/**
	 * True shows the status view and hides the divider line; false does the opposite.
	 */
	public void setStatusVisible(boolean visible) {
		// The status text and the common_line divider are always in opposite states.
		statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		findViewById(R.id.common_line).setVisibility(!visible ? View.VISIBLE : View.GONE);
	}

	public void popFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		FragmentManager fm = this.getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);

		// With one fragment left, index is -1, so the remove is never committed and the list is
		// unchanged; with three, index 1 is shown.
		int index = fragments.size() - 2;
		if (index > -1) {
			Fragment fg = fragments.get(index);
			if (fg != null) {
				ft.show(fg);
			}
			ft.commit();
			fragments.remove(fragment);
			// Called directly on the fragment after it leaves the list.
			fragment.onDetach();
		}
	}

	@Override
	protected void initData() {
		String fragClsStr = getIntent().getStringExtra("fragmentClassName");
		if (!TextUtils.isEmpty(fragClsStr)) {
			showFragment(Fragment.instantiate(this, fragClsStr));
			setStatusHtml("<font style='color:blue'>1.cccc </font><font style='color:#ff0000'>2.xxxx </font> ");

		}

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initTopBar() {
		// A missing "title" extra becomes an empty string.
		topBarLeft.setImageAndText(R.drawable.icon_back);
		String title = getIntent().getStringExtra("title");
		if (null == title)
			title = "";
		topBarCenter.setText(title);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_flow);
		statusView = (TextView) findViewById(R.id.flow_status);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 144/145: 扫码请求与扫码结果
		if (requestCode == 144 && resultCode == 145 && data != null) {
			String sResult = data.getStringExtra("code");
			Fragment destFrag = fragments.get(fragments.size() - 1);
			if (fragments.size() >= 2 && destFrag instanceof Regist2Fragment) {
				if (!StringUtils.isEmpty(sResult)) {
					LogUtil.debug("在注册第 2 步的时候，获取到来自扫码界面返回的结果： " + sResult);
					((Regist2Fragment) destFrag).fillRecommendCode(sResult);
				}
			}

		} else if (resultCode == RESULT_OK && requestCode == 51 && data != null) {
			Fragment destFrag = fragments.get(fragments.size() - 1);
			if (destFrag instanceof ChangeziliaoFragment) {
				// Requests 51 and 52 return a Bitmap in the "data" extra; request 50 instead asks
				// the fragment to start cropping.
				Bitmap avatar = data.getParcelableExtra("data");
				LogUtil.debug("获取到来自相册选择返回的结果： " + data);
				((ChangeziliaoFragment) destFrag).setAvatar(avatar);

			}
		} else if (resultCode == RESULT_OK && requestCode == 50) {

			Fragment destFrag = fragments.get(fragments.size() - 1);
			if (destFrag instanceof ChangeziliaoFragment) {
				LogUtil.debug("获取到来自相机拍照后返回的结果： " + data);
				((ChangeziliaoFragment) destFrag).cropAvatar();

			}

		} else if (resultCode == RESULT_OK && requestCode == 52 && data != null) {
			Fragment destFrag = fragments.get(fragments.size() - 1);
			if (destFrag instanceof ChangeziliaoFragment) {
				Bitmap avatar = data.getParcelableExtra("data");
				LogUtil.debug("获取到来自相机拍照剪切后返回的结果： " + data);
				((ChangeziliaoFragment) destFrag).setAvatar(avatar);

			}

		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.text:

			break;
		}

	}

	@Override
	public void topBarLeftClick() {
		// Pops while more than one fragment remains; otherwise closes the activity.
		if (fragments.size() > 1) {
			popFragment(fragments.get(fragments.size() - 1));
		} else {
			finish();
		}
	}

}
