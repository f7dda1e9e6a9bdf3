package com.caldanix.stock.setting;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.activitys.SettingActivity;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.HotChannelDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GuideActivityTest extends AppTestCase {

    /** Swipes to the guide's last page and returns its start button. */
    private static View lastPageButton(GuideActivity guide) {
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        return guide.findViewById(R.id.go_btn);
    }

    @Test
    public void lastPageLoadsTheChannelsAndOpensHome() {
        GuideActivity guide = open(GuideActivity.class);
        assertEquals(View.GONE, guide.findViewById(R.id.tv_activity).getVisibility());
        assertTrue(screen(guide).contains("订阅关注的股票标签"));

        lastPageButton(guide).performClick();
        waitFor(guide::isFinishing);

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(AppSettings.getInstance(app()).isHasGuide());
        assertEquals("推荐", ChannelDao.queryChannels(null).get(0).tagName);
        assertTrue(ChannelDao.queryChannels(null).size() > 1);
        assertFalse(HotChannelDao.getTypeChannels().isEmpty());
    }

    @Test
    public void offlineTheButtonOnlyToasts() {
        GuideActivity guide = open(GuideActivity.class);
        goOffline();
        lastPageButton(guide).performClick();
        settle();

        assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        assertNull(nextStarted());
        assertFalse(AppSettings.getInstance(app()).isHasGuide());
    }

    @Test
    public void aFailedLoadClosesTheDialogAndTheButtonWorksAgain() {
        GuideActivity guide = open(GuideActivity.class);
        serverDown();
        View button = lastPageButton(guide);
        button.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        reconnect();
        button.performClick();
        waitFor(guide::isFinishing);
    }

    @Test
    public void reopenedFromSettingsShowsItsCloseButton() {
        AppSettings.getInstance(app()).setHasGuide(true);
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.check_manual).performClick();
        Intent next = nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = open(GuideActivity.class, next);
        assertEquals(View.GONE, lastPageButton(guide).getVisibility());
        View close = guide.findViewById(R.id.tv_activity);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(guide.isFinishing());
    }
}
