/*
 * Covers the recommended-apps screen, opened from Home's drawer item 1. It checks loading the
 * list, downloading apps with a progress bar whose label moves from download to install, launching
 * the package installer, following package add and remove broadcasts, and opening a row's page.
 * The second test repeats the list load and one download with the network off, to check the retry
 * on each. Results arrive asynchronously, so the tests poll with waitFor instead of idling once.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.yelong.libbaidupush.PushWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecommendAppActivityTest extends AppTestCase {

    private static RecommendAppActivity fromHome() {
        HomeActivity home = open(HomeActivity.class);
        ((ListView) home.getWindow().getDecorView().findViewById(R.id.left_menu_list)).performItemClick(null, 1, 1);
        return open(RecommendAppActivity.class, nextStarted());
    }

    /**
     * Clicks the row's progress view, which also serves as its action button. getChildAt counts
     * visible children, so the row index equals the list position only while the list is scrolled
     * to the top.
     */
    private static void tapAction(RecommendAppActivity apps, int row) {
        ((ListView) apps.findViewById(R.id.lv_recommend_apps)).getChildAt(row).findViewById(R.id.progress).performClick();
    }


    @Test
    public void listsAppsDownloadsThemWithProgressAndFollowsInstalls() {
        RecommendAppActivity apps = fromHome();
        waitFor(() -> screen(apps).contains("基金宝"));
        // Matching the exact screen text fixes the order of the three apps and that each one
        // starts in the download state.
        assertEquals("返回 | 推荐工具 | 股市行情通 | 实时行情与自选股提醒 | 下载 | 财经日历 | 重要财经事件与数据发布提醒 | 下载"
                + " | 基金宝 | 基金净值查询与定投计算 | 下载", screen(apps));

        tapAction(apps, 0);
        waitFor(() -> screen(apps).contains("实时行情与自选股提醒 | 安装"));
        tapAction(apps, 1);
        waitFor(() -> screen(apps).contains("数据发布提醒 | 安装"));
        // The model for row 1 must still hold a positive progress once its download has finished.
        assertTrue("the second download showed its progress", apps.apps.get(1).getProgress() > 0);
        // Tapping a finished row again starts the installer, with the APK MIME type and a file
        // path ending in .apk.
        tapAction(apps, 0);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));

        // The package in the broadcast data must match the first app for its label to switch to
        // open. Removal returns it to install.
        apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.caldanix.quotes")));
        settle();
        assertTrue(screen(apps).contains("实时行情与自选股提醒 | 打开"));
        apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.caldanix.quotes")));
        settle();
        assertTrue(screen(apps).contains("实时行情与自选股提醒 | 安装"));

        ListView list = (ListView) apps.findViewById(R.id.lv_recommend_apps);
        // A tap on the row itself, unlike a tap on its action view, opens the APK URL in
        // PushWebActivity.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent page = nextStarted();
        assertEquals(PushWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://dl.stock-news.example/apk/funds.apk", page.getStringExtra("url"));
    }

    @Test
    public void offlineTheListAndADownloadFailAndRetry() throws Exception {
        goOffline();
        RecommendAppActivity apps = fromHome();
        waitFor(() -> screen(apps).equals("返回 | 推荐工具 | 加载失败，点击重试"));

        // After reconnecting, child 1 of the load layout is clicked as the retry view.
        reconnect();
        ((ViewGroup) apps.findViewById(R.id.load_layout)).getChildAt(1).performClick();
        waitFor(() -> screen(apps).contains("基金宝"));

        goOffline();
        // Row 2 fails offline, showing retry on the row and a toast naming the app. After
        // reconnecting, the same button downloads it.
        tapAction(apps, 2);
        waitFor(() -> screen(apps).contains("基金净值查询与定投计算 | 重试"));
        assertEquals("基金宝下载失败", ShadowToast.getTextOfLatestToast());
        reconnect();
        tapAction(apps, 2);
        waitFor(() -> screen(apps).contains("基金净值查询与定投计算 | 安装"));
    }
}
