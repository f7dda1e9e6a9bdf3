/*
 * Tests two parts of RKApplication: the listeners told of user changes and the stack of pushed
 * activities. setUser with a user calls onLoaded, notifyUserUpdated calls onCached with the
 * current user, and setUser(null) calls onFailed with the user that was set. finishOthers finishes
 * every pushed activity except the one pushed last.
 */
package com.caldanix.stock.app;

import android.app.Activity;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ArticleListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RKApplicationTest extends AppTestCase {

    @Test
    public void listenersHearOfEachUserChange() {
        RKApplication app = (RKApplication) app();
        ArrayList<String> heard = new ArrayList<>();
        app.addListener(new ArticleListener() {
            public void onCached(ArticleIndex user) { heard.add("cached " + user.articleId); }
            public void onLoaded(ArticleIndex user) { heard.add("loaded " + user.articleId); }
            public void onFailed(ArticleIndex user) { heard.add("failed " + user.articleId); }
        });
        ArticleIndex user = new ArticleIndex();
        user.articleId = "10001";

        app.setUser(user);
        app.notifyUserUpdated();
        app.setUser(null);
        app.notifyUserUpdated();

        // The second notifyUserUpdated adds nothing to the list, so with no current user no
        // listener is called.
        assertEquals(Arrays.asList("loaded 10001", "cached 10001", "failed 10001"), heard);
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void finishOthersKeepsTheNewestActivity() {
        RKApplication app = (RKApplication) app();
        // Only the first three are pushed at first, so the fourth can be pushed later to run
        // finishOthers again.
        Activity[] screens = new Activity[4];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = Robolectric.buildActivity(Activity.class).create().get();
            if (i < 3)
                app.pushActivity(screens[i]);
        }
        app.finishOthers();
        assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
        assertFalse(screens[2].isFinishing());

        app.pushActivity(screens[3]);
        app.finishOthers();
        // screens[2] survived the first call as the newest, but is finished once screens[3] is
        // pushed after it.
        assertTrue(screens[2].isFinishing());
        assertFalse(screens[3].isFinishing());
    }
}
