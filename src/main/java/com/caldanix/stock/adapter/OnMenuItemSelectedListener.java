/*
 * MenuAdapter uses this callback to pass on the ChannelTag of the cell whose icon was clicked.
 */
package com.caldanix.stock.adapter;

import com.caldanix.stock.model.ChannelTag;

public interface OnMenuItemSelectedListener {
  void onMenuItemSelected(ChannelTag tag);
}
