/*
 * Shows one row with a title and a CheckBox whose checked state follows the last value given to
 * setNightMode. getCount stays at one whatever the items list holds.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldanix.stock.R;
import com.caldanix.stock.model.NewsItem;

import java.util.ArrayList;

public class ToggleAdapter extends BaseAdapter {

  /**
   * 0 means no mode has been set yet, 1 means night and 2 means day. getView checks the box only
   * for 1 and clears it only for 2, so at 0 a recycled box keeps its old state.
   */
  private int mode = 0;
  private Context context;
  private ArrayList<NewsItem> items = new ArrayList<>();

  public ToggleAdapter(Context context) {
    this.context = context;
  }

  public void setNightMode(boolean nightMode) {
    // Changes only the field. The row shows the new state on the next getView.
    if (nightMode) {
      mode = 1;
    } else {
      mode = 2;
    }
  }

  @Override public int getCount() {
    return 1;
  }

  @Override public Object getItem(int position) {
    return position < items.size() ? items.get(position) : null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ToggleViewHolder holder = new ToggleViewHolder();
    View view;
    if (convertView == null) {
      view = View.inflate(context, R.layout.toggle_item, null);
      holder.title = (TextView) view.findViewById(R.id.toggle_title);
      holder.toggle = (CheckBox) view.findViewById(R.id.toggle);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ToggleViewHolder) view.getTag();
    }

    if (mode == 1) {
      holder.toggle.setChecked(true);
    }
    if (mode == 2) {
      holder.toggle.setChecked(false);
    }
    return view;
  }
}
