package com.caldanix.stock.adapter;

import android.widget.TextView;

import com.nooice.library.widgets.RKCircleImageView;

/**
 * Child views of one article row, stored as the row view's tag.
 */
class ArticleViewHolder {
  RKCircleImageView avatar;
  TextView title;
  TextView time;
  TextView source;
}
