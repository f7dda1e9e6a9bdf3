/*
 * Callback that receives a view's vertical scroll position as an int.
 */
package com.caldanix.stock.widgets;

public interface ScrollListener {

	public void onScrolled(int scrollY);
}
