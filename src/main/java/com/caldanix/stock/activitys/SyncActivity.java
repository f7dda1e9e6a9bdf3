/*
 * Post-login screen that pulls the user's saved articles and channel subscriptions from the server
 * and replaces the local copies with them. onCreate loads the logged-in user, finishing when
 * nobody is logged in, and initViews then sends the "getsynchron" request at once; the sync button
 * sends it again. onResponse branches on the reply's status. A negative status or an unreadable
 * reply shows a failure state and copies local data onto the user, status 2 copies local data and
 * flags HomeActivity, and any other status parses both lists and saves them. Both success paths
 * return to HomeActivity with the other screens closed.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.widgets.HoloCircularProgressBar;
import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView statusText;
	private TextView percentText;
	private HoloCircularProgressBar progressBar;
	private Button syncButton;

	/**
	 * The logged-in user; its articleId is sent as the server userid, and local collects are
	 * tagged with it.
	 */
	private ArticleIndex userInfo;

	private void loadUser() {
		RKApplication app = (RKApplication) getApplication();
		if (app.isLoggedIn()) {
			userInfo = app.getCurrentUser();
		} else {
			// finish() does not stop onCreate, which is why onCreate checks userInfo before
			// building any views.
			finish();
		}
	}

	@Override
	public void onResponse(LoadResult result) {
		if (result.getState() == LoadState.SUCCESS) {
			try {
				// Any parse problem, including a missing key, lands in the catch below and is
				// treated as a failed sync.
				JSONObject obj = new JSONObject(result.getData());
				int status = obj.getInt("status");
				// 同步失败
				if (status < 0) {
					showSyncFailure();
				}
				else if (status == 2) {
					uploadLocalData();
					// Nothing is stored on the server yet: Home's sync uploads the local data.
					HomeActivity.syncPending = true;

					ToastUtils.show("同步成功");
					navigateHome();
				}
				else {
					// Any other status carries a data object holding userid, the collectair list
					// and the channel list; every field is read with a strict getter, so one
					// missing key aborts the whole sync.
					JSONObject data = obj.getJSONObject("data");
					String userId = data.getString("userid");
					JSONArray collectArray = data.getJSONArray("collectair");
					ArrayList<NewsItem> collects = new ArrayList<NewsItem>();
					for (int i = 0; i < collectArray.length(); i++) {
						JSONObject collectObj = collectArray.getJSONObject(i);
						NewsItem news = new NewsItem();
						news.userId = userId;
						news.articleId = collectObj.getString("aid");
						news.title = collectObj.getString("title");
						news.publishTime = collectObj.getLong("publistime");
						news.source = collectObj.getString("source");
						news.type = collectObj.getInt("type");
						news.readCount = collectObj.getInt("readnumber");
						ArrayList<String> images = new ArrayList<String>();
						// imageslist is read for every entry, even type 1, which uses none of it,
						// so the key must be present.
						JSONArray imageArray = collectObj.getJSONArray("imageslist");
						// The type decides how many thumbnails are kept: none for type 1, the
						// first for type 2, the first three for type 3, and an empty list for any
						// other type. A type-3 entry with fewer than three URLs throws and fails
						// the sync.
						if (news.type != 1) {
							if (news.type == 2) {
								images.add(imageArray.getString(0));
							} else if (news.type == 3) {
								images.add(imageArray.getString(0));
								images.add(imageArray.getString(1));
								images.add(imageArray.getString(2));
							}
						}
						news.iconUrls = images;

						collects.add(news);
					}

					JSONArray channelArray = data.getJSONArray("channel");
					ArrayList<ChannelTag> channels = new ArrayList<ChannelTag>();
					for (int i = 0; i < channelArray.length(); i++) {
						JSONObject channelObj = channelArray.getJSONObject(i);
						ChannelTag channel = new ChannelTag();
						// Synced channels are marked type 1, the same value that uploadLocalData
						// sets on local channels.
						channel.type = 1;
						channel.tagId = channelObj.getString("tagid");
						channel.typeId = channelObj.getString("typeid");
						channel.tagName = channelObj.getString("tagName");

						channels.add(channel);
					}

					saveSyncData(collects, channels);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showSyncFailure();
			}
		} else {
			showSyncFailure();
		}
	}

	private void saveSyncData(ArrayList<NewsItem> collects, ArrayList<ChannelTag> channels) {
		// count is the larger of the two list sizes. The bar advances only in the channel loop:
		// with 4 channels and 2 collects, count is 4 and the bar goes 0.25, 0.5, 0.75, 1.0. When
		// channels is empty that loop never runs, so count is never zero where it divides.
		int count = collects.size() > channels.size() ? collects.size() : channels.size();
		int current = 0;

		// 收藏新闻
		CollectDao.clearCollects(userInfo);
		// The user's existing collects are cleared first; then each server article is saved only
		// when isCollected does not already report it for userInfo.
		for (int i = 0; i < collects.size(); i++) {
			NewsItem news = collects.get(i);
			if (!CollectDao.isCollected(news.articleId, userInfo)) {
				CollectDao.saveCollect(news);
			}
		}

		// The user's channels are likewise cleared and replaced by the server list.
		ChannelDao.clearChannelsByUser(userInfo);
		for (int i = 0; i < channels.size(); i++) {
			ChannelDao.saveChannel(channels.get(i));

			int percent = current * 100 / count;
			percentText.setText(percent + "%");
			progressBar.setProgress((float) (current + 1) / count);
			current++;
		}

		ToastUtils.show("同步成功");
		navigateHome();
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("登录数据同步");

		// Every field that showSyncFailure and saveSyncData touch is assigned here before the
		// first request goes out, so a response can never find them null.
		syncButton = (Button) findViewById(R.id.sync_button);
		syncButton.setText("同步");
		syncButton.setOnClickListener(this);
		progressBar = (HoloCircularProgressBar) findViewById(R.id.progress_bar);
		statusText = (TextView) findViewById(R.id.status_text);
		percentText = (TextView) findViewById(R.id.percent_text);

		// 请求同步
		requestSync();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sync_button:
			requestSync();
			// The status text switches to the syncing string after the request is queued; a later
			// failure response overwrites it.
			statusText.setText(R.string.syncing);
			break;
		}
	}

	/**
	 * Sends method getsynchron with userInfo.articleId as userid under request type 1; the reply
	 * comes to onResponse, which does not check the type.
	 */
	private void requestSync() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "getsynchron");
		params.put("userid", userInfo.articleId);
		request(params, 1);
	}

	/**
	 * Besides showing the retry button and the failure messages, a failed sync still copies local
	 * data onto the user through uploadLocalData.
	 */
	private void showSyncFailure() {
		syncButton.setVisibility(View.VISIBLE);
		statusText.setText("同步失败");
		ToastUtils.show("同步失败，请重试");

		uploadLocalData();
	}

	/**
	 * Local collects are copied to the user only when hasCollectsForUser reports none for
	 * articleId, so a second call with collects present adds none; every local channel is re-saved
	 * with type 1 each time.
	 */
	private void uploadLocalData() {
		ArrayList<ChannelTag> channels = ChannelDao.queryChannels(null);
		ArrayList<NewsItem> collects = CollectDao.queryCollects(null);
		if (!CollectDao.hasCollectsForUser(userInfo.articleId)) {
			for (int i = 0; i < collects.size(); i++) {
				NewsItem collect = collects.get(i);
				collect.userId = userInfo.articleId;
				CollectDao.saveCollect(collect);
			}
		}

		for (int i = 0; i < channels.size(); i++) {
			ChannelTag channel = channels.get(i);
			channel.type = 1;
			ChannelDao.saveChannel(channel);
		}
	}

	/**
	 * Closes other screens through finishOthers, then opens HomeActivity with a fade and finishes
	 * itself, leaving Home as the screen in front.
	 */
	private void navigateHome() {
		RKApplication app = (RKApplication) getApplication();
		app.finishOthers();

		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_sync);

		// 加载用户
		loadUser();

		// 初始化组件
		if (userInfo != null) {
			initViews();
		}
	}

}
