/*
 * Channel management screen with two grids. The first holds the channels ChannelDao stores for the
 * current user type; these can be reordered by dragging and removed. The second holds server
 * channels not yet subscribed. onCreate requests the server list, loads the subscribed channels
 * from ChannelDao and then builds the views; the response fills the second grid through
 * onResponse. Both grids are backed by lists of single-entry maps that wrap a ChannelTag under
 * "item_text". Any reorder or removal sets changed, and leaving with changed set restarts
 * HomeActivity instead of going back.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.widgets.CJGridView;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.MenuAdapter;
import com.caldanix.stock.adapter.OnMenuItemSelectedListener;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.widgets.DragGridView;
import com.caldanix.stock.widgets.OnChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditChannelActivity extends SwipeBackActivity implements View.OnClickListener, OnMenuItemSelectedListener,
		OnChangeListener {

	/**
	 * Whether the subscribed grid shows its edit controls; only toggleEditMode flips it.
	 */
	private boolean editMode;

	private ImageView editIcon;

	MenuAdapter subscribedAdapter;
	MenuAdapter moreAdapter;

	private ArticleIndex user;

	private CJGridView moreGrid;

	/**
	 * Set by a move or a removal; exitEdit reads it to choose how to leave.
	 */
	boolean changed;

	/**
	 * List that ChannelDao is rewritten from after every drag, in display order.
	 */
	List<HashMap<String, ChannelTag>> subscribedItems = new ArrayList<HashMap<String, ChannelTag>>();
	/**
	 * Server channels not stored for the user type, plus channels removed on this screen.
	 */
	List<HashMap<String, ChannelTag>> moreItems = new ArrayList<HashMap<String, ChannelTag>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);

		setContentView(R.layout.act_edit_channel);

		subscribedAdapter = new MenuAdapter(this);
		moreAdapter = new MenuAdapter(this);

		loadChannels();
		loadSubscribed();
		initViews();
	}

	private void loadChannels() {
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("m", "getChannel");
		request(pairs);
	}

	/**
	 * Rebuilds moreItems from both normallist and morelist, skipping channels already stored for
	 * the user type. Clearing first keeps a repeated response from duplicating rows. A missing key
	 * throws JSONException, which onResponse reports as a failure.
	 */
	private void parseChannels(String json) throws JSONException {
		moreItems.clear();
		JSONObject root = new JSONObject(json);
		JSONObject data = root.getJSONObject("data");

		JSONArray normalList = data.getJSONArray("normallist");
		for (int i = 0; i < normalList.length(); i++) {
			ChannelTag channel = new ChannelTag();
			JSONObject node = normalList.getJSONObject(i);
			channel.type = (user != null ? 1 : 0);
			channel.tagId = node.getString("tagid");
			channel.typeId = node.getString("typeid");
			channel.tagName = node.getString("tagName");

			if (!ChannelDao.channelExists(channel.tagId, channel.typeId,
					channel.type)) {
				HashMap<String, ChannelTag> map = new HashMap<String, ChannelTag>();
				map.put("item_text", channel);
				moreItems.add(map);
			}
		}

		JSONArray moreList = data.getJSONArray("morelist");
		for (int i = 0; i < moreList.length(); i++) {
			HashMap<String, ChannelTag> map = new HashMap<String, ChannelTag>();
			ChannelTag channel = new ChannelTag();
			channel.tagId = moreList.getJSONObject(i).getString("tagid");
			channel.typeId = moreList.getJSONObject(i).getString("typeid");
			channel.tagName = moreList.getJSONObject(i).getString("tagName");
			channel.type = (user != null ? 1 : 0);
			if (!ChannelDao.channelExists(channel.tagId, channel.typeId,
					(user != null ? 1 : 0))) {
				map.put("item_text", channel);
				moreItems.add(map);
			}
		}

		moreAdapter.setItems(moreItems);
		// moreGrid receives its adapter only here, after a successful response.
		moreGrid.setAdapter(moreAdapter);
		
	}

	/**
	 * Refreshes user and rebuilds subscribedItems from ChannelDao; runs from onCreate and after
	 * each removal.
	 */
	final void loadSubscribed() {

		user = ((RKApplication) getApplication()).getCurrentUser();
		ArrayList<ChannelTag> channels = ChannelDao.queryChannels(user);

		subscribedItems.clear();

		for (int i = 0; i < channels.size(); i++) {
			HashMap<String, ChannelTag> map = new HashMap<String, ChannelTag>();
			map.put("item_text", channels.get(i));
			subscribedItems.add(map);
		}
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		Drawable backIcon = getResources().getDrawable(R.drawable.ab_back);
		backBtn.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null,
				null);

		backBtn.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText("频道管理");

		editIcon = (ImageView) findViewById(R.id.menu_edit);
		editIcon.setOnClickListener(this);

		DragGridView subscribedGrid = (DragGridView) findViewById(R.id.myUserInfoMenu);
		
		// Gets the list already filled by loadSubscribed, which onCreate runs before initViews.
		subscribedAdapter.setItems(subscribedItems);
		subscribedGrid.setAdapter(subscribedAdapter);
		subscribedAdapter.setListener(this);
		subscribedGrid.setOnChangeListener(this);

		moreGrid = (CJGridView) findViewById(R.id.myMoreUserInfoMenu);
		moreGrid.setOnItemClickListener(new ChannelItemClickListener(this));

	}

	/**
	 * With changes, it closes the other activities through finishOthers, starts HomeActivity and
	 * sets syncPending. Without changes it is a plain back navigation.
	 */
	private void exitEdit() {
		if (changed) {
			((RKApplication) getApplication()).finishOthers();
			startActivity(new Intent(this, HomeActivity.class));
			overridePendingTransition(R.anim.zoom_enter, R.anim.push_bottom_out);
			finish();

			HomeActivity.syncPending = true;
		} else {
			onBackPressed();
		}
	}

	private void toggleEditMode() {
		if (editMode) {
			editIcon.setImageResource(R.drawable.menu_edit);
			subscribedAdapter.setEditable(false);
			editMode = false;
		} else {
			editIcon.setImageResource(R.drawable.menu_edit_close);
			subscribedAdapter.setEditable(true);
			editMode = true;
		}
		// Redraws so every cell picks up the new editable flag.
		subscribedAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves an item by adjacent swaps, shifting the items in between by one. Example: in
	 * [A,B,C,D], moving 1 to 3 swaps positions 1 and 2, giving [A,C,B,D], then 2 and 3, giving
	 * [A,C,D,B]. The whole list is then stored again through ChannelDao.
	 */
	@Override
	public void onItemMove(int oldPosition, int newPosition) {
		HashMap<String, ChannelTag> moved = subscribedItems
				.get(oldPosition);

		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(subscribedItems, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(subscribedItems, i, i - 1);
			}
		}

		changed = true;

		// After the swaps, moved already sits at newPosition; this set leaves it there.
		subscribedItems.set(newPosition, moved);
		
		// Persist the new order by rewriting the user's channel list.
		ChannelDao.clearChannelsByUser(user);
		ChannelDao.saveChannels(subscribedItems);
		
		subscribedAdapter.setItems(subscribedItems);
		moreAdapter.setItems(moreItems);
		
	}

	@Override
	public void onResponse(LoadResult result) {
		// Results are not filtered by type; each successful one is parsed as the channel list.
		if (result.getState() == LoadState.SUCCESS) {
			try {
				parseChannels(result.getData());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show("失败");
			}
		} else {
			ToastUtils.show("失败");
		}
	}

	/**
	 * Called by subscribedAdapter, which gets this activity as its listener in initViews. It
	 * unsubscribes the given channel in ChannelDao and offers it again in the second grid.
	 */
	@Override
	public void onMenuItemSelected(ChannelTag channel) {
		changed = true;

		HashMap<String, ChannelTag> map = new HashMap<String, ChannelTag>();
		map.put("item_text", channel);
		
		ChannelDao.removeChannel(channel.tagId, channel.typeId,
				(user == null ? 0 : 1));

		moreItems.add(map);
		
		// Rebuilds the subscribed list from ChannelDao instead of editing subscribedItems, so the
		// grid matches the stored order.
		loadSubscribed();
		
		subscribedAdapter.setItems(subscribedItems);
		moreAdapter.setItems(moreItems);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			exitEdit();
			break;
		case R.id.menu_edit:
			toggleEditMode();
			break;
		default:
			break;
		}
	}
}
