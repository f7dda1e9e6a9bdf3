/*
 * Keeps a list of ArticleIndex entries for a sliding list. newView inflates a row and stores its
 * child views in an ArticleViewHolder tag, and bindView fills those views from the entry at a
 * position. setItems replaces the list and appendItems adds to its end, and each then asks the
 * list to redraw.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nooice.library.utils.image.ImageManager;
import com.nooice.library.widgets.RKCircleImageView;
import com.nooice.library.widgets.slidelistview.SlideBaseAdapter;
import com.caldanix.stock.R;
import com.caldanix.stock.model.ArticleIndex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * List adapter for reply rows. SlideBaseAdapter builds each row with newView and fills it with
 * bindView.
 */
public class ArticleAdapter extends SlideBaseAdapter {
  private ArrayList<ArticleIndex> items = new ArrayList<>();

  public ArticleAdapter(Context context) {
    super(context);
  }

  @Override public View newView(LayoutInflater inflater, int position) {
    ArticleViewHolder holder = new ArticleViewHolder();
    View view = inflater.inflate(R.layout.article_item, null);
    holder.avatar = (RKCircleImageView) view.findViewById(R.id.avatar);
    holder.nickname = (TextView) view.findViewById(R.id.article_title);
    holder.time = (TextView) view.findViewById(R.id.article_time);
    holder.content = (TextView) view.findViewById(R.id.article_source);
    view.setTag(holder);
    return view;
  }

  /**
   * Turns a time in seconds since the epoch into a relative label. Under 60 seconds ago gives 刚刚,
   * and under an hour gives whole minutes, so 150 s gives 2分钟之前. Under a day gives whole hours, so
   * 7300 s gives 2小时之前. Anything older gives a yyyy/MM/dd date in the default time zone. A future
   * time makes delta negative and so also gives 刚刚.
   */
  public String formatTime(long time){
    long now = System.currentTimeMillis()/1000;
    long delta = now - time;
    String timeString = "";
    if (delta < 60) {
      timeString = "刚刚";
    } else if (delta < 60 * 60) {
      timeString = delta / 60 + "分钟之前";
    } else if (delta < 60 * 60 * 24) {
      timeString = delta / (60 * 60) + "小时之前";
    } else {
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(time * 1000);
      timeString = formatter.format(calendar.getTime());
    }
    return timeString;
  }

  @Override public void removeItem(int position) {

  }

  /**
   * The nickname view gets typeId, the time view gets the formatted publishTime and the content
   * view gets source. The avatar image is loaded from the title field, with a default drawable as
   * placeholder.
   */
  @Override public void bindView(Object holder, int position) {
    ArticleIndex item = items.get(position);
    ArticleViewHolder vh = (ArticleViewHolder) holder;
    vh.nickname.setText(item.typeId);
    vh.time.setText(formatTime(item.publishTime));
    vh.content.setText(item.source);
    ImageManager.getInstance().display(item.title, vh.avatar, R.drawable.presenter_default_1_1);
  }

  public void appendItems(ArrayList<ArticleIndex> items) {
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public void setItems(ArrayList<ArticleIndex> items) {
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
}
