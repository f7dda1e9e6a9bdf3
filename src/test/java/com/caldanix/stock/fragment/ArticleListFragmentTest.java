/*
 * Tests ArticleListFragment inside HomeActivity, using HomeActivityTest's helpers to seed
 * channels, open Home and count a tab's articles. A bad response only toasts when the list already
 * has articles, and shows the tap-to-retry view when the list is empty. Load more goes on after a
 * failure and ignores repeated taps. Offline, cached lists show, and a refresh is only tried once
 * the time in TCategoryRefreshTime is three hours old. Here the first tab fills by pages of 10 and
 * ends at 23 articles.
 */
package com.caldanix.stock.fragment;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.database.DatabaseManager;
import com.caldanix.stock.database.NewsDao;
import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.widgets.RKXListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static com.caldanix.stock.HomeActivityTest.articles;
import static com.caldanix.stock.HomeActivityTest.channels;
import static com.caldanix.stock.HomeActivityTest.footer;
import static com.caldanix.stock.HomeActivityTest.list;
import static com.caldanix.stock.HomeActivityTest.openHome;
import static com.caldanix.stock.HomeActivityTest.openTab;
import static com.caldanix.stock.HomeActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ArticleListFragmentTest extends AppTestCase {
    private static final String FAILED = "加载失败，点击重试";
    private static final long HOUR = 3600000L;

    /** The shown view with this text in the tab, or null. */
    private static View shown(View view, String text) {
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = shown(((ViewGroup) view).getChildAt(i), text);
        return view.getVisibility() == View.VISIBLE ? found : null;
    }

    @Test
    public void aPageWithAMissingKeyShowsTheFailureState() {
        channels(0);
        HomeActivity home = openHome();
        waitFor(() -> articles(home, 0) == 10);
        // A success response with status 1 and an article list but no total-page key.
        LoadResult noTotalPage = new LoadResult(0, LoadState.SUCCESS, "{\"status\":1,\"data\":{\"artlist\":[]}}");

        ((ArticleListFragment) tab(home, 0)).onResponse(noTotalPage);
        // Tab 0 already has 10 articles, so the bad page only toasts and keeps them, and the
        // failure view stays hidden.
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(10, articles(home, 0));
        assertNull(shown(tab(home, 0).getView(), FAILED));

        ((ArticleListFragment) tab(home, 1)).onResponse(noTotalPage);
        // Tab 1 has nothing loaded, so the same response shows the failure view.
        assertNotNull(shown(tab(home, 1).getView(), FAILED));
    }

    @Test
    public void aFailedOrRepeatedLoadMoreStillBringsTheNextPage() {
        channels(0);
        HomeActivity home = openHome();
        waitFor(() -> articles(home, 0) == 10);
        View footer = footer(list(home, 0));
        serverDown();
        footer.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        reconnect();
        // A second tap, or a pull to refresh, while the page loads is dropped.
        footer.performClick();
        footer.performClick();
        waitFor(() -> articles(home, 0) == 20);
        // The refresh comes while this load runs and is dropped; the load adds the last 3
        // articles, giving 23.
        footer.performClick();
        ((RKXListView) list(home, 0)).startRefresh();
        waitFor(() -> articles(home, 0) == 23);
    }

    /** Sets when the list was last refreshed. */
    private static void refreshedAgo(String key, long millis) {
        ContentValues values = new ContentValues();
        values.put("refreshTime", System.currentTimeMillis() - millis);
        DatabaseManager.getInstance().openDatabase().update("TCategoryRefreshTime", values, "refreshKey = ?", new String[]{key});
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void offlineTheCacheShowsAndOnlyAnExpiredListTriesToRefresh() throws Exception {
        channels(0);
        HomeActivity online = openHome();
        waitFor(() -> articles(online, 0) == 10 && NewsDao.hasNews("-1", "-1"));
        goOffline();

        // One minute short of three hours is still fresh, so Home opens offline with the cached 10
        // and never tries the network, hence no toast.
        refreshedAgo("-1_-1", 3 * HOUR - 60000);
        HomeActivity fresh = openHome();
        settle();
        assertEquals(10, articles(fresh, 0));
        assertNull(ShadowToast.getLatestToast());

        // Exactly three hours counts as expired, so Home tries a refresh, fails offline, toasts
        // and keeps the cached 10.
        refreshedAgo("-1_-1", 3 * HOUR);
        HomeActivity home = openHome();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(10, articles(home, 0));

        // Tab 1 has no cache, so offline it shows the failure view; tapping it after reconnecting
        // loads the tab.
        openTab(home, 1);
        waitFor(() -> shown(tab(home, 1).getView(), FAILED) != null);
        reconnect();
        shown(tab(home, 1).getView(), FAILED).performClick();
        waitFor(() -> articles(home, 1) > 0);
    }
}
