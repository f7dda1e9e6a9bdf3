/*
 * Tests that SyncActivity, opened for a current user, exchanges data with the sync server and
 * reports each result. A failure shows a toast and an on-screen message and leaves the retry
 * button visible with the screen open. A success toasts, starts HomeActivity and replaces the
 * user's stored channels with the server's. retry seeds the server's record through the test API
 * before tapping, so each tap reads the data the test just wrote. The last test opens the screen
 * with no user set.
 */
package com.caldanix.stock.activitys;

import android.view.View;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.ChannelDaoTest;
import com.caldanix.stock.model.ArticleIndex;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.caldanix.stock.activitys.RegistActivityTest.api;
import static com.caldanix.stock.activitys.RegistActivityTest.serverLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncActivityTest extends AppTestCase {

    /**
     * Checks all four signs of a failure together, so a failure that closed the screen or hid the
     * button would fail here.
     */
    private static void assertFailureShown(SyncActivity sync) {
        assertEquals("同步失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(sync).contains("同步失败"));
        assertEquals(View.VISIBLE, sync.findViewById(R.id.sync_button).getVisibility());
        assertFalse(sync.isFinishing());
    }

    /**
     * Writes the user's server-side record first, with an empty collect list and the given channel
     * JSON, so the click downloads exactly that. The toast is reset before clicking so the wait
     * only ends on the toast this click produces.
     */
    private static void retry(SyncActivity sync, ArticleIndex user, String channels) throws Exception {
        api("m", "setsynchron", "userid", user.articleId, "collectair", "[]", "channel", channels);
        ShadowToast.reset();
        sync.findViewById(R.id.sync_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void failuresShowTheRetryButtonUntilASyncSucceeds() throws Exception {
        // A group 0 channel, the group ChannelDao keeps for the logged-out state.
        ChannelDao.saveChannel(ChannelDaoTest.channel("101", "新能源车", 0));
        JSONObject login = serverLogin("13800003333");
        ArticleIndex user = new ArticleIndex();
        // An id the server does not know, so the first sync gets a negative status.
        user.articleId = "unknown";
        ((RKApplication) app()).setUser(user);

        // A negative status: the server knows no such user. The guest's channels still go to the user.
        SyncActivity sync = open(SyncActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFailureShown(sync);
        // The guest channel is already the user's channel even though this sync failed.
        assertEquals("新能源车", ChannelDao.queryChannels(user).get(0).tagName);

        // Stored data that lacks a key the app reads, then whole data.
        user.articleId = login.getString("userid");
        // Left unclosed so both retries share one prefix: the first closes it without tagName, the
        // second adds tagName before closing.
        String channels = "[{\"tagid\":\"102\",\"typeid\":\"1\"";
        retry(sync, user, channels + "}]");
        assertFailureShown(sync);
        retry(sync, user, channels + ",\"tagName\":\"人工智能\"}]");
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("人工智能", ChannelDao.queryChannels(user).get(0).tagName);
        // A size of one shows the server's list replaced the guest channel instead of being added
        // to it.
        assertEquals(1, ChannelDao.queryChannels(user).size());
    }

    @Test
    public void withNoUserItOnlyCloses() {
        // With no current user the activity finishes at once.
        assertTrue(open(SyncActivity.class).isFinishing());
    }
}
