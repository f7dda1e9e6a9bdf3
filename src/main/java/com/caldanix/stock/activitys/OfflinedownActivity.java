/*
 * Settings screen for offline download: a count shown in a text view and chosen through
 * PathSelector, a switch for mobile downloads, a switch for picture downloads, and a night toggle
 * that only restyles the list adapter. initData copies the stored values from AppSettings before
 * initViews puts them on the views. Every change is written straight back to AppSettings through
 * onCheckedChanged or onPathSelected. onResponse is empty because this screen makes no requests.
 */
package com.caldanix.stock.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.widgets.CJListView;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.ToggleAdapter;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.widgets.PathSelector;
import com.caldanix.stock.widgets.switchbutton.UISwitchButton;

public class OfflinedownActivity extends SwipeBackActivity implements OnClickListener, OnCheckedChangeListener {

	private TextView countView;
	private CJListView list;
	private RelativeLayout popupAnchor;
	private ToggleAdapter adapter;
	private AppSettings settings;
	/**
	 * Count string as stored in AppSettings; shown in countView and replaced by onPathSelected.
	 */
	private String downloadCount;
	private boolean mobileDownloadEnabled;
	private boolean pictureDownloadEnabled;

	private void initData() {
		settings = AppSettings.getInstance(this);
		downloadCount = settings.getDownCounts();
		mobileDownloadEnabled = settings.isMobileModel();
		pictureDownloadEnabled = settings.isDownPictureModel();
		adapter = new ToggleAdapter(this);
	}

	private void initViews() {

		list = (CJListView) findViewById(R.id.down_list);
		list.setAdapter(adapter);
		CheckBox toggle = (CheckBox) findViewById(R.id.night_toggle);
		toggle.setOnCheckedChangeListener(this);
		popupAnchor = (RelativeLayout) findViewById(R.id.anchor);
		UISwitchButton mobileSwitch = (UISwitchButton) findViewById(R.id.wifi_switch);
		UISwitchButton pictureSwitch = (UISwitchButton) findViewById(R.id.auto_download_switch);
		// The switches get their stored state before the listeners are attached, so this first
		// setChecked does not write the same values back to settings.
		mobileSwitch.setChecked(mobileDownloadEnabled);
		pictureSwitch.setChecked(pictureDownloadEnabled);
		mobileSwitch.setOnCheckedChangeListener(this);
		pictureSwitch.setOnCheckedChangeListener(this);
		countView = (TextView) findViewById(R.id.path_tv);
		countView.setOnClickListener(this);
		countView.setText(downloadCount);
	}

	private void initListeners() {
		findViewById(R.id.back_tv).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_offlinedown);
		initData();
		initViews();
		initListeners();

	}

	@Override
	public void onResponse(LoadResult result) {

	}

	/**
	 * Updates the label and persists the chosen count, stored exactly as passed.
	 */
	public void onPathSelected(String count) {
		countView.setText(count);
		settings.setDownCounts(count);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// One listener serves all three controls, which are told apart by view id.
		switch (button.getId()) {

		case R.id.wifi_switch:
			settings.setMobileModel(isChecked);
			break;

		case R.id.auto_download_switch:
			settings.setDownPictureModel(isChecked);
			break;

		case R.id.night_toggle:
			// The night toggle is not written to AppSettings; it only changes the adapter's mode
			// and redraws the list.
			adapter.setNightMode(isChecked);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Ids other than the two below are ignored.
		switch (view.getId()) {
		case R.id.back_tv:
			this.finish();
			break;

		case R.id.path_tv:
			// The selector pops up anchored to popupAnchor.
			PathSelector.getInstance(this).show(popupAnchor);
			break;
		}

	}

}
