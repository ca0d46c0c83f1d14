package com.quaterio.chianc.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a PullableListView and a footer under it. Pulled down while the list shows its top, it
 * asks its listener to refresh; pulled up while the list shows its end (or the footer tapped), it
 * asks it to load more, and the footer tells the state until setLoadResult. Either can be turned
 * off: a layout whose loading is off shows no footer.
 */
public class PullToRefreshLayout extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** How far, in pixels, a pull must go to count. */
	private static final int PULL_DISTANCE = 120;

	private OnRefreshListener listener;
	private TextView footerView;
	private String loadInitText = "上拉加载更多";
	private boolean refreshDisable;
	private boolean loadDisable;
	private boolean loading;
	private float downY;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footerView.setPadding(pad, pad, pad, pad);
		footerView.setText(loadInitText);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (footerView.getParent() == null) {
			addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshDisable(boolean disable) {
		refreshDisable = disable;
	}

	public void setLoadDisable(boolean disable) {
		loadDisable = disable;
		if (disable) {
			loading = false;
		}
		footerView.setVisibility(disable ? GONE : VISIBLE);
	}

	/** The footer's text while nothing is loading. */
	public void setLoadInitText(String text) {
		loadInitText = text;
		if (!loading) {
			footerView.setText(text);
		}
	}

	/** Ends a load: the footer tells whether it brought anything. */
	public void setLoadResult(boolean success) {
		loading = false;
		footerView.setText(success ? "加载完成" : "暂无更多内容");
	}

	private void startLoad() {
		if (loadDisable || loading || listener == null) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		listener.onLoadMore(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			PullableListView content = findContent();
			if (dy > PULL_DISTANCE && !refreshDisable && listener != null
					&& (content == null || content.canPullDown())) {
				listener.onRefresh(this);
			} else if (-dy > PULL_DISTANCE && (content == null || content.canPullUp())) {
				startLoad();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private PullableListView findContent() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PullableListView) {
				return (PullableListView) getChildAt(i);
			}
		}
		return null;
	}
}
