/*
 * Shows the current user's saved articles in a swipe-back list and lets the user open or remove
 * them. onCreate applies the theme and inflates the layout, then runs initData (user, adapter,
 * stored list from CollectDao) before initViews, which needs all three. Tapping a row opens
 * NewsDetailActivity with request code 1, and when that screen returns the list is queried again
 * and handed to the adapter. Removing a row deletes it through CollectDao and sets
 * HomeActivity.syncPending.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.widgets.slidelistview.RKTableView;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.FeedAdapter;
import com.caldanix.stock.adapter.OnItemRemovedListener;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.model.theme.ThemeManager;
import com.caldanix.stock.model.theme.ThemeMode;

import java.util.ArrayList;

public class MyCollectActivity extends SwipeBackActivity implements OnClickListener, OnItemClickListener, OnItemRemovedListener {

	private RKTableView listView;
	private FeedAdapter mAdapter;
	/**
	 * Snapshot of the stored collects for user; it is replaced every time the detail screen
	 * returns.
	 */
	private ArrayList<NewsItem> collects;
	private ArticleIndex user;
	

	private void initData() {
		user = ((RKApplication) getApplication()).getCurrentUser();
		mAdapter = new FeedAdapter(this);
		collects = CollectDao.queryCollects(user);
	}

	private void initViews() {

		Button back = (Button) findViewById(R.id.back_btn);
		Drawable drawable = this.getResources().getDrawable(R.drawable.arrow_back);
		back.setText("返回");
		back.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("我的收藏");

		listView = (RKTableView) findViewById(R.id.slide_listview);
		listView.setOnItemClickListener(this);
		mAdapter.setListener(this);
		
		// With no saved items the list is hidden and the adapter is attached without any items
		// set.
		if (collects.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			mAdapter.setItems(collects);
		}
		
		listView.setAdapter(mAdapter);

	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_my_collect);
		setGestureEnabled(true);
		initData();
		initViews();
		
	}

	/**
	 * This screen issues no requests, so responses are ignored.
	 */
	@Override
	public void onResponse(LoadResult result) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent's adapter, so position follows whatever that adapter
		// reports.
		NewsItem item = (NewsItem) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("news", item);
		// Request code 1 is the only code onActivityResult reacts to by reloading the list.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onItemRemoved(int position) {
		NewsItem item = (NewsItem) mAdapter.getItem(position);
		// Deletion is keyed on the item's articleId together with user, so the same article saved
		// under another user is untouched.
		CollectDao.removeCollect(item.articleId, user);
		HomeActivity.syncPending = true;
		ThemeManager.getInstance().notifyThemeChanged(ThemeMode.DAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The requery runs whatever resultCode the detail screen returned; other request codes are
		// ignored.
		if (requestCode == 1) {
			
			collects = CollectDao.queryCollects(user);
			mAdapter.setItems(collects);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		default:
			break;
		}
	}

}
