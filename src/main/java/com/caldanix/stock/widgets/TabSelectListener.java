/*
 * TabClickListener calls this with the tab's index when the tab that is already current is tapped
 * again.
 */
package com.caldanix.stock.widgets;

public interface TabSelectListener {
    public void onTabSelected(int position);
}
