/*
 * Shows a list of ArticleListState entries as rows with an icon, a name, an HTML description and
 * an InstallTextView. setItems replaces the adapter's own copy of the list and asks the list to
 * redraw. getView then binds one entry per visible row, reusing recycled rows through an
 * AppViewHolder kept in the row's tag.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nooice.library.utils.image.ImageManager;
import com.caldanix.stock.R;
import com.caldanix.stock.model.ArticleListState;
import com.caldanix.stock.widgets.InstallTextView;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {

  private Context context;
  /**
   * The adapter owns this list and setItems copies into it, so later edits to the caller's list
   * show only after another setItems call.
   */
  private ArrayList<ArticleListState> items;

  public AppAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
  }

  public void setItems(ArrayList<ArticleListState> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are plain positions, so they shift whenever setItems changes the order of entries.
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    final AppViewHolder holder;
    View view;
    // A new row is inflated and its child views looked up once. A recycled row reuses the holder
    // stored in its tag, which skips the findViewById calls.
    if (convertView == null) {
      view = View.inflate(context, R.layout.app_list_item, null);
      holder = new AppViewHolder();
      holder.image = (ImageView) view.findViewById(R.id.imageView);
      holder.title = (TextView) view.findViewById(R.id.app_title);
      holder.summary = (TextView) view.findViewById(R.id.summary);
      holder.progress = (InstallTextView) view.findViewById(R.id.progress);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (AppViewHolder) view.getTag();
    }
    ArticleListState app = items.get(position);
    // getIconUrl is passed as the image address, with n_logo as the placeholder.
    ImageManager.getInstance().display(app.getIconUrl(), holder.image, R.drawable.n_logo);
    holder.title.setText(app.getName());
    // The description is parsed as HTML, so any tags in it render as formatting rather than as
    // text.
    holder.summary.setText(Html.fromHtml(app.getDescription()));
    // getState sets the InstallTextView state and getProgress sets its progress.
    holder.progress.setState(app.getState());
    holder.progress.setProgress(app.getProgress());
    holder.progress.setApp(app);
    return view;
  }
}
