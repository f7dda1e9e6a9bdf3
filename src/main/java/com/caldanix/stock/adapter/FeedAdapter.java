/*
 * Shows NewsItem articles in a sliding list with three row layouts chosen by item type: text only,
 * one left image, or three images. newView inflates the layout for a position's view type and
 * caches its views in a FeedViewHolder, and bindView fills them. bindView reads night mode and
 * picture mode from AppSettings on every bind. removeItem tells an optional OnItemRemovedListener
 * before it drops the item.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nooice.library.util.NetworkUtils;
import com.nooice.library.utils.image.ImageManager;
import com.nooice.library.widgets.slidelistview.SlideBaseAdapter;
import com.caldanix.stock.R;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.setting.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 文章列表适配器
 */
public class FeedAdapter extends SlideBaseAdapter {
  private Context context;

  /**
   * Picture mode 0 shows images, 1 hides them and 2 shows them only on Wi-Fi. Both fields are
   * refreshed at the start of each bindView.
   */
  private int pictureMode;
  private boolean nightMode;
  private OnItemRemovedListener listener;
  private ArrayList<NewsItem> items;

  public FeedAdapter(Context context) {
    super(context);
    this.context = context;
    items = new ArrayList<>();
  }

  @Override public View newView(LayoutInflater inflater, int position) {
    FeedViewHolder holder = new FeedViewHolder();
    View view = null;
    // The view type decides which views exist. A text-only row has no image views, so its holder's
    // image fields stay null.
    if (getItemViewType(position) == 0) {
      view = inflater.inflate(R.layout.feed_item_normal, null);
    } else if (getItemViewType(position) == 1) {
      view = inflater.inflate(R.layout.feed_item_left_image, null);
      holder.image1 = (ImageView) view.findViewById(R.id.image1);
    } else if (getItemViewType(position) == 2) {
      view = inflater.inflate(R.layout.feed_item_three_image, null);
      holder.image1 = (ImageView) view.findViewById(R.id.image1);
      holder.image2 = (ImageView) view.findViewById(R.id.image2);
      holder.image3 = (ImageView) view.findViewById(R.id.image3);
    }

    // Every layout must contain these four ids, because they are looked up whatever the type.
    holder.readCount = (TextView) view.findViewById(R.id.read_count);
    holder.title = (TextView) view.findViewById(R.id.feed_title);
    holder.source = (TextView) view.findViewById(R.id.feed_source);
    holder.time = (TextView) view.findViewById(R.id.feed_time);
    view.setTag(holder);
    return view;
  }

  /**
   * Uses seconds since the epoch, the same as the article list. Under a minute gives 刚刚, and under
   * an hour gives whole minutes, so 3599 s gives 59分钟之前. Under a day gives whole hours, and older
   * times give a yyyy/MM/dd date.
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

  /**
   * The listener runs while the item is still in the list, so it can still look the item up by
   * position. The item is then removed and the rows redrawn. An out-of-range position throws from
   * items.remove only after the listener has run.
   */
  @Override public void removeItem(int position) {
    if (listener != null) {
      listener.onItemRemoved(position);
    }
    items.remove(position);
    notifyDataSetChanged();
  }

  public void setListener(OnItemRemovedListener listener) {
    this.listener = listener;
  }

  @Override public void bindView(Object holder, int position) {
    AppSettings settings = AppSettings.getInstance(context);
    // Both settings are read per bind, so a change takes effect on each row as it is next bound.
    nightMode = settings.isNightModel();
    pictureMode = settings.getPictureModel();
    NewsItem item = items.get(position);
    FeedViewHolder vh = (FeedViewHolder) holder;

    // 根据夜间模式是否打开设置文字颜色
    ThemeHelper.setTextColorByTheme(nightMode, vh.source, Color.parseColor("#333333"), Color.parseColor("#a2aec7"));
    ThemeHelper.setTextColorByTheme(nightMode, vh.readCount, Color.parseColor("#d3d0d0"), Color.parseColor("#788095"));
    ThemeHelper.setTextColorByTheme(nightMode, vh.title, Color.parseColor("#d3d0d0"), Color.parseColor("#788095"));
    ThemeHelper.setTextColorByTheme(nightMode, vh.time, Color.parseColor("#d3d0d0"), Color.parseColor("#788095"));

    // 设置文章数据
    vh.readCount.setText(String.valueOf(item.readCount) + "阅读");
    vh.title.setText(item.title);
    vh.source.setText(item.source);
    vh.time.setText(formatTime(item.publishTime));

    //根据图片类型显示图片
    ArrayList<String> images = item.iconUrls;
    //显示三张图片的
    if (item.type == 3) {
      // type 3 needs at least three image URLs and type 2 at least one. With fewer,
      // images.get throws.
      ImageManager.getInstance().display(images.get(0), vh.image1, R.drawable.n_logo);
      ImageManager.getInstance().display(images.get(1), vh.image2, R.drawable.n_logo);
      ImageManager.getInstance().display(images.get(2), vh.image3, R.drawable.n_logo);
      // Images are requested before visibility is decided, so they load even when hidden. A
      // picture mode other than 0, 1 or 2 leaves visibility as the recycled row had it.
      if (pictureMode == 0) {
        vh.image1.setVisibility(View.VISIBLE);
        vh.image2.setVisibility(View.VISIBLE);
        vh.image3.setVisibility(View.VISIBLE);
      } else if (pictureMode == 1) {
        vh.image1.setVisibility(View.GONE);
        vh.image2.setVisibility(View.GONE);
        vh.image3.setVisibility(View.GONE);
      } else if (pictureMode == 2) {
        if (NetworkUtils.isWifiConnected(context)) {
          vh.image1.setVisibility(View.VISIBLE);
          vh.image2.setVisibility(View.VISIBLE);
          vh.image3.setVisibility(View.VISIBLE);
        } else {
          vh.image1.setVisibility(View.GONE);
          vh.image2.setVisibility(View.GONE);
          vh.image3.setVisibility(View.GONE);
        }
      }
    } else if (item.type == 2) {
      ImageManager.getInstance().display(images.get(0), vh.image1, R.drawable.n_logo);
      if (pictureMode == 0) {
        vh.image1.setVisibility(View.VISIBLE);
      } else if (pictureMode == 1) {
        vh.image1.setVisibility(View.GONE);
      } else if (pictureMode == 2) {
        if (NetworkUtils.isWifiConnected(context)) {
          vh.image1.setVisibility(View.VISIBLE);
        } else {
          vh.image1.setVisibility(View.GONE);
        }
      }
    }
  }

  public void appendItems(ArrayList<NewsItem> items) {
    this.items.addAll(items);
    notifyDataSetChanged();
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

  /**
   * Maps type to a view type: 1 becomes 0, 2 becomes 1, and any other value becomes 2, the
   * three-image layout.
   */
  @Override
  public int getItemViewType(int position) {
    NewsItem item = items.get(position);
    // Type 3 and any other unmatched type share view type 2, but bindView loads images only for
    // type 3.
    return item.type == 1 ? 0
        : item.type == 2 ? 1 : 2;
  }

  @Override
  public int getViewTypeCount() {
    // This must equal the number of distinct values getItemViewType returns. Otherwise the list
    // could hand a recycled row of one layout to bindView for another.
    return 3;
  }
}
