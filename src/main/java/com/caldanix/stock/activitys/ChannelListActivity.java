/*
 * Shows the articles for one tag and type pair, passed in as a serialized NewsItem, and lets the
 * user subscribe to or drop that channel. onCreate restores the NewsItem and wires the views.
 * loadData then shows the NewsDao cache if it has rows, or else requests a page from the server. A
 * cached list starts a pull-refresh once CategoryRefreshDao reports it expired. Server results
 * come back through onResponse into parseNewsList: page 1 replaces the list and is cached, and
 * later pages are appended. The page field is shared by onRefresh, onLoadMore and onResponse and
 * names the page of the latest request.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.util.NetworkUtils;
import com.nooice.library.widgets.PullRefreshListener;
import com.nooice.library.widgets.RKLoadLayout;
import com.nooice.library.widgets.RKXListView;
import com.nooice.library.widgets.RetryListener;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.FeedAdapter;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.CategoryRefreshDao;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.NewsDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.setting.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RetryListener, PullRefreshListener {

	private FeedAdapter adapter;
	private NewsItem news;

	private ImageView subscribeIcon;
	private RKLoadLayout loadLayout;
	private RKXListView listView;

	private ArticleIndex user;

	/**
	 * 1-based page number sent as the page parameter of each article-list request.
	 */
	private int page = 1;

	/**
	 * Age limit handed to CategoryRefreshDao.isRefreshExpired when deciding whether the cached
	 * articles need a refresh.
	 */
	private static int cacheValidityDays = 3;

	/**
	 * Read once in restoreNews; picks the dark or light variant of every subscribe icon drawn
	 * here.
	 */
	private boolean nightMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);

		setContentView(R.layout.act_category_news);

		// Must run before initViews, which dereferences news and uses the adapter and user set
		// here.
		restoreNews(savedInstanceState);

		initViews();

		loadData();
	}

	/**
	 * Sets user, nightMode and adapter, then takes the NewsItem from the launching intent. If the
	 * intent has none, it falls back to the copy that onSaveInstanceState stored. Returns whether
	 * a NewsItem was found.
	 */
	private boolean restoreNews(Bundle savedInstanceState) {
		user = ((RKApplication) getApplication()).getCurrentUser();
		nightMode = AppSettings.getInstance(this).isNightModel();
		adapter = new FeedAdapter(this);

		news = (NewsItem) getIntent().getSerializableExtra("news");
		if (news == null && savedInstanceState != null) {
			news = (NewsItem) savedInstanceState.getSerializable("news");
		}
		return news != null;
	}

	private void initViews() {

		TextView btn = (TextView) findViewById(R.id.btn_global_search);
		btn.setText(news.tagName);

		TextView title = (TextView) findViewById(R.id.category_title);
		title.setText(news.tagName);

		btn.setOnClickListener(this);

		subscribeIcon = (ImageView) findViewById(R.id.imageView2);
		// The third argument selects the stored channel set: 0 without a current user, 1 with one.
		// Every ChannelDao call in this class uses the same rule.
		if (ChannelDao.channelExists(news.tagId, news.typeId, (user == null ? 0 : 1))) {

			if (nightMode) {
				subscribeIcon.setImageResource(R.drawable.item_dark_remove);
			} else {
				subscribeIcon.setImageResource(R.drawable.item_remove_bold);
			}
			
		} else {
			if (nightMode) {
				subscribeIcon.setImageResource(R.drawable.item_dark_add);
			} else {
				subscribeIcon.setImageResource(R.drawable.item_add_bold);
			}
			
		}

		subscribeIcon.setOnClickListener(this);
		findViewById(R.id.btn_choice).setOnClickListener(this);

		loadLayout = (RKLoadLayout) findViewById(R.id.loadlayout);

		loadLayout.setListener(this);

		listView = (RKXListView) findViewById(R.id.listview);

		listView.setOnItemClickListener(this);

		// Load-more stays off until loadFromCache or parseNewsList turns it on.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);

		listView.setRKXListViewListener(this);

		listView.setAdapter(adapter);
	}

	/**
	 * Also called by onRetry, so a retry after a failure goes back through the cache check before
	 * requesting the current page.
	 */
	private void loadData() {

		if (NewsDao.hasNews(news.tagId, news.typeId)) {
			loadFromCache();
		} else {
			requestPage();
		}

	}

	private void requestPage() {
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("m", "getArticleList");
		pairs.put("tagid", news.tagId);
		pairs.put("typeid", news.typeId);
		pairs.put("page", String.valueOf(page));
		// Type 1 tags this as the article-list request; onResponse handles only results whose type
		// is 1.
		request(pairs, 1);
	}

	private void loadFromCache() {
		ArrayList<NewsItem> cached = NewsDao.getNewsList(news.tagId, news.typeId);
		// Load-more is enabled without knowing the server's page count; the first parsed server
		// response sets it from totalPage.
		listView.setPullLoadEnable(true);
		loadLayout.setState(LoadState.SUCCESS);
		updateAdapter(cached);

		// Shows when this channel was last refreshed, looked up by the key the NewsItem derives
		// for CategoryRefreshDao.
		listView.setRefreshTime(CategoryRefreshDao.getRefreshTime(news
				.getRefreshKey()));

		// Cached list is shown first; refresh from the server once it is too old.
		if (CategoryRefreshDao.isRefreshExpired(news.getRefreshKey(),
				cacheValidityDays)) {
			listView.startRefresh();
		}

	}

	@Override
	public void onRetry() {
		loadData();
	}

	@Override
	public void onResponse(LoadResult result) {
		// Results of other types, such as the setsubcount call from onClick, are ignored, and
		// stopLoading is not called for them either.
		if (result.getType() == 1) {
			if (result.getState() == LoadState.SUCCESS) {
				try {
					parseNewsList(result.getData());
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure counts as a failed load. If loading page 3 fails, page drops
					// back to 2 so the next load-more asks for 3 again. Page 1 is never lowered.
					if (page > 1) page--;
					loadLayout.setState(LoadState.LOAD_FAIL);
				}
			} else {
				if (page > 1) page--;
				loadLayout.setState(LoadState.LOAD_FAIL);
			}

			// Ends the pull-refresh or load-more animation whether the load succeeded or failed.
			listView.stopLoading();
		}
	}

	/**
	 * Throws JSONException on a missing key or a short imageslist, and onResponse treats that as a
	 * failed load.
	 */
	private void parseNewsList(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject data = root.getJSONObject("data");
		int totalPage = data.getInt("totalPage");
		// More pages exist while page is below totalPage: page 1 of 3 enables load-more, and page
		// 3 of 3 disables it.
		if (page < totalPage) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		JSONArray articles = data.getJSONArray("artlist");
		ArrayList<NewsItem> items = new ArrayList<NewsItem>();
		for (int i = 0; i < articles.length(); i++) {
			JSONObject article = articles.getJSONObject(i);
			NewsItem item = new NewsItem();
			item.articleId = article.getString("aid");
			// Tag and type come from this screen's NewsItem, not the response, so the parsed rows
			// are keyed to this channel when cached.
			item.tagId = news.tagId;
			item.typeId = news.typeId;
			item.title = article.getString("title");
			item.publishTime = article.getLong("publistime");
			item.source = article.getString("source");
			item.type = article.getInt("type");
			item.readCount = article.getInt("readnumber");
			ArrayList<String> images = new ArrayList<String>();
			JSONArray imageslist = article.getJSONArray("imageslist");
			// The type decides how many images are read: 1 reads none, 2 reads the first, and 3
			// reads the first three. Any other type also gets an empty list. imageslist is fetched
			// for every type, so it must be present even when unused.
			if (item.type != 1) {
				if (item.type == 2) {
					images.add(imageslist.getString(0));
				} else if (item.type == 3) {
					images.add(imageslist.getString(0));
					images.add(imageslist.getString(1));
					images.add(imageslist.getString(2));
				}
			}
			item.iconUrls = images;
			items.add(item);
		}

		// Only page 1 replaces the adapter, is saved through NewsDao and marks the refresh time.
		// Later pages are appended in memory and are not saved here.
		if (page == 1) {

			updateAdapter(items);

			NewsDao.saveNewsAsync(items,
					news.tagId, news.typeId);
			CategoryRefreshDao.markRefreshed(news.getRefreshKey());
			listView.setRefreshTime(System.currentTimeMillis());
		} else {
			adapter.appendItems(items);
		}

		loadLayout.setState(LoadState.SUCCESS);
	}

	private void updateAdapter(ArrayList<NewsItem> items) {
		adapter.setItems(items);
	}

	@Override
	public void onRefresh() {
		// A pull-refresh always asks for page 1, whose parse replaces the whole list.
		page = 1;
		requestPage();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the response is parsed against the new page; a
		// failed load steps it back in onResponse.
		page++;
		requestPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice:
			finish();
			break;
		case R.id.btn_global_search:
			startActivity(new Intent(this, SearchViewActivity.class));
			finish();
			break;
		case R.id.imageView2:
			// The toggle needs a network connection in both directions. Only adding a channel
			// sends setsubcount to the server. Both branches set HomeActivity.syncPending after
			// changing ChannelDao.
			if (NetworkUtils.isNetworkAvailable(this)) {

				if (ChannelDao.channelExists(news.tagId, news.typeId,
						(user == null ? 0 : 1))) {
					ChannelDao.removeChannel(news.tagId, news.typeId,
							(user == null ? 0 : 1));

					if (nightMode) {
						subscribeIcon.setImageResource(R.drawable.item_dark_add);
					} else {
						subscribeIcon.setImageResource(R.drawable.item_add_bold);
					}
					HomeActivity.syncPending = true;

				} else {
					ChannelTag channel = new ChannelTag();
					channel.tagId = news.tagId;
					channel.typeId = news.typeId;
					channel.tagName = news.tagName;
					if (user != null) {
						channel.type = 1;
					} else {
						channel.type = 0;
					}
					ChannelDao.saveChannel(channel);

					if (nightMode) {
						subscribeIcon
								.setImageResource(R.drawable.item_dark_remove);
					} else {
						subscribeIcon
								.setImageResource(R.drawable.item_remove_bold);
					}

					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("m", "setsubcount");
					pairs.put("tagid", news.tagId);
					// Uses the one-argument request; its result does not pass the type check in
					// onResponse.
					request(pairs);

					HomeActivity.syncPending = true;
				}

			} else {
				ToastUtils.show("网络异常");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads the item through the parent's adapter rather than the adapter field.
		NewsItem item = (NewsItem) parent.getAdapter().getItem(position);

		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("news", item);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets restoreNews recover the channel when the activity is recreated from saved state.
		outState.putSerializable("news", news);
	}

}
