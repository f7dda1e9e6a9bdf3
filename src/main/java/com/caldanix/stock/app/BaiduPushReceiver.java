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

/**
 * Handles a notification click by payload type. Type 1 opens the URL in "content", type 2
 * downloads it, and type 3 opens the article "mId".
 */
public class BaiduPushReceiver extends BasePushReceiver {

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

        // An empty custom payload makes the click do nothing.
        if (!StringUtils.isEmpty(customContentString)) {
            NewsItem newsitem = null;
            try {
                LogUtil.log(customContentString);
                // The payload needs an int "type" and a string "content", plus "mId" for type 3. A
                // missing key or bad JSON returns without acting.
                JSONObject json = new JSONObject(customContentString);
                newsitem = new NewsItem();
                newsitem.type = json.getInt("type");
                newsitem.body = json.getString("content");
                if (newsitem.type == 3)
                    newsitem.articleId = json.getString("mId");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (newsitem.type == 1) {
                Intent intent = new Intent(context, PushWebActivity.class);
                // A non-activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", newsitem.body);

                // The start is posted 500 ms later on a Handler tied to the calling thread's
                // Looper.
                new Handler().postDelayed(
                        new DelayedWebStart(this, context, intent), 500);
            } else if (newsitem.type == 2) {
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("appname", title);
                intent.putExtra("appurl", newsitem.body);
                context.startService(intent);
            } else if (newsitem.type == 3) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the article id is passed on, not the rest of the parsed payload. Any other
                // type value is ignored.
                NewsItem news = new NewsItem();
                news.articleId = newsitem.articleId;
                intent.putExtra("news", news);

                new Handler().postDelayed(
                        new DelayedNewsStart(this, context, intent), 500);
            }
        }

    }

    @Override
    public void onMessage(Context context, String msg) {

        PushMessageDialog sd = new PushMessageDialog(context);
        sd.setTitleText("来自" + context.getString(R.string.app_name) + "的消息");
        sd.setMessageText(msg);
        sd.setCanceledOnTouchOutside(false);
        // The dialog shows in an overlay window so it can appear without an activity, the
        // application overlay type from Android 8 on. That window needs the overlay permission;
        // without it the message is not shown. Touching outside does not dismiss it.
        sd.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            sd.show();
        }
    }
}
