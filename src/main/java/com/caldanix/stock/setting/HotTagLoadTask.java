/*
 * Runs off the main thread to post the hot-list request with the app id, then parses the reply on
 * the main thread in onPostExecute.
 */
package com.caldanix.stock.setting;

import android.os.AsyncTask;

import com.nooice.library.net.HttpUtils;
import com.nooice.library.utils.StringUtils;
import com.caldanix.stock.R;
import com.caldanix.stock.database.HotChannelDao;
import com.caldanix.stock.model.SubChannel;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches hot tags and, once a hot-tag list has arrived, stores them as type-0 channels in place
 * of the stored ones.
 */
class HotTagLoadTask extends AsyncTask<Void, Void, String> {

	final SplashActivity activity;

	HotTagLoadTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		ArrayList<BasicNameValuePair> arrayParams = new ArrayList<BasicNameValuePair>();
		arrayParams.add(new BasicNameValuePair("m", "hotlist"));
		arrayParams.add(new BasicNameValuePair("appid", activity.getString(R.string.appid)));
		// If the post throws, the error is printed and null is returned, which parseHotTags treats
		// as an empty body.
		String body = null;
		try {
			body = HttpUtils.post("http://news-api.example/api.ashx", arrayParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	protected void parseHotTags(String body) {
		super.onPostExecute(body);
		boolean isEmpty = StringUtils.isEmpty(body);
		try {
			// With an empty body nothing is deleted, so the stored channels stay.
			if (!isEmpty) {
				JSONObject json = new JSONObject(body);
				JSONObject dataJson = json.getJSONObject("data");
				// The top-level keys are read before anything is deleted, so a body without "data"
				// or "hotlist" throws here and leaves the stored channels unchanged.
				JSONArray arrayJson = dataJson.getJSONArray("hotlist");
				// Only the hot tags are replaced; the sub-channel types that the guide loads stay.
				HotChannelDao.deleteTagChannels();
				SubChannel item;
				// Each item is saved as soon as it is read. If an item fails to parse, the loop
				// ends and the items saved before it remain.
				for (int i = 0; i < arrayJson.length(); i++) {
					item = new SubChannel();
					JSONObject itemJson = arrayJson.getJSONObject(i);
					item.type = 0;
					item.tagId = itemJson.getString("tagid");
					item.typeId = itemJson.getString("typeid");
					item.tagName = itemJson.getString("tag");
					HotChannelDao.saveChannel(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		parseHotTags(result);
	}

}
