/*
 * Shows one channel's article list. The first load reads the local news store when it holds rows
 * for the channel, and otherwise requests page 1 from the network. Pull-to-refresh fetches page 1
 * again, and load-more fetches the next page. Network results go through onResponse into
 * parseArticles and then the adapter. The loading flag, the loaded flag and pageNumber are shared
 * by all of these paths. onCreate must set channel and build the adapter before onCreateView,
 * because initViews attaches that adapter to the list.
 */
package com.caldanix.stock.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.widgets.PullRefreshListener;
import com.nooice.library.widgets.RKLoadLayout;
import com.nooice.library.widgets.RKXListView;
import com.nooice.library.widgets.RetryListener;
import com.caldanix.stock.R;
import com.caldanix.stock.activitys.NewsDetailActivity;
import com.caldanix.stock.adapter.FeedAdapter;
import com.caldanix.stock.base.BaseFragment;
import com.caldanix.stock.database.CategoryRefreshDao;
import com.caldanix.stock.database.NewsDao;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.model.theme.ThemeListener;
import com.caldanix.stock.model.theme.ThemeManager;
import com.caldanix.stock.model.theme.ThemeMode;
import com.caldanix.stock.setting.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表类
 */
public class ArticleListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, RetryListener, PullRefreshListener, ThemeListener {

	/**
	 * Set in onCreate from the "news" argument or saved state. Its tagId and typeId select the
	 * request, the stored rows and the refresh key.
	 */
	private ChannelTag channel;
	/**
	 * The 1-based page most recently requested. Refresh resets it to 1, load-more adds one, and a
	 * failed response steps it back while it is above 1.
	 */
	private int pageNumber = 1;

	private RKLoadLayout loadLayout;
	private RKXListView listView;

	/**
	 * Static, so every instance shares it. It is passed to CategoryRefreshDao.isRefreshExpired,
	 * which decides its unit.
	 */
	private static int cacheValidity = 3;
	/**
	 * Read once here from AppSettings. Later theme changes go through applyTheme instead.
	 */
	private boolean nightMode;

	private FeedAdapter adapter;

	/**
	 * Stores the channel under "news", the same key that onCreate reads and onSaveInstanceState
	 * writes.
	 */
	public static ArticleListFragment newInstance(ChannelTag channel) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle args = new Bundle();
		args.putSerializable("news", channel);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Needs the adapter from setupAdapter, which onCreate runs first. Load-more stays off until a
	 * response or the cache shows that more rows exist.
	 */
	private void initViews(ViewGroup rootView) {
		loadLayout = (RKLoadLayout) rootView.findViewById(R.id.load_layout);
		loadLayout.setListener(this);
		listView = (RKXListView) rootView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setRKXListViewListener(this);
		listView.setAdapter(adapter);

		nightMode = AppSettings.getInstance(getActivity()).isNightModel();
		Drawable dividerDrawable;

		if (nightMode) {
			dividerDrawable = getResources().getDrawable(R.drawable.divider2);
			loadLayout.setBackgroundResource(R.color.deep_background);
		} else {
			dividerDrawable = getResources().getDrawable(R.drawable.divider);
			loadLayout.setBackgroundResource(R.color.background_grey);
		}

		listView.setDivider(dividerDrawable);
		listView.setDividerHeight(1);
	}

	/**
	 * 解析返回内容，并进行展示
	 * 
	 * @param jsonStr
	 *            json内容
	 * @throws org.json.JSONException
	 *             解析JSON异常
	 */
	private void parseArticles(String jsonStr) throws JSONException {
		// Any missing key or wrong type throws JSONException here or below. onResponse catches it
		// and reports a failed load.
		JSONObject jobject = new JSONObject(jsonStr);
		JSONObject dataObject = jobject.getJSONObject("data");
		int totalPage = dataObject.getInt("totalPage");

		// Load-more stays on only while pages remain. For example, page 2 of 3 enables it, and
		// page 3 of 3 disables it.
		if (pageNumber < totalPage) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}

		JSONArray articleArray = dataObject.getJSONArray("artlist");

		ArrayList<NewsItem> articles = new ArrayList<NewsItem>();
		for (int i = 0; i < articleArray.length(); i++) {
			JSONObject object = articleArray.getJSONObject(i);
			NewsItem newsItem = new NewsItem();
			newsItem.articleId = object.getString("aid");
			newsItem.tagId = channel.tagId;
			newsItem.typeId = channel.typeId;
			newsItem.title = object.getString("title");
			newsItem.publishTime = object.getLong("publistime");
			newsItem.source = object.getString("source");
			newsItem.type = object.getInt("type");
			newsItem.readCount = object.getInt("readnumber");

			ArrayList<String> images = new ArrayList<String>();
			JSONArray imageArray = object.getJSONArray("imageslist");

			// The type decides how many image URLs are taken: none for 1, one for 2, three for 3,
			// and none for any other value. A shorter images array makes getString throw, which
			// fails the whole page.
			if (newsItem.type == 1) {
			} else if (newsItem.type == 2) {
				images.add(imageArray.getString(0));
			} else if (newsItem.type == 3) {
				images.add(imageArray.getString(0));
				images.add(imageArray.getString(1));
				images.add(imageArray.getString(2));
			}

			newsItem.iconUrls = images;
			articles.add(newsItem);
		}

