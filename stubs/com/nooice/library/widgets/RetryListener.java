// Stand-in for the maker's library com.nooice.library: widgets.RetryListener, called by RKLoadLayout's retry.
package com.nooice.library.widgets;

public interface RetryListener {
	void onRetry();
}
