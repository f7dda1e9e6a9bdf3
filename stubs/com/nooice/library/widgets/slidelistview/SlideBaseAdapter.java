// Stand-in for the maker's library com.nooice.library: widgets.slidelistview.SlideBaseAdapter, an
// adapter whose rows are built by newView, filled by bindView with the row's tag, and removed by a
// swipe in RKTableView through removeItem.
package com.nooice.library.widgets.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SlideBaseAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	public SlideBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public abstract View newView(LayoutInflater inflater, int position);

	public abstract void bindView(Object viewTag, int position);

	public abstract void removeItem(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(inflater, position);
		}
		bindView(convertView.getTag(), position);
		return convertView;
	}
}
