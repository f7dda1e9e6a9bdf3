/*
 * Robolectric tests of the single-tag article list. They cover paging with the footer, a failed
 * load-more and its retry, pull-to-refresh and opening an article. They also cover subscribing and
 * unsubscribing the tag, and the list offline with and without cached news. Screens are opened
 * through NewsDetailActivityTest's helpers with a channel item built from tag id, type id and
 * name.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.NewsDao;
import com.caldanix.stock.model.NewsItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static com.caldanix.stock.activitys.NewsDetailActivityTest.idle;
import static com.caldanix.stock.activitys.NewsDetailActivityTest.item;
import static com.caldanix.stock.activitys.NewsDetailActivityTest.openWith;
import static com.caldanix.stock.activitys.NewsDetailActivityTest.shows;
import static com.caldanix.stock.activitys.NewsDetailActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChannelListActivityTest extends AppTestCase {

    private static ChannelListActivity openTag(String tagId, String typeId, String name) {
        ChannelListActivity list = openWith(ChannelListActivity.class, item(null, tagId, typeId, name));
        // Lets the first page load before the test reads rows.
        idle();
        return list;
    }

    private static int rows(ChannelListActivity list) {
        ListView view = (ListView) list.findViewById(R.id.listview);
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    @Test
    public void tagListPagesRefreshesAndOpensArticles() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: no list selection, the refresh header stays the first row
        ChannelListActivity list = openTag("201", "2", "银行");
        assertEquals(10, rows(list));
        shows(list, "返回 | 银行 | 银行 | 大模型应用加速落地");

        ListView view = (ListView) list.findViewById(R.id.listview);
        // Index 11 is the footer: the header is at 0 and the ten articles are at 1 to 10.
        TextView footer = (TextView) ((ViewGroup) view.getAdapter().getView(11, null, view)).getChildAt(0);
        assertEquals("点击加载更多", footer.getText().toString());
        // A failed load-more, then the retry: the next one still asks for page 2.
        waitFor(() -> NewsDao.hasNews("201", "2"));
        serverDown();
        footer.performClick();
        idle();
        reconnect();
        // After the failed load the footer shows the retry text; the test taps that text, then
        // clicks the footer again.
        tap(list, "加载失败，点击重试");
        footer.performClick();
        idle();
        // Page 2 adds one article, 11 in all, which ends paging, so the footer is hidden.
        assertEquals(11, rows(list));
        assertEquals(View.GONE, footer.getVisibility());

        long t = SystemClock.uptimeMillis();
        // A drag of about 390 px from the top, with a MOVE between down and up, triggers a refresh
        // back to the first page's 10 rows.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
        idle();
        assertEquals(10, rows(list));

        // Position 1 is the first article under the header, id 1007.
        view.performItemClick(null, 1, 0);
        Intent article = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1007", ((NewsItem) article.getSerializableExtra("news")).articleId);
    }

    @Test
    public void subscribeCachedListOfflineAndFailedLoadRetry() throws Exception {
        ChannelListActivity list = openTag("201", "2", "银行");
        // imageView2 toggles the subscription. Each click flips whether tag 201/2 is in the
        // group-0 channel table and marks a sync pending.
        list.findViewById(R.id.imageView2).performClick();
        assertTrue(ChannelDao.channelExists("201", "2", 0));
        assertTrue(HomeActivity.syncPending);
        // Cleared so the next assertion shows that the second toggle set the flag again.
        HomeActivity.syncPending = false;
        list.findViewById(R.id.imageView2).performClick();
        assertFalse(ChannelDao.channelExists("201", "2", 0));
        assertTrue(HomeActivity.syncPending);

        waitFor(() -> NewsDao.hasNews("201", "2"));
        // Offline, reopening the tag shows the cached page of 10. Subscribing is refused with a
        // toast, and the table is left unchanged.
        goOffline();
        list = openTag("201", "2", "银行");
        assertEquals(10, rows(list));
        shows(list, "大模型应用加速落地");
        list.findViewById(R.id.imageView2).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ChannelDao.channelExists("201", "2", 0));

        // Tag 202 has no cache, so offline it shows the retry text; after reconnecting, one tap
        // loads its 2 articles.
        list = openTag("202", "2", "券商");
        shows(list, "加载失败，点击重试");
        reconnect();
        tap(list, "加载失败，点击重试");
        idle();
        assertEquals(2, rows(list));
        shows(list, "券商并购重组提速");
    }
}
