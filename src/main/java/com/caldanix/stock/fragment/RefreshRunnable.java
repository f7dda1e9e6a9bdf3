/*
 * Posted by ArticleListFragment.setUserVisibleHint, and when run calls the fragment's
 * loadIfVisible.
 */
package com.caldanix.stock.fragment;

class RefreshRunnable implements Runnable {
	final ArticleListFragment fragment;

	RefreshRunnable(ArticleListFragment articleListFragment) {
		fragment = articleListFragment;
	}

	@Override
	public void run() {
		fragment.loadIfVisible();
	}
}
