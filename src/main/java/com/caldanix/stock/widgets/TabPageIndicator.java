/*
 * Builds one tab view per ViewPager page in a horizontal strip and keeps the strip in step with
 * the pager. setViewPager registers this view as the page-change listener and builds the tabs, and
 * notifyDataSetChanged rebuilds them from the adapter. onPageSelected marks the matching tab
 * selected and scrolls it to the middle. setViewPager must run before notifyDataSetChanged, which
 * reads the pager's adapter.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Strip of TabItemViews over a ViewPager, one per page titled by the adapter's page title. The
 * current page's tab is selected and scrolled into view as the pager moves.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	TabSelectListener tabSelectListener;

	private LinearLayout tabLayout;
	/**
	 * One listener instance serves every tab; the tabs are told apart by the tabIndex set on each.
	 */
	private OnClickListener tabClickListener = new TabClickListener(this);

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// setOnPageChangeListener replaces any listener the pager already had.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs, so they also take the current theme's colors.
	 */
	public void notifyDataSetChanged() {
		// Clearing first keeps the tab count equal to the adapter count when this is called
		// repeatedly.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TabItemView tab = new TabItemView(this, getContext());
			tab.tabIndex = i;
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(tabClickListener);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Fresh tabs start unselected, so the current page's selection is applied again here.
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
		// getChildAt returns null past the last tab, and the scroll is skipped then. Example: a
		// tab at left 300 and width 100 in a 400-wide strip scrolls to 300 - (400 - 100) / 2 =
		// 150.
		View tab = tabLayout.getChildAt(position);
		if (tab != null) {
			// Centers the tab; before the first layout this scrolls to 0.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
