/*
 * FeedAdapter uses this callback to report a row position just before it removes that item.
 */
package com.caldanix.stock.adapter;

public interface OnItemRemovedListener {
  void onItemRemoved(int position);
}
