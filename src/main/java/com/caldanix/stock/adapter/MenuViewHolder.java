package com.caldanix.stock.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a grid cell's title and icon views for reuse.
 */
class MenuViewHolder {
  TextView title;
  ImageView icon;
}
