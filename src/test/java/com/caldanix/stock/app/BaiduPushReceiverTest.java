/*
 * Sends the push service's broadcasts to the app and checks what the receiver starts. The
 * custom_content JSON of a notification click picks the action by type. Type 1 opens content in
 * PushWebActivity, type 2 starts DownloadService to fetch an APK named after the title, and type 3
 * opens the article mId in NewsDetailActivity. A push message shows a dialog only while drawing
 * overlays is allowed. The second test sends unusable payloads and expects nothing started.
 */
package com.caldanix.stock.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.R;
import com.caldanix.stock.activitys.NewsDetailActivity;
import com.caldanix.stock.host.StartApp;
import com.nooice.library.service.DownloadService;
import com.yelong.libbaidupush.PushWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaiduPushReceiverTest extends AppTestCase {

    /** A notification click, as the push service broadcasts it; runs past the receiver's 500 ms delay. */
    private static void click(String customContent) {
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .putExtra("title", "基金宝").putExtra("description", "新版本").putExtra("custom_content", customContent));
        // The receiver acts 500 ms after the click. Idling the main looper for 600 ms runs that
        // delayed work; a shorter idle would leave nothing started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static ShadowApplication shadowApp() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clickOpensAPageDownloadsAnAppOrOpensAnArticleAndAMessageShowsADialog() {
        click("{\"type\":1,\"content\":\"http://stock-news.example/live.html\"}");
        Intent page = nextStarted();
        assertEquals(PushWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://stock-news.example/live.html", page.getStringExtra("url"));

        click("{\"type\":2,\"content\":\"http://dl.stock-news.example/apk/funds.apk\"}");
        // The receiver only queues the service start; buildService runs it, with flags 0 and start
        // id 1, so the download really happens.
        Intent download = shadowApp().getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The file is named after the notification title plus .apk, inside the cache's download
        // folder.
        File apk = new File(app().getCacheDir(), "download/基金宝.apk");
        waitFor(apk::exists);

        // Type 3 reads the article from mId, so an empty content is accepted here.
        click("{\"type\":3,\"content\":\"\",\"mId\":\"1001\"}");
        NewsDetailActivity article = open(NewsDetailActivity.class, nextStarted());
        waitFor(() -> screen(article).contains("新能源车5月销量同比增长逾三成 产业链景气延续 | 证券时报"));

        // A message shows in an overlay, which needs the user's permission.
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message", "今晚八点直播"));
        settle();
        // Without overlay permission the message is dropped and no dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowSettings.setCanDrawOverlays(true);
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message", "今晚八点直播"));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Collects the dialog's visible texts in order: the title built from the app name, the
        // message and the confirm button.
        String texts = String.join(" | ", StartApp.visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        assertEquals("来自" + app().getString(R.string.app_name) + "的消息 | 今晚八点直播 | 确定", texts);
    }

    @Test
    public void aClickWithoutAUsablePayloadDoesNothing() {
        // In turn: empty, not JSON, type 1 without content, type 3 without mId, and an unknown
        // type 4.
        for (String payload : new String[] {"", "not json", "{\"type\":1}", "{\"type\":3,\"content\":\"\"}",
                "{\"type\":4,\"content\":\"x\"}"}) {
            click(payload);
            // The payload is the assertion message, so a failure names the case that started
            // something.
            assertNull(payload, nextStarted());
            assertNull(payload, shadowApp().getNextStartedService());
        }
    }
}
