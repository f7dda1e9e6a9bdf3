/*
 * Shows channel tags in a grid, where each entry is a map whose item_text key holds the
 * ChannelTag. getView sets the tag name and, in edit mode, shows the item_delete_icon on every
 * cell except the first. Clicking that icon sends the cell's tag to an OnMenuItemSelectedListener
 * through MenuClickListener. Night mode is read from AppSettings on each getView and picks the
 * cell background.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanix.stock.R;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.setting.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

  private Context context;
  private boolean editable;
  private boolean nightMode;
  OnMenuItemSelectedListener listener;
  /**
   * Each map must hold its tag under item_text. A map without it makes getView throw when it reads
   * tagName.
   */
  List<HashMap<String, ChannelTag>> items = new ArrayList<HashMap<String, ChannelTag>>();

  public MenuAdapter(Context context) {
    this.context = context;
  }

  public void setListener(OnMenuItemSelectedListener listener) {
    this.listener = listener;
  }

  public void setItems(List<HashMap<String, ChannelTag>> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public void setEditable(boolean editable) {
    // Takes effect only when the grid next calls getView, because no redraw is requested here.
    this.editable = editable;
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position).get("item_text");
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    nightMode = AppSettings.getInstance(context).isNightModel();
    MenuViewHolder holder = new MenuViewHolder();
    View view;
    if (convertView == null) {
      view = View.inflate(context, R.layout.item_gridview, null);
      holder.title = (TextView) view.findViewById(R.id.item_text);
      holder.icon = (ImageView) view.findViewById(R.id.item_delete_icon);
      view.setTag(holder);
    } else {
      view = convertView;
      holder= (MenuViewHolder) view.getTag();
    }
    holder.title.setText(items.get(position).get("item_text").tagName);
    // Position 0 never shows the icon. In edit mode it gets channel_locked at night and
    // reset_btn_bg by day.
    if (editable && !(position == 0)) {
      holder.icon.setVisibility(View.VISIBLE);
    } else if (editable && position == 0) {
      holder.icon.setVisibility(View.GONE);
      if (nightMode) {
        holder.title.setBackgroundResource(R.drawable.channel_locked);
      } else {
        holder.title.setBackgroundResource(R.drawable.reset_btn_bg);
      }
    } else {
      if (nightMode) {
        holder.title.setBackgroundResource(R.drawable.channel_locked);
      } else {
        holder.title.setBackgroundResource(R.drawable.item_definition);
      }
      holder.icon.setVisibility(View.GONE);
    }
    // A new listener is attached on every bind, so a recycled icon reports its current position
    // and not the one it was first built for.
    holder.icon.setOnClickListener(new MenuClickListener(position));
    return view;
  }

  private class MenuClickListener implements View.OnClickListener {

    private final int position;

    MenuClickListener(int position) {
      this.position = position;
    }

    @Override public void onClick(View v) {
      if (listener != null) {
        // The list can shrink between binding and the click, so a stale position is ignored
        // instead of throwing.
        if (position < items.size()) {
          listener.onMenuItemSelected(items.get(position).get("item_text"));
        }
      }
    }
  }
}
