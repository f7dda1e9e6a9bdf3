/*
 * Turns push notifications into app actions. A click parses the notification's custom JSON into a
 * NewsItem and, by its type, opens a web page, starts a download or opens an article. A plain
 * message shows a dialog instead. Screen launches wait 500 ms inside DelayedWebStart or
 * DelayedNewsStart, posted to a Handler, which hold the context and intent until then.
 */
package com.caldanix.stock.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.nooice.library.service.DownloadService;
import com.nooice.library.utils.LogUtil;
import com.nooice.library.utils.StringUtils;
import com.caldanix.stock.R;
import com.caldanix.stock.activitys.NewsDetailActivity;
import com.caldanix.stock.model.NewsItem;
import com.yelong.libbaidupush.BasePushReceiver;
import com.yelong.libbaidupush.PushWebActivity;
import com.yelong.libbaidupush.dialog.PushMessageDialog;

import org.json.JSONObject;

public class BaiduPushReceiver extends BasePushReceiver {

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

        // A notification without custom content does nothing when clicked.
        if (!StringUtils.isEmpty(customContentString)) {
            NewsItem newsItem = null;
            try {
                LogUtil.log(customContentString);
                // Example payload {"type":3,"content":"x","mId":"42"} gives type 3 with articleId
                // "42", and "mId" is read only for type 3. A missing "type" or "content" key
                // throws, and the catch returns without acting.
                JSONObject json = new JSONObject(customContentString);
                newsItem = new NewsItem();
                newsItem.type = json.getInt("type");
                newsItem.body = json.getString("content");
                if (newsItem.type == 3)
                    newsItem.articleId = json.getString("mId");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Any type other than 1, 2 or 3 is parsed and then ignored.
            if (newsItem.type == 1) {
                Intent intent = new Intent(context, PushWebActivity.class);
                // NEW_TASK is required because the launch comes from a receiver's context, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", newsItem.body);

                // The no-argument Handler binds to the current thread's Looper, so this thread
                // must have one.
                new Handler().postDelayed(
                        new DelayedWebStart(this, context, intent), 500);
            } else if (newsItem.type == 2) {
                Intent intent = new Intent(context, DownloadService.class);
                // The notification title becomes the download's app name and the content becomes
                // its URL.
                intent.putExtra("appname", title);
                intent.putExtra("appurl", newsItem.body);
                context.startService(intent);
            } else if (newsItem.type == 3) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the article id is carried over; the parsed type and body stay behind.
                NewsItem news = new NewsItem();
                news.articleId = newsItem.articleId;
                intent.putExtra("news", news);

                new Handler().postDelayed(
                        new DelayedNewsStart(this, context, intent), 500);
            }
        }

    }

    @Override
    public void onMessage(Context context, String msg) {

        PushMessageDialog dialog = new PushMessageDialog(context);
        // The dialog title wraps the app name taken from resources.
        dialog.setTitleText("来自" + context.getString(R.string.app_name) + "的消息");
        dialog.setMessageText(msg);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog shows in an overlay window so it can appear without an activity, the
        // application overlay type from Android 8 on. That window needs the overlay permission;
        // without it the message is not shown. Touching outside does not dismiss it.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Before Android 6.0 there is no runtime overlay check, so the dialog is always shown
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            dialog.show();
        }
    }
}
