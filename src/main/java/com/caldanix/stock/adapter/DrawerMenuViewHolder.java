package com.caldanix.stock.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one drawer row's label, icon and background so recycled rows skip view lookups.
 */
class DrawerMenuViewHolder {
  TextView label;
  ImageView icon;
  RelativeLayout background;
}
