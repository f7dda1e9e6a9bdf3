/*
 * Adapter for a slide list of tag rows, each of which can subscribe its tag. newView builds a
 * NewsViewHolder and stores it as the row's tag. bindView fills that holder and attaches a fresh
 * NewsSubscribeClickListener, which captures the row's holder, item and the current user. The
 * listener reads the adapter's package-visible context, nightMode and listener fields, so the two
 * classes share that state.
 */
package com.caldanix.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nooice.library.widgets.slidelistview.SlideBaseAdapter;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.setting.AppSettings;

import java.util.ArrayList;

/**
 * Lists tags, each with its read count and a subscribe icon. The icon shows whether ChannelDao
 * holds the tag for the current user type. Rows are always inflated from R.layout.item_category.
 */
public class NewsAdapter extends SlideBaseAdapter {

	Context context;
	private ArrayList<NewsItem> items;
	/**
	 * Optional; receives the tag id after each subscribe click and stays null if never set.
	 */
	OnSubscribeListener listener;
	/**
	 * Read again on every bindView, and read by NewsSubscribeClickListener for its icon choice.
	 */
	boolean nightMode;

	public NewsAdapter(Context context) {
		super(context);
		this.context = context;
		items = new ArrayList<NewsItem>();
	}

	@Override
	public View newView(final LayoutInflater inflater, int position) {
		// This holder, stored with setTag, is what bindView later receives as viewTag.
		NewsViewHolder holder = new NewsViewHolder(this);
		View view = inflater.inflate(R.layout.item_category, null);
		holder.titleView = (TextView) view.findViewById(R.id.item_title);
		holder.readCountView = (TextView) view
				.findViewById(R.id.textView2);
		holder.icon = (ImageView) view.findViewById(R.id.item_plus);
		view.setTag(holder);
		return view;
	}

	@Override
	public void removeItem(int position) {
	}

	public void setListener(OnSubscribeListener listener) {
		this.listener = listener;
	}

	@Override
	public void bindView(final Object viewTag, int position) {
		// The user is looked up on each bind, so icons follow a user change on the next redraw.
		ArticleIndex user = ((RKApplication) context.getApplicationContext())
				.getCurrentUser();
		NewsItem news = items.get(position);

		final NewsViewHolder holder = (NewsViewHolder) viewTag;

		nightMode = AppSettings.getInstance(context).isNightModel();
		holder.titleView.setText(news.tagName);

		holder.readCountView.setText(news.readCount + "人阅读");
		// Subscribed rows get the remove icon and a disabled button, so they take no clicks from
		// this list. Unsubscribed rows get the add icon and stay clickable.
		if (ChannelDao.channelExists(news.tagId, news.typeId, (user == null ? 0 : 1))) {
			if (nightMode) {
				holder.icon.setImageResource(R.drawable.item_dark_remove);
			} else {
				holder.icon.setImageResource(R.drawable.item_remove);
			}
			holder.icon.setEnabled(false);
		} else {
			if (nightMode) {
				holder.icon.setImageResource(R.drawable.item_dark_add);
			} else {
				holder.icon.setImageResource(R.drawable.item_add);
			}
			holder.icon.setEnabled(true);
		}

		// A new listener on each bind, because recycled rows must act on the item they now show.
		holder.icon.setOnClickListener(new NewsSubscribeClickListener(this, holder, news,
				user));
	}

	public void appendItems(ArrayList<NewsItem> news) {
		items.addAll(news);
		notifyDataSetChanged();
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list are
	 * not seen.
	 */
	public void setItems(ArrayList<NewsItem> news) {
		items.clear();
		items.addAll(news);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever setItems or appendItems reshapes the list.
		return position;
	}

}
