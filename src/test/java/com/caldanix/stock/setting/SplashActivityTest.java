package com.caldanix.stock.setting;

import android.content.Intent;
import android.os.Looper;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.HotChannelDao;
import com.caldanix.stock.database.UserDao;
import com.caldanix.stock.model.ArticleIndex;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    private Intent fadeOut() {
        open(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return nextStarted();
    }

    @Test
    public void firstRunLoadsHotTagsAndOpensTheGuide() {
        Intent next = fadeOut();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> !HotChannelDao.getTagChannels().isEmpty());

        // A later launch whose hot-tag request fails keeps them.
        int stored = HotChannelDao.getTagChannels().size();
        serverDown();
        fadeOut();
        assertEquals(stored, HotChannelDao.getTagChannels().size());
    }

    @Test
    public void afterTheGuideRestoresTheSavedLoginAndOpensHome() {
        AppSettings.getInstance(app()).setHasGuide(true);
        ArticleIndex user = new ArticleIndex();
        user.articleId = "10001";
        user.tagId = "13800000000";
        UserDao.saveUser(user);
        UserSettings.getInstance(app()).setUsername("13800000000");
        UserSettings.getInstance(app()).setAutoLogin(true);

        Intent next = fadeOut();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((RKApplication) app()).isLoggedIn());
    }
}
