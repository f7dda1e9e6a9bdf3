// Stand-in for the maker's library com.nooice.library: widgets.RKXListView, a list with a refresh
// header (pull down at the top or startRefresh) and a load-more footer.
package com.nooice.library.widgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RKXListView extends ListView implements View.OnClickListener {
	private PullRefreshListener listener;
	private boolean refreshEnable, loadEnable;
	private long refreshTime;
	private float downY;
	private TextView header, footer;

	public RKXListView(Context context) {
		this(context, null);
	}

	public RKXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = addBar(true);
		footer = addBar(false);
		footer.setOnClickListener(this);
		updateFooter();
	}

	/** Header and footer texts sit in frames, so a hidden text takes no height. */
	private TextView addBar(boolean top) {
		TextView text = new TextView(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(0, pad, 0, pad);
		text.setGravity(Gravity.CENTER);
		text.setVisibility(GONE);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(text);
		if (top) {
			addHeaderView(frame, null, false);
		} else {
			addFooterView(frame, null, false);
		}
		return text;
	}

	public void setRKXListViewListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		updateFooter();
	}

	protected boolean footerEnabled() {
		return loadEnable;
	}

	protected void updateFooter() {
		footer.setText("点击加载更多");
		footer.setVisibility(footerEnabled() ? VISIBLE : GONE);
	}

	public void setRefreshTime(long time) {
		refreshTime = time;
	}

	/** Shows the refresh header and asks the listener for the first page. */
	public void startRefresh() {
		header.setText("正在刷新..." + (refreshTime > 0 ? "  上次更新 " + DateFormat.format("MM-dd kk:mm", refreshTime) : ""));
		header.setVisibility(VISIBLE);
		setSelection(0);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/** Ends a refresh or a load-more: hides the header and resets the footer. */
	public void stopLoading() {
		header.setVisibility(GONE);
		updateFooter();
	}

	@Override
	public void onClick(View v) {
		if (footerEnabled() && listener != null) {
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	/** A downward drag of 60dp that starts with the top of the list shown refreshes it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && refreshEnable && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			startRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}
}
