/*
 * Shows subscription channel types as swipeable tabs. loadData reads the type channels from
 * HotChannelDao and creates the pager adapter. initViews then gives the adapter its items,
 * attaches it to the ViewPager and binds the tab indicator, so loadData must run first. Back
 * finishes this screen, and search opens SearchViewActivity.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.TabPagerAdapter;
import com.caldanix.stock.base.BaseGestureActivity;
import com.caldanix.stock.database.HotChannelDao;
import com.caldanix.stock.model.SubChannel;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.widgets.TabPageIndicator;

import java.util.ArrayList;

public class SubscriptionActivity extends BaseGestureActivity implements OnClickListener {

	private ArrayList<SubChannel> subscriptions;
	private TabPagerAdapter pagerAdapter;
	
	private ViewPager pager;
	private TabPageIndicator tabIndicator;
	
	private void loadData() {
		subscriptions = HotChannelDao.getTypeChannels();
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
	}
	
	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_button);
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_back_white);
		backButton.setText("返回");
		backButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		((TextView) findViewById(R.id.header_title)).setText("订阅");
		Button searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_btn_search), null, null, null);
		// Items are set before setAdapter, so the pager's first layout sees the full list.
		pagerAdapter.setItems(subscriptions);
		pager = (ViewPager) findViewById(R.id.vp_typelist);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		pager.setAdapter(pagerAdapter);
		// setViewPager is called after the adapter is attached, so the indicator is bound to a
		// pager that already has its pages.
		tabIndicator.setViewPager(pager);
		// Both buttons route through onClick, which dispatches on the view id.
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	private void initExtras() {
		
	}

	@Override
	public void onResponse(LoadResult result) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_button:
			startActivity(new Intent(this, SearchViewActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_subscription);
		loadData();
		initViews();
		initExtras();
	}
	

}
