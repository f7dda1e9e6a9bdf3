package com.caldanix.stock.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Caches the toggle row's title and CheckBox for reuse.
 */
class ToggleViewHolder {
  TextView title;
  CheckBox toggle;
}
