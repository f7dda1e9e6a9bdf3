/*
 * Search screen that shows hot tag channels and search history while the box is empty, and sends a
 * "searcharc" request for the trimmed keyword each time it changes. The TextWatcher pair compares
 * the trimmed text before and after each edit, so edits that only add or remove surrounding spaces
 * trigger nothing. Replies are parsed into NewsItem tags and shown in resultList. Tapping a result
 * records it in history, opens ChannelListActivity and finishes this screen. The load layout's
 * retry searches the current keyword again.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.utils.StringUtils;
import com.nooice.library.widgets.RKLoadLayout;
import com.nooice.library.widgets.RetryListener;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.TitleAdapter;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.HotChannelDao;
import com.caldanix.stock.database.HistoryDao;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.utils.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchViewActivity extends SwipeBackActivity implements TextWatcher, OnClickListener, OnItemClickListener, RetryListener {

	private EditText searchEdit;
	
	private LinearLayout historyContainer;
	private FlowLayout historyLayout;
	private FlowLayout hotTagLayout;
	
	private ListView resultList;
	private TitleAdapter resultAdapter;
	
	private RKLoadLayout loadLayout;
	
	/**
	 * Set in afterTextChanged and reused by onRetry to repeat the last search.
	 */
	private String currentKeyword;
	
	/**
	 * Set in beforeTextChanged. afterTextChanged calls equals on it, so it relies on
	 * beforeTextChanged having run first for the same edit.
	 */
	private String lastKeyword;

	private LinearLayout clearButtonLayout;
	
	/**
	 * putExtra compiles for a NewsItem only because NewsItem is Serializable or Parcelable.
	 */
	void openChannel(NewsItem channel) {
		Intent intent = new Intent(this, ChannelListActivity.class);
		intent.putExtra("news", channel);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Must run after initViews, since it fills hotTagLayout and focuses searchEdit. Each hot tag
	 * gets a FavoriteClickListener holding its channel.
	 */
	private void initTags() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<NewsItem> channels = HotChannelDao.getTagChannels();
		for (int i = 0; i < channels.size(); i++) {
			TextView tag = (TextView) inflater.inflate(R.layout.item_tag, hotTagLayout, false);
			tag.setText(channels.get(i).tagName);
			NewsItem news = channels.get(i);
			tag.setOnClickListener(new FavoriteClickListener(this, news));
			hotTagLayout.addView(tag);
		}
		searchEdit.requestFocus();
		showHistory();
	}
	
	/**
	 * A missing key throws, and onResponse maps the exception to NODATA. An empty array reaches
	 * showResults as an empty list, which also gives NODATA.
	 */
	private void parseTags(String data) throws JSONException {
		ArrayList<NewsItem> tags = new ArrayList<NewsItem>();
		JSONObject json = new JSONObject(data);
		JSONArray array = json.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			NewsItem tag = new NewsItem();
			JSONObject node = array.getJSONObject(i);
			tag.tagId = node.getString("tagid");
			tag.typeId = node.getString("typeid");
			tag.tagName = node.getString("tag");
			tags.add(tag);
		}
		showResults(tags);
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(this);
		findViewById(R.id.search_cancel).setOnClickListener(this);
		findViewById(R.id.search_back).setOnClickListener(this);

		findViewById(R.id.clear_history_button).setOnClickListener(this);
		
		hotTagLayout = (FlowLayout) findViewById(R.id.panel_select_tag);
		historyLayout = (FlowLayout) findViewById(R.id.panel_history_tag);
		historyContainer = (LinearLayout) findViewById(R.id.history_container);
		clearButtonLayout = (LinearLayout) findViewById(R.id.search_button_layout);
		
		loadLayout = (RKLoadLayout) findViewById(R.id.search_load_layout);
		// Hidden until a non-empty keyword is typed; afterTextChanged toggles it against
		// historyContainer.
		loadLayout.setVisibility(View.GONE);
		loadLayout.setListener(this);
		loadLayout.setOnClickListener(this);
		clearButtonLayout.setOnClickListener(this);
		
		resultAdapter = new TitleAdapter(this);
		
		resultList = (ListView) findViewById(R.id.lv_results);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
	}
	
	private void showHistory() {
		ArrayList<String> history = HistoryDao.getHistory();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Clearing first keeps repeated calls from duplicating tags. History tags are inflated
		// against hotTagLayout only for layout params, since attachToRoot is false. They get no
		// click listener.
		historyLayout.removeAllViews();
		for (int i = 0; i < history.size(); i++) {
			TextView tag = (TextView) inflater.inflate(R.layout.item_tag, hotTagLayout, false);
			tag.setText(history.get(i));
			historyLayout.addView(tag);
		}
		historyContainer.setVisibility(View.VISIBLE);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	@Override
	public void onRetry() {
		search(currentKeyword);
	}

	@Override
	public void onResponse(LoadResult result) {
		if (result.getState() == LoadState.SUCCESS) {
			// An empty response body counts as no data rather than as a load failure.
			if (!StringUtils.isEmpty(result.getData())) {
				try {
					parseTags(result.getData());
				} catch (Exception e) {
					e.printStackTrace();
					loadLayout.setState(LoadState.NODATA);
				}
			} else {
				loadLayout.setState(LoadState.NODATA);
			}
		} else {
			loadLayout.setState(LoadState.LOAD_FAIL);
		}
	}
	
	protected void search(String keyword) {
		loadLayout.setState(LoadState.LOADING);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "searcharc");
		params.put("key", keyword);
		request(params);
	}

	public void showResults(ArrayList<NewsItem> results) {
		if (results == null) {
			// The null case shows LOAD_FAIL, an empty list shows NODATA, and only a non-empty list
			// reaches the adapter.
			loadLayout.setState(LoadState.LOAD_FAIL);
		} else if (results.size() == 0) {
			loadLayout.setState(LoadState.NODATA);
		} else {
			loadLayout.setState(LoadState.SUCCESS);
			resultAdapter.setItems(results);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		currentKeyword = s.toString().trim();
		// Example: changing "ab" to "ab " trims both to "ab", so nothing happens. Deleting the
		// last character of "a" gives "", which shows history. Typing "abc" after "ab" searches
		// "abc".
		if (!lastKeyword.equals(currentKeyword)) {
			if (StringUtils.isEmpty(currentKeyword)) {
				historyContainer.setVisibility(View.VISIBLE);
				loadLayout.setVisibility(View.GONE);
				showHistory();
			} else {
				historyContainer.setVisibility(View.GONE);
				loadLayout.setVisibility(View.VISIBLE);
				search(currentKeyword);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastKeyword = s.toString().trim();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void onClick(View v) {
		// Runs for every click, including the load layout and clearButtonLayout, which fall to
		// default.
		hideKeyboard();
		switch (v.getId()) {
		case R.id.search_cancel:
			finish();
			break;
		case R.id.search_back:
			finish();
			break;
		case R.id.clear_history_button:
			HistoryDao.clearHistory();
			showHistory();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_search);
		setGestureEnabled(true);
		initViews();
		initTags();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only lv_results registers this listener in this activity; the id check skips any other
		// parent.
		if (parent.getId() == R.id.lv_results) {
			NewsItem tag = (NewsItem) parent.getAdapter().getItem(position);
			HistoryDao.addHistory(tag.tagName);
			// Only tagId, typeId and tagName are copied into the fresh NewsItem that is passed to
			// openChannel.
			NewsItem news = new NewsItem();
			news.tagId = tag.tagId;
			news.typeId = tag.typeId;
			news.tagName = tag.tagName;
			openChannel(news);
		}
	}
}
