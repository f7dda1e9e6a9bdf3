// Stand-in for the maker's library com.nooice.library: widgets.RKLoadLayout, a frame around its
// content that shows loading, a failure with retry, no data, or the content.
package com.nooice.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nooice.library.net.LoadState;

public class RKLoadLayout extends FrameLayout implements View.OnClickListener {
	private View loadingView, failView, emptyView;
	private RetryListener listener;

	public RKLoadLayout(Context context) {
		this(context, null);
	}

	public RKLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingView = new ProgressBar(context);
		failView = stateText("加载失败，点击重试");
		failView.setOnClickListener(this);
		emptyView = stateText("暂无数据");
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(failView);
		addView(emptyView);
	}

	private TextView stateText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setState(LoadState.LOADING);
	}

	public void setListener(RetryListener listener) {
		this.listener = listener;
	}

	/** Shows the view of this state; the content children show only on SUCCESS. */
	public void setState(LoadState state) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean shown = child == loadingView ? state == LoadState.LOADING
					: child == failView ? state == LoadState.LOAD_FAIL
					: child == emptyView ? state == LoadState.NODATA
					: state == LoadState.SUCCESS;
			child.setVisibility(shown ? VISIBLE : GONE);
		}
	}

	/** With content already shown, the content stays and a failure is only toasted. */
	public void showState(LoadState state, boolean hasContent) {
		if (hasContent) {
			setState(LoadState.SUCCESS);
			if (state == LoadState.LOAD_FAIL) {
				ToastUtils.showError();
			}
		} else {
			setState(state);
		}
	}

	@Override
	public void onClick(View v) {
		setState(LoadState.LOADING);
		if (listener != null) {
			listener.onRetry();
		}
	}
}
