/*
 * Backs a plain list with a copy of the given NewsItem list. setItems clears and refills that copy
 * and notifies the list. getView inflates a text_item row or reuses a recycled one.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanix.stock.R;
import com.caldanix.stock.model.NewsItem;

import java.util.ArrayList;

/**
 * Plain list adapter that shows each NewsItem's title in a single TextView.
 */
public class TextListAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<NewsItem> items = new ArrayList<>();

  public TextListAdapter(Context context) {
    this.context = context;
  }

  public void setItems(ArrayList<NewsItem> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    TextView title;
    View view;
    // The TextView itself is the row's tag, so no holder class is needed. The tag is cast straight
    // to TextView, so a recycled row must come from this adapter.
    if (convertView == null) {
      view = View.inflate(context, R.layout.text_item, null);
      title = (TextView) view.findViewById(R.id.title);
      view.setTag(title);
    } else {
      view = convertView;
      title = (TextView) view.getTag();
    }
    title.setText(items.get(position).title);
    return view;
  }
}
