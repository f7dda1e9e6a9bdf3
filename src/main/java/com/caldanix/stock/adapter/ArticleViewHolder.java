package com.caldanix.stock.adapter;

import android.widget.TextView;

import com.nooice.library.widgets.RKCircleImageView;

/**
 * Child views of one reply row, stored as the row view's tag.
 */
class ArticleViewHolder {
  RKCircleImageView avatar;
  TextView nickname;
  TextView time;
  TextView content;
}
