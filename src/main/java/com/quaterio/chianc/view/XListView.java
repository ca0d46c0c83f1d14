/*
 * Measures each touch's vertical travel from down to up. A drag down past PULL_DISTANCE with the
 * first row at the top starts a refresh; a drag up past it with the last item visible starts a
 * load. Tapping the footer also starts a load. refreshing and loadingMore stay true until the
 * owner calls stopRefresh or stopLoadMore, which blocks repeats. Every state change rewrites the
 * footer through updateFooter, and touches still reach ListView, so normal scrolling is kept.
 */
package com.quaterio.chianc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list that refreshes when pulled down from its top and loads the next page when pushed up
 * from its end or when its footer is tapped. The rows keep their positions: the only added view
 * is the footer, which tells the state and the last refresh time.
 */
public class XListView extends ListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface RefreshListener extends XListViewListener {
	}

	/** How far, in pixels, a pull must go to start a refresh or a load. */
	private static final int PULL_DISTANCE = 120;

	private XListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loadingMore;
	private String refreshTime;
	/**
	 * Y of the last ACTION_DOWN, or -1 when no gesture has been recorded.
	 */
	private float downY = -1;
	private TextView footerView;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footerView.setPadding(pad, pad, pad, pad);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is not selectable and carries no data. It counts in getCount, so isAtEnd is
		// true once the footer is visible.
		addFooterView(footerView, null, false);
		updateFooter();
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Turning a feature off also clears its in-progress flag, so the footer stops showing that
		// state.
		if (!enable) {
			refreshing = false;
		}
		updateFooter();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loadingMore = false;
		}
		updateFooter();
	}

	public void stopRefresh() {
		refreshing = false;
		updateFooter();
	}

	public void stopLoadMore() {
		loadingMore = false;
		updateFooter();
	}

	/** Marks the list as refreshed now. */
	public void setRefreshTime() {
		setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only ACTION_UP judges the pull; a cancel just resets downY. The downY check skips an
			// up with no recorded down.
			if (downY >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
				float delta = ev.getY() - downY;
				// Example: down at y=300 and up at 450 gives a delta of 150 > 120, so a refresh
				// starts if the list is at the top. Up at 150 gives -150, so a load starts if the
				// list is at the end. The distance is in raw pixels, not scaled by density.
				if (delta > PULL_DISTANCE && isAtTop()) {
					startRefresh();
				} else if (-delta > PULL_DISTANCE && isAtEnd()) {
					startLoadMore();
				}
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// At top means position 0 is the first visible row and its top edge is not above the
		// padding; an empty list counts as at top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtEnd() {
		return getLastVisiblePosition() >= getCount() - 1;
	}

	private void startRefresh() {
		if (!pullRefreshEnable || refreshing || listener == null) {
			return;
		}
		refreshing = true;
		updateFooter();
		listener.onRefresh();
	}

	private void startLoadMore() {
		// A load is refused during a refresh, but a refresh is not refused during a load.
		if (!pullLoadEnable || loadingMore || refreshing || listener == null) {
			return;
		}
		// The flag and footer are set before the callback, so a listener that calls stopLoadMore
		// at once ends in the idle state.
		loadingMore = true;
		updateFooter();
		listener.onLoadMore();
	}

	private void updateFooter() {
		// Guards calls made before init has created the footer.
		if (footerView == null) {
			return;
		}
		String text;
		if (refreshing) {
			text = "正在刷新...";
		} else if (loadingMore) {
			text = "正在加载...";
		} else if (pullLoadEnable) {
			text = "查看更多";
		} else {
			text = "";
		}
		// The refresh-time line is added only when neither a refresh nor a load is running; it
		// stands alone when there is no status text. A footer whose text ends up empty is hidden.
		if (refreshTime != null && !refreshing && !loadingMore) {
			text = text.length() == 0 ? "最近更新：" + refreshTime : text + "\n最近更新：" + refreshTime;
		}
		footerView.setText(text);
		footerView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
