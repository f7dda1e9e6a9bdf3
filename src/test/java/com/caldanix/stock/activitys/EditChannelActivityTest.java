/*
 * Robolectric tests of the channel editor: adding from the "more" grid, deleting in edit mode and
 * reordering by long-press drag. They also check how Home picks up the changes, both for the
 * logged-out group 0 and for a logged-in user's group 1. The home helper seeds channels of one
 * group and sets the guide flag before opening Home. ChannelDaoTest.names renders the saved order
 * as each name followed by its group.
 */
package com.caldanix.stock.activitys;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.setting.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.caldanix.stock.database.ChannelDaoTest.channel;
import static com.caldanix.stock.database.ChannelDaoTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditChannelActivityTest extends AppTestCase {

    private static HomeActivity home(int group, String... tagIdAndNames) {
        AppSettings.getInstance(app()).setHasGuide(true);
        // Arguments alternate tag id and name, so their count must be even.
        for (int i = 0; i < tagIdAndNames.length; i += 2)
            ChannelDao.saveChannel(channel(tagIdAndNames[i], tagIdAndNames[i + 1], group));
        return open(HomeActivity.class);
    }

    private static EditChannelActivity openFromHome(HomeActivity home) {
        home.findViewById(R.id.set_channel_button).performClick();
        // Home starts the editor for a result, so the test takes that intent and opens the editor
        // with it.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, next.requestCode); // Home rebuilds its tabs on result 1
        EditChannelActivity edit = open(EditChannelActivity.class, next.intent);
        // The "more" grid is filled from the server, so a nonempty grid means the load has
        // finished.
        waitFor(() -> more(edit).getCount() > 0);
        return edit;
    }

    private static GridView more(Activity edit) {
        return (GridView) edit.findViewById(R.id.myMoreUserInfoMenu);
    }

    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Touches 5 px inside the cell's top-left corner, in the grid's own coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + 5, cell.getTop() + 5, 0));
    }

    @Test
    public void addRemoveAndDragThenLeavingRestartsHome() {
        HomeActivity home = home(0, "-1", "推荐", "101", "新能源车", "102", "人工智能");
        EditChannelActivity edit = openFromHome(home);
        assertTrue(screen(edit).contains("推荐 | 新能源车 | 人工智能 | 更多频道（点击添加） | 芯片 | 银行"));

        // Clicking the first "more" cell appends 芯片 to group 0 and removes it from "more".
        more(edit).performItemClick(null, 0, 0);
        settle();
        assertEquals("推荐0 新能源车0 人工智能0 芯片0", names(null));
        assertTrue(screen(edit).contains("芯片 | 更多频道（点击添加） | 银行"));

        // Edit mode: every cell but the first has a delete icon; deleting moves it back to "more".
        edit.findViewById(R.id.menu_edit).performClick();
        settle();
        GridView grid = (GridView) edit.findViewById(R.id.myUserInfoMenu);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.item_delete_icon).getVisibility());
        grid.getChildAt(1).findViewById(R.id.item_delete_icon).performClick();
        settle();
        assertEquals("推荐0 人工智能0 芯片0", names(null));
        assertTrue(screen(edit).endsWith("| 新能源车"));

        // A long press picks 芯片 up; dropping it on 人工智能 moves it there.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(2));
        // Holding for a second of looper time passes the long-press timeout, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        // The new order is saved on drop, before the editor is left.
        assertEquals("推荐0 芯片0 人工智能0", names(null));

        // Back finishes both the editor and Home and marks a sync pending. The Home started next
        // shows the new order.
        edit.findViewById(R.id.btn_back).performClick();
        assertTrue(edit.isFinishing() && home.isFinishing() && HomeActivity.syncPending);
        assertTrue(screen(open(HomeActivity.class, nextStarted())).endsWith("搜索 | 推荐 | 芯片 | 人工智能"));
    }

    @Test
    public void aLoggedInUserEditsTheirGroupAndHomeRebuildsItsTabsOnReturn() {
        // A group-0 channel that is not in the user's group appears under "more".
        ChannelDao.saveChannel(channel("101", "新能源车", 0));
        ArticleIndex user = new ArticleIndex();
        ((RKApplication) app()).setUser(user);
        HomeActivity home = home(1, "-1", "推荐", "201", "银行");
        EditChannelActivity edit = openFromHome(home);
        assertTrue(screen(edit).contains("推荐 | 银行 | 更多频道（点击添加） | 新能源车"));

        more(edit).performItemClick(null, 0, 0);
        edit.onBackPressed();
        // The result comes back as canceled, yet Home rebuilds its tabs, so the rebuild depends on
        // the request code rather than the result.
        shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivity(), Activity.RESULT_CANCELED, null);
        settle();

        // Adding while logged in puts the channel into group 1 and leaves group 0 unchanged.
        assertEquals("推荐1 银行1 新能源车1", names(user));
        assertEquals("新能源车0", names(null));
        assertTrue(screen(home).endsWith("搜索 | 推荐 | 银行 | 新能源车"));
    }

    @Test
    public void aFailedLoadOnlyToasts() {
        ChannelDao.saveChannel(channel("-1", "推荐", 0));
        serverDown();
        EditChannelActivity edit = open(EditChannelActivity.class);
        // With the server down, the editor only shows a toast; the screen lists the saved channel
        // and an empty "more" section.
        waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen(edit).endsWith("| 推荐 | 更多频道（点击添加）"));
    }
}
