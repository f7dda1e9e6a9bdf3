/*
 * Checks the offline-download settings screen reached from Settings. It should show the stored
 * defaults and write each change back through AppSettings, so that a second instance opened with
 * the same intent shows the new values. The article-count chooser is a popup, and its third child
 * picks 50. The two switches map to the mobile-network and picture-download preferences, which the
 * test reads directly.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.R;
import com.caldanix.stock.setting.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflinedownActivityTest extends AppTestCase {

    private static boolean on(OfflinedownActivity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void countChooserAndSwitchesAreKept() {
        open(SettingActivity.class).findViewById(R.id.offline_entry).performClick();
        Intent intent = nextStarted();
        OfflinedownActivity offline = open(OfflinedownActivity.class, intent);
        assertTrue(screen(offline).contains("下载篇数 | 10 | 使用移动网络下载 | 下载图片"));
        assertFalse(on(offline, R.id.wifi_switch));
        assertTrue(on(offline, R.id.auto_download_switch));

        offline.findViewById(R.id.path_tv).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        ((ViewGroup) chooser.getContentView()).getChildAt(2).performClick();
        assertFalse(chooser.isShowing());
        offline.findViewById(R.id.wifi_switch).performClick();
        offline.findViewById(R.id.auto_download_switch).performClick();

        AppSettings settings = AppSettings.getInstance(app());
        // The count is stored as a string. Turning wifi_switch on is expected to set isMobileModel
        // to true, and turning the second switch off clears picture download.
        assertEquals("50", settings.getDownCounts());
        assertTrue(settings.isMobileModel());
        assertFalse(settings.isDownPictureModel());
        // Reopening with the same intent proves the state comes from storage and not from the
        // first instance's views.
        OfflinedownActivity again = open(OfflinedownActivity.class, intent);
        assertTrue(screen(again).contains("下载篇数 | 50"));
        assertTrue(on(again, R.id.wifi_switch));
        assertFalse(on(again, R.id.auto_download_switch));
    }
}
