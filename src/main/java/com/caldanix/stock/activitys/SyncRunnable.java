/*
 * Uploads the user's saved channels and collected articles. Both are read from the local database,
 * serialized to JSON and passed to activity.request as a "setsynchron" call with request code 1.
 */
package com.caldanix.stock.activitys;

import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

class SyncRunnable implements Runnable {
    final UserActivity activity;

    SyncRunnable(UserActivity userActivity) {
        this.activity = userActivity;
    }

    @Override
    public void run() {
        // A non-null user yields only the logged-in channel rows; the database reads sit outside
        // the try.
        ArrayList<ChannelTag> channels = ChannelDao.queryChannels(activity.user);
        ArrayList<NewsItem> collects = CollectDao.queryCollects(activity.user);
        try {
            String channellist = JsonUtils.toJson(channels);
            String collectair = JsonUtils.toJson(collects);
            HashMap<String, String> params = new HashMap<>();
            params.put("m", "setsynchron");
            // If activity.user is null, this read throws inside the try, so the stack trace is
            // printed and no request is sent.
            params.put("userid", activity.user.articleId);
            params.put("collectair", collectair);
            params.put("channel", channellist);
            activity.request(params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
