/*
 * Shows a list of recommended apps fetched from the server, tracks whether each one is installed
 * or downloaded, and opens a web page for a tapped entry. onCreate builds the adapter and the list
 * before loadApps sends the "getapp" request. onResponse hands the JSON to parseApps, which builds
 * one ArticleListState per entry, each with its own DownloadTask tagged with that entry's list
 * index. The download callbacks use that index to find the entry in apps. A package broadcast
 * receiver is registered in initViews and unregistered in onDestroy, where task listeners are also
 * cleared.
 */
package com.caldanix.stock.activitys;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.utils.download.DownloadListener;
import com.nooice.library.utils.download.DownloadTask;
import com.nooice.library.widgets.RKLoadLayout;
import com.nooice.library.widgets.RetryListener;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.AppAdapter;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.model.ArticleListState;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.yelong.libbaidupush.PushWebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppActivity extends SwipeBackActivity implements OnClickListener, OnItemClickListener, DownloadListener, RetryListener {

	AppAdapter adapter;
	
	private RKLoadLayout loadLayout;
	
	ArrayList<ArticleListState> apps;

	/**
	 * Progress value at the last list refresh. It is shared by every download task and reset to 0
	 * when any download completes or fails.
	 */
	private int lastProgress;

	/**
	 * Registered in registerPackageReceiver only for package added and removed broadcasts with the
	 * "package" data scheme.
	 */
	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	
	/**
	 * Replaces the contents of apps with the entries of the "data" array. A missing key or a
	 * non-integer appId throws JSONException, which onResponse turns into LOAD_FAIL. An empty
	 * array clears apps and switches the layout to NODATA without calling adapter.setItems.
	 */
	private void parseApps(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		JSONArray array = json.getJSONArray("data");
		apps.clear();
		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject node = array.getJSONObject(i);
				ArticleListState app = new ArticleListState();
				app.setAppId(node.getInt("appId"));
				app.setName(node.getString("appName"));
				app.setDownloadUrl(node.getString("downloadUrl"));
				app.setIconUrl(node.getString("iconUrl"));
				app.setPackageName(node.getString("packageName"));
				app.setDescription(node.getString("describe"));
				DownloadTask task = new DownloadTask(this, app.getDownloadUrl());
				// The index is the entry's position in apps, and the callbacks read it back with
				// apps.get(index). It stays valid only while apps keeps this order.
				task.setIndex(i);
				task.setListener(this);
				app.setDownloadTask(task);
				apps.add(app);
			}
			// States are assigned before the adapter gets the items, so the first rows drawn
			// already show install status.
			resetAppStates();
			adapter.setItems(apps);
		} else {
			loadLayout.setState(LoadState.NODATA);
		}
	}

	/**
	 * Must run before initViews, which attaches this adapter to the ListView.
	 */
	private void initAdapter() {
		adapter = new AppAdapter(this);
		apps = new ArrayList<ArticleListState>();
	}
	
	private void initViews() {
		loadLayout = (RKLoadLayout) findViewById(R.id.load_layout);
		loadLayout.setListener(this);
		findViewById(R.id.recommend_back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.lv_recommend_apps);
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);
		// The matching unregisterReceiver is in onDestroy, so this must run once per instance.
		registerPackageReceiver();
	}

	private void registerPackageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}
	
	private void loadApps() {
		loadLayout.setState(LoadState.LOADING);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "getapp");
		request(params);
	}
	
	private void resetAppStates() {
		// As PackageChangeReceiver does: installed 2, else downloaded 3, else 1.
		for (ArticleListState app : apps) {
			try {
				// getPackageInfo throws when the package is not installed, and that exception
				// selects the fallback states in the catch.
				getPackageManager().getPackageInfo(app.getPackageName(), 0);
				app.setState(2);
			} catch (Exception e) {
				app.setState(app.getDownloadTask().getName() ? 3 : 1);
			}
		}
	}

	@Override
	public void onRetry() {
		loadApps();
	}

	@Override
	public void onProgress(int index, String url, int progress) {
		// Refresh the list only when progress moved on by more than 5 since the last refresh.
		if (progress - lastProgress > 5 || lastProgress == 0) {
			ArticleListState app = apps.get(index);
			app.setProgress(progress);
			adapter.notifyDataSetChanged();
			lastProgress = progress;
		}
	}

	@Override
	public void onDownloadComplete(int index, String url, String path) {
		ArticleListState app = apps.get(index);
		// 3 is the downloaded state used in resetAppStates. Resetting lastProgress lets the next
		// download's first callback refresh the list.
		app.setState(3);
		adapter.notifyDataSetChanged();
		lastProgress = 0;
	}

	@Override
	public void onDownloadFailed(int index, String url, String path) {
		ArticleListState app = apps.get(index);
		// resetAppStates never assigns state 4, so it stays until the list is parsed again. The
		// toast appends a failure message to the app name.
		app.setState(4);
		adapter.notifyDataSetChanged();
		lastProgress = 0;
		ToastUtils.show(app.getName() + "下载失败");
	}
	
	@Override
	public void onResponse(LoadResult result) {
		if (result.getState() == LoadState.SUCCESS) {
			try {
				// SUCCESS is set before parsing so that parseApps can still override it with
				// NODATA, and a parse exception can override it with LOAD_FAIL.
				loadLayout.setState(LoadState.SUCCESS);
				parseApps(result.getData());
			} catch (Exception e) {
				loadLayout.setState(LoadState.LOAD_FAIL);
				e.printStackTrace();
			}
		} else {
			loadLayout.setState(LoadState.LOAD_FAIL);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_recommend_apps);
		setGestureEnabled(true);
		initAdapter();
		initViews();
		loadApps();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		// Clearing each task's listener means the tasks no longer hold this activity as their
		// listener after it is destroyed.
		if (apps != null) {
			for (ArticleListState app : apps) {
				DownloadTask task = app.getDownloadTask();
				if (task != null) {
					task.setListener(null);
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the adapter and not from apps. Its download URL is passed as the
		// "url" extra.
		ArticleListState app = (ArticleListState) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, PushWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", app.getDownloadUrl());
		startActivity(intent);
	}

}
