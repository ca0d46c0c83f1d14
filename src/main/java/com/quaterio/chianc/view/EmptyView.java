package com.quaterio.chianc.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * Shows the state of a list or a page in its place: loading, empty, no network, closed... The
 * state view is put beside the content in the content's parent and takes its place while a state
 * other than EmptyStyle_NORMAL is shown. Its button (shown for the states that can be retried)
 * calls the button callback and the retry listener.
 */
public class EmptyView {

	public enum EmptyStyle {
		EmptyStyle_NORMAL, EmptyStyle_LOADING, EmptyStyle_EMPTY, EmptyStyle_EMPTY_DINGDAN, EmptyStyle_NOMACHINE,
		EmptyStyle_NO_RESALE, EmptyStyle_NONETWORK, EmptyStyle_RETRY, EmptyStyle_NOT_OPEN, EmptyStyle_TEMP_CLOSED
	}

	public abstract static class OnRetryListener {
		public void onRetry() {
		}

		/** By default the same as onRetry(). */
		public void onRetry(View v, EmptyStyle style) {
			onRetry();
		}
	}

	public abstract static class ButtonCallback {
		public abstract void onClick(Button button);
	}

	private final View contentView;
	private View stateView;
	private ProgressBar progressBar;
	private TextView messageView;
	private Button button;
	private EmptyStyle style = EmptyStyle.EmptyStyle_NORMAL;
	private OnRetryListener retryListener;
	private ButtonCallback buttonCallback;

	public EmptyView(View root, XListView listView) {
		this(root.getContext(), listView);
	}

	public EmptyView(Activity activity, View content) {
		this((Context) activity, content);
	}

	private EmptyView(Context context, View content) {
		contentView = content;
		stateView = LayoutInflater.from(context).inflate(R.layout.view_empty_state, null);
		progressBar = (ProgressBar) stateView.findViewById(R.id.pb_empty_loading);
		messageView = (TextView) stateView.findViewById(R.id.tv_empty_message);
		button = (Button) stateView.findViewById(R.id.btn_empty_retry);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonCallback != null) {
					buttonCallback.onClick(button);
				}
				if (retryListener != null) {
					retryListener.onRetry(v, style);
				}
			}
		});
		ViewGroup parent = (ViewGroup) content.getParent();
		if (parent != null) {
			parent.addView(stateView, parent.indexOfChild(content) + 1, content.getLayoutParams());
		}
		stateView.setVisibility(View.GONE);
	}

	public void setOnRetryListener(OnRetryListener listener) {
		retryListener = listener;
	}

	public void setButtonCallback(ButtonCallback callback) {
		buttonCallback = callback;
	}

	public void setStyle(EmptyStyle style) {
		show(style, defaultMessage(style), defaultButton(style));
	}

	public void setEmptyStyle(EmptyStyle style) {
		setStyle(style);
	}

	/** Shows the style with a message and the text of its button. */
	public void showMessage(EmptyStyle style, String message, String buttonText) {
		show(style, message, buttonText);
	}

	/** Shows the style with the tips the server gives for the current meal. */
	public void showEmptyStyle(EmptyStyle style, Activity activity, String tips) {
		String message = tips == null || tips.length() == 0 ? defaultMessage(style) : tips;
		show(style, message, defaultButton(style));
	}

	private void show(EmptyStyle style, String message, String buttonText) {
		this.style = style;
		if (style == EmptyStyle.EmptyStyle_NORMAL) {
			stateView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			return;
		}
		contentView.setVisibility(View.GONE);
		stateView.setVisibility(View.VISIBLE);
		boolean loading = style == EmptyStyle.EmptyStyle_LOADING;
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		messageView.setText(message);
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		if (buttonText == null || buttonText.length() == 0) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(buttonText);
			button.setVisibility(View.VISIBLE);
		}
	}

	private static String defaultMessage(EmptyStyle style) {
		switch (style) {
		case EmptyStyle_LOADING:
			return "正在加载...";
		case EmptyStyle_EMPTY:
			return "暂无数据";
		case EmptyStyle_EMPTY_DINGDAN:
			return "您还没有待取的订单";
		case EmptyStyle_NOMACHINE:
			return "附近没有取餐机";
		case EmptyStyle_NO_RESALE:
			return "暂无转让的美食";
		case EmptyStyle_NONETWORK:
			return "网络不给力，请检查网络后重试";
		case EmptyStyle_RETRY:
			return "加载失败";
		case EmptyStyle_NOT_OPEN:
			return "当前餐次尚未开放";
		case EmptyStyle_TEMP_CLOSED:
			return "当前餐次暂停服务";
		default:
			return "";
		}
	}

	private static String defaultButton(EmptyStyle style) {
		switch (style) {
		case EmptyStyle_NONETWORK:
		case EmptyStyle_RETRY:
			return "重新加载";
		default:
			return null;
		}
	}
}
