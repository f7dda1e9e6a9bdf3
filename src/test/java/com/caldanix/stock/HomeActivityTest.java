/*
 * Robolectric tests of the home screen. They cover channel tabs loading, paging and refreshing
 * articles from the local server, and the drawer and buttons starting their activities. They also
 * cover the double-back exit and the upload of pending channel and collection changes for a
 * logged-in user. The static helpers, which seed the channel table, open Home and find a tab's
 * fragment, list and footer, are public for other test classes.
 */
package com.caldanix.stock;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caldanix.stock.activitys.NewsDetailActivity;
import com.caldanix.stock.activitys.RegistActivityTest;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.setting.UserSettings;
import com.nooice.library.net.HttpUtils;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestCase {

    /** The channel table as the guide leaves it; type 1 is the logged-in group. */
    public static void channels(int type) {
        // Rows are tagId, typeId and tagName, saved in this order; the tab text assertions expect
        // 推荐 before 新能源车.
        for (String[] row : new String[][]{{"-1", "-1", "推荐"}, {"101", "1", "新能源车"}}) {
            ChannelTag tag = new ChannelTag();
            tag.tagId = row[0];
            tag.typeId = row[1];
            tag.tagName = row[2];
            tag.type = type;
            ChannelDao.saveChannel(tag);
        }
    }

    /** Opens Home and lets its visible tab start loading (it waits 200 ms). */
    public static HomeActivity openHome() {
        HomeActivity home = open(HomeActivity.class);
        // idleFor advances the looper clock, so the delayed load runs; a plain idle would run only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home;
    }

    public static Fragment tab(HomeActivity home, int tab) {
        // FragmentPagerAdapter tags its page fragments android:switcher:<pager id>:<position>, so
        // this finds a page's fragment by position. It is null until that page has been created.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    /** Taps the channel's tab; its list starts loading 200 ms later. */
    public static void openTab(HomeActivity home, int tab) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_tab)).getChildAt(0)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static ListView list(HomeActivity home, int tab) {
        return (ListView) tab(home, tab).getView().findViewById(R.id.list_view);
    }

    /** Articles in the tab's list, without the refresh header and the load-more footer. */
    public static int articles(HomeActivity home, int tab) {
        ListView list = list(home, tab);
        // Example: with one refresh header and one footer, an adapter count of 12 means 10
        // articles.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's load-more footer. */
    public static View footer(ListView list) {
        // The footer row is the adapter's last item. Its first child is the view the tests click
        // and expect to hide when no pages remain.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** A finger drags the list down from its top. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // 200 dp is converted to pixels, so the drag has the same physical length at any density.
        float dy = 200 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // No MOVE is sent; the list sees only a down at y 10 and an up 200 dp lower.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
    }

    @Test
    public void channelTabsLoadRefreshPageAndOpenArticles() {
        // A phone's window is in touch mode, so the list keeps its top (the refresh header) shown.
        new Instrumentation().setInTouchMode(true);
        channels(0);
        HomeActivity home = openHome();
        // The first page holds 10 articles.
        waitFor(() -> articles(home, 0) == 10);
        assertTrue(screen(home).contains("推荐 | 新能源车 | 新能源车5月销量同比增长逾三成 产业链景气延续"));

        ListView list = list(home, 0);
        // Each footer click loads one more page: 10, then 20, then a short last page above 20,
        // after which the footer is gone.
        footer(list).performClick();
        waitFor(() -> articles(home, 0) == 20);
        footer(list).performClick();
        waitFor(() -> articles(home, 0) > 20);
        assertEquals(View.GONE, footer(list).getVisibility());
        // Pulling down reloads from the first page and replaces the 20-plus articles with 10.
        pullDown(list);
        waitFor(() -> articles(home, 0) == 10);

        // Position 0 is the refresh header, so position 1 is the first article, id 1001.
        list.performItemClick(null, 1, 0);
        Intent article = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", ((NewsItem) article.getSerializableExtra("news")).articleId);

        // The second tab's list loads the first time it is shown.
        openTab(home, 1);
        waitFor(() -> articles(home, 1) > 0);
    }

    private static String started(View view) {
        view.performClick();
        // The short class name keeps the .activitys. package part, and stripping it leaves the
        // bare class name the assertions compare.
        return nextStarted().getComponent().getShortClassName().replace(".activitys.", "");
    }

    private static void logIn(String id, String nickname) {
        ArticleIndex user = new ArticleIndex();
        // articleId holds the user id and typeId holds the nickname that the drawer header shows.
        user.articleId = id;
        user.typeId = nickname;
        ((RKApplication) app()).setUser(user);
    }

    @Test
    public void drawerAndButtonsOpenTheirScreensAndBackTwiceExits() {
        channels(0);
        HomeActivity home = openHome();
        ListView menu = (ListView) home.findViewById(R.id.left_menu_list);
        View drawer = menu;
        // Climbs parents from the menu list until it reaches the MenuDrawer that holds it.
        while (!(drawer instanceof MenuDrawer))
            drawer = (View) drawer.getParent();
        home.findViewById(R.id.menu_button).performClick();
        // A second of looper time lets the drawer finish opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((MenuDrawer) drawer).isMenuVisible());

        assertEquals("RegistActivity", started(home.findViewById(R.id.regist_button)));
        assertEquals("SearchViewActivity", started(home.findViewById(R.id.search_button)));
        assertEquals("EditChannelActivity", started(home.findViewById(R.id.set_channel_button)));
        // Menu rows by position. Row 3 starts no activity; it switches day and night mode, as the
        // night-mode check after the loop shows.
        String[] items = {"MyCollectActivity", "RecommendAppActivity", "FBCustomActivity", null, "SettingActivity"};
        for (int i = 0; i < items.length; i++) {
            menu.performItemClick(null, i, i);
            if (items[i] != null)
                assertEquals(items[i], nextStarted().getComponent().getShortClassName().replace(".activitys.", ""));
        }
        // Clicking row 3 once turned night mode on, and settle lets the menu redraw its labels.
        assertTrue(AppSettings.getInstance(app()).isNightModel());
        settle();
        assertTrue(screen(home).contains("白天模式 | 设置 | 夜间模式"));

        logIn("10001", "股友0000");
        // With a user set, the register button hides and the drawer header starts with the
        // nickname.
        assertEquals(View.GONE, home.findViewById(R.id.regist_button).getVisibility());
        assertTrue(screen(home).startsWith("股友0000"));
        assertEquals("UserActivity", started(home.findViewById(R.id.user_info_panel)));

        // The first back press only shows a toast, and the activity keeps running.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // This security manager allows every permission but turns System.exit into an exception.
        // That way the second back press can be observed without ending the test JVM, and finally
        // removes the manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            fail();
        } catch (SecurityException e) {
            // Status 0 shows that the second press calls System.exit(0), and the activity is also
            // finishing.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
    }

    private static JSONObject api(String... fields) throws Exception {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        // fields alternates names and values, so its length must be even.
        for (int i = 0; i < fields.length; i += 2)
            pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        // Posts the pairs through the app's own HttpUtils and parses the reply as JSON, so the
        // test can read what the server stored.
        return new JSONObject(HttpUtils.post("http://stock-news.example/api.ashx", pairs));
    }

    private static void tick() {
        // Advances a second of looper time so Home's delayed work runs, then settles so its
        // requests complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    @Test
    public void pendingChangesAreUploadedAndARejectionLogsTheUserOut() throws Exception {
        // Gets a user id from the server, so the upload below is for an id the server knows.
        String id = RegistActivityTest.serverLogin("13900000001").getString("userid");
        logIn(id, "股友0001");
        // Auto-login is turned on so the rejection path can be seen to turn it off.
        UserSettings.getInstance(app()).setAutoLogin(true);
        channels(1);
        NewsItem news = new NewsItem();
        news.articleId = "1003";
        news.type = 1;
        news.userId = id;
        // A saved collection for this user, expected later as the first entry of the server's
        // collectair list.
        CollectDao.saveCollect(news);

        HomeActivity home = openHome();
        // Setting the flag asks Home to upload; after one tick it is cleared.
        HomeActivity.syncPending = true;
        tick();
        assertFalse(HomeActivity.syncPending);
        // waitFor retries until getsynchron reports status 1 for the user, meaning the upload has
        // been stored.
        waitFor(() -> api("m", "getsynchron", "userid", id).getInt("status") == 1);
        JSONObject stored = api("m", "getsynchron", "userid", id).getJSONObject("data");
        // Index 1 because the -1 channel is stored first.
        assertEquals("新能源车", stored.getJSONArray("channel").getJSONObject(1).getString("tagName"));
        assertEquals("1003", stored.getJSONArray("collectair").getJSONObject(0).getString("aid"));
        assertTrue(((RKApplication) app()).isLoggedIn());

        logIn("99999", "股友9999"); // unknown to the server
        HomeActivity.syncPending = true;
        tick();
        // The rejected upload logs the user out, shows a toast, turns auto-login off and shows the
        // register button again.
        waitFor(() -> !((RKApplication) app()).isLoggedIn());
        assertEquals("同步失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSettings.getInstance(app()).isAutoLogin());
        assertEquals(View.VISIBLE, home.findViewById(R.id.regist_button).getVisibility());
        // With no user logged in, the flag stays set through a tick, so nothing is uploaded.
        HomeActivity.syncPending = true;
        tick();
        assertTrue(HomeActivity.syncPending);
    }
}
