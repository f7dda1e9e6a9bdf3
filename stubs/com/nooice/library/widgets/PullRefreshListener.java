// Stand-in for the maker's library com.nooice.library: widgets.PullRefreshListener, called by RKXListView.
package com.nooice.library.widgets;

public interface PullRefreshListener {
	void onRefresh();

	void onLoadMore();
}