		// Page 1 replaces the list, is saved for the cache path and stamps the refresh time. Later
		// pages are only appended, not saved.
		if (pageNumber == 1) {
			showArticles(articles);
			NewsDao.saveNewsAsync(articles, channel.tagId, channel.typeId);
			// The key has the form tagId_typeId, for example "-1_-1" for the recommended channel.
			// loadFromCache builds it the same way.
			String key = channel.tagId + "_" + channel.typeId;
			CategoryRefreshDao.markRefreshed(key);
			listView.setRefreshTime(System.currentTimeMillis());
		} else {
			adapter.appendItems(articles);
		}

		loadLayout.setState(LoadState.SUCCESS);
	}

	private void showArticles(ArrayList<NewsItem> articles) {
		adapter.setItems(articles);
		// Once this is true, setUserVisibleHint stops scheduling loads, and showState is told that
		// content is already on screen.
		loaded = true;
	}

	private void setupAdapter() {
		// Paired with unregisterListener in onDestroy.
		ThemeManager.getInstance().registerListener(this);
		adapter = new FeedAdapter(getActivity());
	}

	private void loadFromCache() {
		// The loading flag stops overlapping loads. Here it is cleared synchronously. For network
		// loads, onResponse clears it.
		if (!loading) {
			loading = true;
			ArrayList<NewsItem> articles = NewsDao.getNewsList(channel.tagId,
					channel.typeId);

			// The success state is shown before the rows are set.
			loadLayout.showState(LoadState.SUCCESS, loaded);
			// Load-more turns on when more than 9 rows are cached. For example, 10 rows enable it
			// and 9 do not.
			if (articles.size() > 9) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			showArticles(articles);
			loading = false;
			String key = channel.tagId + "_" + channel.typeId;

			listView.setRefreshTime(CategoryRefreshDao.getRefreshTime(key));
			// loading is already false here, so a refresh started by an expired key is not dropped
			// by onRefresh.
			if (CategoryRefreshDao.isRefreshExpired(key, cacheValidity)) {
				listView.startRefresh();
			}
		}
	}

	private void loadFromNetwork() {
		if (!loading) {
			loading = true;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("m", "getArticleList");
			map.put("tagid", channel.tagId);
			map.put("typeid", channel.typeId);
			map.put("page", String.valueOf(pageNumber));
			// The result arrives in onResponse, which clears loading.
			request(map);
		}
	}

	/**
	 * 根据设置，应用夜间模式配置主题
	 */
	private void applyTheme() {

		AppSettings appSettings = AppSettings.getInstance(getActivity());
		// Reads the setting fresh, not the nightMode field.
		boolean isNight = appSettings.isNightModel();

		ThemeHelper.setViewBackground(isNight, loadLayout,
				R.color.background_light, R.color.deep_background);
		ThemeHelper.setDividerByTheme(isNight, listView, getResources()
				.getDrawable(R.drawable.divider), getResources().getDrawable(
				R.drawable.divider2));
	}

	@Override
	public void onRetry() {
		onLazyLoad();
	}

	@Override
	public void onThemeChanged(int theme) {
		// Only ThemeMode.DAY is acted on, and other values are ignored.
		if (theme == ThemeMode.DAY) {
			applyTheme();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onResponse(LoadResult result) {
		// Cleared first, so the next refresh or load-more can proceed after either outcome.
		loading = false;

		if (result.getState() == LoadState.SUCCESS) {
			try {
				parseArticles(result.getData());
			} catch (Exception e) {
				e.printStackTrace();
				// Steps back so the next load-more asks for the same page again. Page 1 is never
				// stepped below.
				if (pageNumber > 1) pageNumber--;

				loadLayout.showState(LoadState.LOAD_FAIL, loaded);
			}

		} else {
			if (pageNumber > 1) pageNumber--;

			loadLayout.showState(LoadState.LOAD_FAIL, loaded);
		}

		// Reached on every path, success or failure.
		listView.stopLoading();
	}

	@Override
	public void onRefresh() {
		// Dropped while a page is loading, so that page's response is not read as the first.
		if (loading) return;
		pageNumber = 1;
		loadFromNetwork();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, and stepped back in onResponse when it fails. A tap
		// while a page is loading is dropped.
		if (loading) return;
		pageNumber++;
		loadFromNetwork();
	}

	@Override
	protected void onLazyLoad() {
		// The store decides the path: cached rows mean no request until the refresh key expires.
		if (NewsDao.hasNews(channel.tagId, channel.typeId)) {
			loadFromCache();
		} else {
			loadFromNetwork();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches startActivityForResult in onItemClick, so the rows are redrawn
		// when the detail screen returns.
		if (requestCode == 1) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args;
		// Arguments win over saved state, and both use the "news" key. If neither exists, channel
		// stays null.
		if (getArguments() != null) {
			args = getArguments();
		} else if (savedInstanceState != null) {
			args = savedInstanceState;
		} else {
			args = null;
		}
		if (args != null) {
			channel = (ChannelTag) args.getSerializable("news");
		}
		setupAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frame_article_list,
				container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ThemeManager.getInstance().unregisterListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
						    long id) {
		NewsItem item = (NewsItem) parent.getAdapter().getItem(position);

		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("news", item);

		startActivityForResult(intent, 1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("news", channel);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs only on becoming visible with nothing loaded yet. RefreshRunnable is posted 200 ms
		// later on a Handler bound to the calling thread's looper.
		if (isVisibleToUser && !loaded) {
			new Handler().postDelayed(new RefreshRunnable(this), 200);
		}
	}

}
