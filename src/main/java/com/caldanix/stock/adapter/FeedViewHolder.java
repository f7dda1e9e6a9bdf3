package com.caldanix.stock.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one feed row's views. The image fields are filled only for layouts that contain them.
 */
class FeedViewHolder {
  TextView title;
  TextView readCount;
  TextView source;
  TextView time;
  ImageView image1;
  ImageView image2;
  ImageView image3;
}
