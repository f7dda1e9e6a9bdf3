package com.caldanix.stock.fragment;

import android.content.Intent;
import android.os.AsyncTask;

import com.nooice.library.net.HttpUtils;
import com.nooice.library.utils.StringUtils;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.database.CategoryRefreshDao;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.HotChannelDao;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.SubChannel;
import com.caldanix.stock.setting.AppSettings;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the channel list, stores it, marks the guide as completed and opens HomeActivity. A null
 * or empty response or a bad one closes the loading dialog and shows the error, so the button can
 * be tapped again.
 */
class ChannelLoadTask extends AsyncTask<Void, Void, String> {
	final ChannelFragment fragment;

	ChannelLoadTask(ChannelFragment channelFragment) {
		fragment = channelFragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestChannels(params);
	}

	@Override
	protected void onPostExecute(String result) {
		parseChannels(result);
	}

	protected String requestChannels(Void... params) {
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair("m", "getChannel"));
		postParams.add(new BasicNameValuePair("appid", fragment.getActivity()
				.getString(R.string.appid)));

		String result = null;
		try {
			// Any request failure is printed and yields null, which parseChannels reports.
			result = HttpUtils.post("http://stock-news.example/api.ashx", postParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void parseChannels(String result) {
		super.onPostExecute(result);

		if (StringUtils.isEmpty(result)) {
			fragment.loadingDialog.hide();
			ToastUtils.showError();
			return;
		}
		try {
			// Stored channels are cleared before parsing. A JSONException after this point leaves
			// the table empty or partly written.
			ChannelDao.clearChannels();

			JSONObject jobject = new JSONObject(result);
			JSONObject dataObject = jobject.getJSONObject("data");

			// Normal channel
			JSONArray normalArray = dataObject.getJSONArray("normallist");

			// A fixed tab with tagId and typeId of -1 is stored first, ahead of the server's
			// normal channels.
			ChannelTag channelTag = new ChannelTag();
			channelTag.tagId = "-1";
			channelTag.typeId = "-1";
			channelTag.tagName = "推荐";
			channelTag.type = 0;
			ChannelDao.saveChannel(channelTag);

			for (int i = 0; i < normalArray.length(); i++) {
				channelTag = new ChannelTag();
				JSONObject channelObject = normalArray.getJSONObject(i);
				channelTag.type = 0;
				channelTag.tagId = channelObject.getString("tagid");
				channelTag.typeId = channelObject.getString("typeid");
				channelTag.tagName = channelObject.getString("tagName");
				ChannelDao.saveChannel(channelTag);
			}

			// Sub channel
			JSONArray subArray = dataObject.getJSONArray("sublist");
			for (int j = 0; j < subArray.length(); j++) {
				SubChannel subChannel = new SubChannel();
				JSONObject subObject = subArray.getJSONObject(j);
				subChannel.typeId = subObject.getString("typeid");
				subChannel.typeName = subObject.getString("typeName");
				subChannel.type = 1;
				HotChannelDao.saveChannel(subChannel);
			}
			// A fixed key, kept apart from the tagId_typeId keys that ArticleListFragment uses per
			// channel.
			CategoryRefreshDao.markRefreshed("ChannelRefreshKey");

			AppSettings.getInstance(fragment.getActivity()).setHasGuide(true);

			// The fragment must still be attached here. After detach, getActivity() returns null
			// and these calls would throw.
			fragment.loadingDialog.hide();
			fragment.startActivity(new Intent(fragment.getActivity(),
					HomeActivity.class));
			fragment.getActivity().finish();

		} catch (JSONException e) {
			e.printStackTrace();
			fragment.loadingDialog.hide();
			ToastUtils.showError();
		}
	}
}
