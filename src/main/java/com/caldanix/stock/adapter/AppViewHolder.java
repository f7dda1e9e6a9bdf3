package com.caldanix.stock.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.caldanix.stock.widgets.InstallTextView;

/**
 * Caches the four child views of one app row so getView can skip repeated lookups.
 */
class AppViewHolder {
  ImageView image;
  TextView title;
  TextView summary;
  InstallTextView progress;
}
