/*
 * Holds the three views of one NewsAdapter row, plus the adapter that owns it.
 */
package com.caldanix.stock.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder {

	NewsViewHolder(NewsAdapter adapter) {
		this.adapter = adapter;

	}

	final NewsAdapter adapter;
	TextView titleView;
	TextView readCountView;
	ImageView icon;

}
