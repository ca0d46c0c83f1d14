package com.quaterio.chianc.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.quaterio.chianc.view.TextImageButton;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.dorvinor.dietinternet.R;

/**
 * Base of the other version's screens. onCreate runs the hooks in the order initUi (layout and
 * views), initTopBar, initData, initListener. The top bar is the three buttons with the ids
 * top_bar_left, top_bar_center and top_bar_right in the screen's layout; a layout without them
 * leaves the fields null.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** Created in onCreate, so every screen and its fragments can show it at once. */
	public LoadingDialog loadingDialog;
	protected TextImageButton topBarLeft;
	protected TextImageButton topBarCenter;
	protected TextImageButton topBarRight;
	/** Shown by a screen in place of its list when the first page comes back empty. */
	protected View v_loadfail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(this);
		loadingDialog = new LoadingDialog(this);
		v_loadfail = LayoutInflater.from(this).inflate(R.layout.view_load_fail, null);
		initUi();
		topBarLeft = (TextImageButton) findViewById(R.id.top_bar_left);
		topBarCenter = (TextImageButton) findViewById(R.id.top_bar_center);
		topBarRight = (TextImageButton) findViewById(R.id.top_bar_right);
		if (topBarLeft != null) {
			topBarLeft.setOnClickListener(this);
		}
		if (topBarRight != null) {
			topBarRight.setOnClickListener(this);
		}
		initTopBar();
		initData();
		initListener();
	}

	protected abstract void initUi();

	protected abstract void initTopBar();

	protected abstract void initData();

	protected abstract void initListener();

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/** Shows the back arrow on the left of the top bar; its click calls topBarLeftClick. */
	public void setTopBarLeftBack() {
		if (topBarLeft != null) {
			topBarLeft.setImage(R.drawable.icon_back);
			topBarLeft.setVisibility(View.VISIBLE);
		}
	}

	/** Shows or hides the left button of the top bar. */
	public void setBackVisible(boolean visible) {
		if (topBarLeft != null) {
			topBarLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setBackButtonVisible(boolean visible) {
		setBackVisible(visible);
	}

	public void setTopBarTitle(String title) {
		if (topBarCenter != null) {
			topBarCenter.setText(title);
		}
	}

	/** Shows the right button of the top bar with the text and the listener given. */
	public void setRightButton(String text, View.OnClickListener listener) {
		if (topBarRight != null) {
			topBarRight.setText(text);
			topBarRight.setVisibility(View.VISIBLE);
			topBarRight.setOnClickListener(listener);
		}
	}

	/** Gives the right button back to the screen, hidden when hideRight is true. */
	public void resetTopBar(boolean hideRight) {
		if (topBarRight != null) {
			topBarRight.setOnClickListener(this);
			topBarRight.setVisibility(hideRight ? View.GONE : View.VISIBLE);
		}
	}

	public void topBarLeftClick() {
		finish();
	}

	public void topBarRightClick() {
	}

	@Override
	public void onClick(View v) {
		if (v == topBarLeft) {
			topBarLeftClick();
		} else if (v == topBarRight) {
			topBarRightClick();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().remove(this);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
