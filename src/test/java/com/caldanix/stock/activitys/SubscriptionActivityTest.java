/*
 * Tests the subscription screen. It shows one tab per stored type channel, each holding a paged
 * list of tags with a subscribe icon per row and a footer to load more. openFromSettings seeds two
 * type channels, launches Splash twice and opens the screen from Settings, keeping it in subs for
 * list and icon to read. Subscribing saves a channel, flags Home for a sync and bumps the row's
 * count. The tests also check that a refresh and a load-more started together don't both apply,
 * retry after failed loads, and that subscribing offline changes nothing.
 */
package com.caldanix.stock.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.HotChannelDao;
import com.caldanix.stock.database.ChannelDaoTest;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.SubChannel;
import com.caldanix.stock.setting.SplashActivity;
import com.nooice.library.widgets.RKXListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionActivityTest extends AppTestCase {
    private SubscriptionActivity subs;

    /** Stores the type channels as the guide does, launches twice more, then opens Settings' 订阅 entry. */
    private void openFromSettings() {
        for (String[] type : new String[][] {{"1", "热门概念"}, {"2", "行业板块"}}) {
            SubChannel channel = new SubChannel();
            channel.typeId = type[0];
            channel.typeName = type[1];
            channel.type = 1;
            HotChannelDao.saveChannel(channel);
        }
        open(SplashActivity.class);
        open(SplashActivity.class);
        open(SettingActivity.class).findViewById(R.id.subscription_entry).performClick();
        subs = open(SubscriptionActivity.class, nextStarted());
        showTab();
    }

    /** A tab's first load starts 200 ms after it shows. */
    private static void showTab() {
        // idleFor advances the main looper's clock by 200 ms and runs whatever became due, which
        // starts the tab's load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private ListView list(int tab) {
        // Pager fragments are tagged "android:switcher:<pager id>:<position>", so a tab's fragment
        // is looked up by that tag.
        return (ListView) subs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_typelist + ":" + tab)
                .getView().findViewById(R.id.list);
    }

    /** The first tab's subscribe icon at this position (past the refresh header). */
    private View icon(int position) {
        // The child index is position + 1 for the header, minus the first visible position,
        // because getChildAt counts only shown rows. For example, position 1 with row 0 first
        // visible is child 2.
        return list(0).getChildAt(position + 1 - list(0).getFirstVisiblePosition()).findViewById(R.id.item_plus);
    }

    @Test
    public void typeTabsListSubscribePageAndOpenTags() {
        openFromSettings();
        assertTrue(screen(subs).contains("订阅 | 搜索 | 热门概念 | 行业板块"));
        waitFor(() -> HotChannelDao.getTagChannels().size() == 6);
        waitFor(() -> list(0).getCount() == 12);
        assertTrue(screen(subs).contains("行业板块 | 新能源车 | 1320人阅读 | 人工智能 | 1186人阅读"));

        // Subscribing makes the tag a channel and counts it on the server (seen on refresh).
        icon(0).performClick();
        assertTrue(ChannelDao.channelExists("101", "1", 0));
        assertTrue(HomeActivity.syncPending);
        // The row at once shows a subscribed count of 1321, that is 1320 + 1. The refreshed row
        // later shows 1321 as its read count, taken from the server.
        assertTrue(screen(subs).contains("新能源车 | 1321人订阅"));
        settle();
        ListView list = list(0);
        // The footer row is built through the adapter, and its child 0 is kept and reused for
        // every later click.
        View more = ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0); // the footer
        ((RKXListView) list).startRefresh();
        more.performClick(); // dropped while the refresh loads
        waitFor(() -> screen(subs).contains("新能源车 | 1321人阅读"));
        // The count stays 12, showing the dropped load-more added no page.
        assertEquals(12, list.getCount());
        // After the refresh, the subscribed row's icon stays disabled.
        assertFalse(icon(0).isEnabled());

        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page adds one row, and the footer is then hidden.
        waitFor(() -> list.getCount() == 13);
        assertEquals(View.GONE, more.getVisibility());

        list.performItemClick(null, 2, 2);
        // The tag page is started for a result, so the rows can be redrawn when it returns.
        Intent tag = shadowOf(subs).getNextStartedActivityForResult().intent;
        assertEquals(ChannelListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("102", ((NewsItem) tag.getSerializableExtra("news")).tagId);
        // Subscribed on the tag's page: the rows are redrawn on return.
        ChannelDao.saveChannel(ChannelDaoTest.channel("102", "人工智能", 0));
        shadowOf(subs).receiveResult(tag, Activity.RESULT_OK, null);
        settle();
        assertFalse(icon(1).isEnabled());

        ((ViewGroup) ((ViewGroup) subs.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(1).performClick();
        // A tapped tab waits for its own delayed first load, just like the first tab.
        showTab();
        waitFor(() -> list(1).getCount() == 7);
        assertTrue(screen(subs).contains("银行 | 742人阅读"));
    }

    @Test
    public void aFailedLoadOffersRetryAndOfflineSubscribingOnlyToasts() {
        serverDown();
        openFromSettings();
        waitFor(() -> screen(subs).contains("加载失败，点击重试"));
        reconnect();
        ((ViewGroup) list(0).getParent()).getChildAt(1).performClick();
        // After the failed first load, child 1 of the list's parent was clicked as the retry view.
        waitFor(() -> list(0).getCount() == 12);
        // A failed load-more leaves the next one asking for the same page.
        View more = ((ViewGroup) list(0).getAdapter().getView(11, null, list(0))).getChildAt(0);
        serverDown();
        ShadowToast.reset();
        more.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        reconnect();
        more.performClick();
        ((RKXListView) list(0)).startRefresh(); // dropped while the page loads
        // The retry asks for the same page again, so the count grows by one to 13 even though a
        // refresh was started right after it.
        waitFor(() -> list(0).getCount() == 13);

        goOffline();
        icon(0).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // Offline, the tap only toasts: no channel is saved and no sync is flagged.
        assertFalse(ChannelDao.channelExists("101", "1", 0));
        assertFalse(HomeActivity.syncPending);
    }
}
