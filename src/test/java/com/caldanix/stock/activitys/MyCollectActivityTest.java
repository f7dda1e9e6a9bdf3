/*
 * Drives the favourites screen under Robolectric. Stored favourites are seeded and the screen is
 * reached from Home's drawer. The first test then checks the rendered rows, opens an article for a
 * result, expects the list to be reread when that result comes back, and removes the last row with
 * a swipe. The second test expects the list view to be hidden when it opens with no favourites
 * stored, so it assumes none exist at that point. Both tests lean on AppTestCase helpers: open,
 * nextStarted, screen and settle.
 */
package com.caldanix.stock.activitys;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.database.CollectDaoTest;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.setting.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCollectActivityTest extends AppTestCase {

    @Test
    public void listOpenAndRemoveFromTheDrawer() {
        String image = "http://img.stock-news.example/n/1001_1.png";
        CollectDaoTest.save(null, "1001", 3, image, image, image);
        CollectDaoTest.save(null, "1002", 1);
        // Set before Home is opened. Drawer item 0 is then expected to start MyCollectActivity,
        // whose intent nextStarted reads back.
        AppSettings.getInstance(app()).setHasGuide(true);
        ListView menu = (ListView) open(HomeActivity.class).findViewById(R.id.left_menu_list);
        menu.performItemClick(null, 0, 0);
        MyCollectActivity collects = open(MyCollectActivity.class, nextStarted());
        String shown = screen(collects);
        // The pattern expects the title, then row 1001 with its source, any non-blank time token
        // and a read count of 0, then row 1002. Fields are joined by " | " in the screen text. The
        // \S+ accepts any time text, so the check does not depend on the clock.
        assertTrue(shown, shown.matches(".*我的收藏 \\| 文章1001 \\| 证券时报 \\| \\S+ \\| 0阅读 \\| 文章1002 .*"));

        ListView list = (ListView) collects.findViewById(R.id.slide_listview);
        // Position 1 is the second row, 1002, since the pattern above shows 1001 first. The detail
        // page is started for a result so the list can react when it returns.
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult article = shadowOf(collects).getNextStartedActivityForResult();
        assertEquals(NewsDetailActivity.class.getName(), article.intent.getComponent().getClassName());
        assertEquals("1002", ((NewsItem) article.intent.getSerializableExtra("news")).articleId);

        // Unfavourited on the article page: the list is reread on return.
        CollectDao.removeCollect("1002", null);
        shadowOf(collects).receiveResult(article.intent, Activity.RESULT_OK, null);
        settle();
        assertFalse(screen(collects).contains("文章1002"));

        // A swipe across a row removes it.
        View row = list.getChildAt(0);
        // Both events share one timestamp, and the horizontal distance is 100 dp scaled by density
        // (100 px at density 1). The list must treat this as a swipe across the first row, which
        // is now 1001.
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + 5, dx = 100 * row.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + dx, y, 0));
        settle();
        assertFalse(screen(collects).contains("文章1001"));
        // The removal must reach the database and flag Home for a sync, not only redraw the list.
        assertTrue(CollectDao.queryCollects(null).isEmpty());
        assertTrue(HomeActivity.syncPending);
    }

    @Test
    public void noFavouritesHidesTheList() {
        MyCollectActivity collects = open(MyCollectActivity.class);
        assertEquals(View.GONE, collects.findViewById(R.id.slide_listview).getVisibility());
    }
}
