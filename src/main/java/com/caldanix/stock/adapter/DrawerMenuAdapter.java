/*
 * Builds the fixed rows of the side drawer menu from parallel icon and label arrays. On each
 * getView call it reads the night-mode flag from AppSettings and picks the night or day set.
 * Because the flag is read per row, a mode change shows once the list redraws.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanix.stock.R;
import com.caldanix.stock.setting.AppSettings;

public class DrawerMenuAdapter extends BaseAdapter {

  private Context context;
  /**
   * The four arrays share one index and must keep the same order. getCount uses the length of
   * dayIcons, so a shorter array throws when its missing row is drawn.
   */
  private int[] dayIcons = new int[] { R.drawable.n_favor, R.drawable.n_app, R.drawable.n_feedback, R.drawable.n_night, R.drawable.n_setup };
  private int[] nightIcons = new int[] { R.drawable.n_favor_night, R.drawable.n_app_night, R.drawable.n_feedback_night, R.drawable.n_night_night, R.drawable.n_setup_night };
  private String[] dayLabels = new String[] { "收藏", "推荐工具", "反馈", "夜间模式", "设置" };
  private String[] nightLabels = new String[] { "收藏", "推荐工具", "反馈", "白天模式", "设置" };

  public DrawerMenuAdapter(Context context) {
    this.context = context;
  }

  @Override public int getCount() {
    return dayIcons.length;
  }

  @Override public Object getItem(int position) {
    // Rows have no backing object, so click handling has only the position to go on.
    return null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    DrawerMenuViewHolder holder = new DrawerMenuViewHolder();
    View view;
    if (convertView == null) {
      view = View.inflate(context, R.layout.drawer_menu_item, null);
      holder.label = (TextView) view.findViewById(R.id.label);
      holder.icon = (ImageView) view.findViewById(R.id.icon);
      holder.background = (RelativeLayout) view.findViewById(R.id.background);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (DrawerMenuViewHolder) view.getTag();
    }
    // Both branches set the icon, background, text and color, so a recycled row never keeps the
    // other theme's look.
    if (AppSettings.getInstance(context).isNightModel()) {
      holder.icon.setImageResource(nightIcons[position]);
      holder.background.setBackgroundResource(R.color.drawer_selector_night);
      holder.label.setTextColor(Color.parseColor("#a2aec7"));
      holder.label.setText(nightLabels[position]);
    } else {
      holder.label.setText(dayLabels[position]);
      holder.icon.setImageResource(dayIcons[position]);
      holder.background.setBackgroundResource(R.color.drawer_selector);
      holder.label.setTextColor(Color.parseColor("#333333"));
    }
    return view;
  }
}
