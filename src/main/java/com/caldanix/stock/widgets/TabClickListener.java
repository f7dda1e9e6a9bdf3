/*
 * Switches a TabPageIndicator's ViewPager to the index of the tapped tab.
 */
package com.caldanix.stock.widgets;

import android.view.View;
import android.view.View.OnClickListener;

class TabClickListener implements OnClickListener {
	final TabPageIndicator indicator;

	TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		// Because of this cast, the listener must be set only on TabItemView instances.
		TabItemView tab = (TabItemView) v;
		// The current item is read before switching so that a repeat tap can be detected.
		int oldIndex = indicator.viewPager.getCurrentItem();
		int newIndex = tab.getTabIndex();
		indicator.viewPager.setCurrentItem(newIndex);
		// 当旧标签与新标签相同时进行回调
		if ((oldIndex == newIndex) && (indicator.tabSelectListener != null)) {
			indicator.tabSelectListener.onTabSelected(newIndex);
		}
	}
}
