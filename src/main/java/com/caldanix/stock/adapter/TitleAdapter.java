/*
 * Backs a list of short labels with a copy of the given NewsItem list. setItems clears and refills
 * the copy and notifies the list, and getView puts each item's tagName into a title_item row.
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
 * 标题适配器
 */
public class TitleAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<NewsItem> items = new ArrayList<>();

  public TitleAdapter(Context context) {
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
    // Ids are just positions and shift when setItems changes the order.
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    TextView title;
    View view;
    // Only a new row is inflated. A recycled row carries its TextView as the tag, so the lookup
    // runs once per row.
    if (convertView == null) {
      view = View.inflate(context, R.layout.title_item, null);
      title = (TextView) view.findViewById(R.id.title);
      view.setTag(title);
    } else {
      view = convertView;
      title = (TextView) view.getTag();
    }
    // Shows tagName, not the full title.
    title.setText(items.get(position).tagName);
    return view;
  }
}
