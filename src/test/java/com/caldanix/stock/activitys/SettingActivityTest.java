/*
 * Walks through Settings, reached from Home's drawer item 4. It checks the theme choice and its
 * effect on Home's top bar, the stored push switch, and clearing the cache with its size label. It
 * also checks the feedback and guide entries, and finally that night mode wins over a newly chosen
 * colour. The first Home instance stays open throughout, so theme changes are seen on a screen
 * that already exists.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.setting.GuideActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends AppTestCase {

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void themePushCacheFeedbackGuideAndVersion() throws Exception {
        // A 2048-byte file in the cache directory makes the size label read 2.0K, that is 2048 /
        // 1024 shown with one decimal.
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "page.html"))) {
            out.write(new byte[2048]);
        }
        HomeActivity home = open(HomeActivity.class);
        ((ListView) home.getWindow().getDecorView().findViewById(R.id.left_menu_list)).performItemClick(null, 4, 4);
        Intent intent = nextStarted();
        SettingActivity settings = open(SettingActivity.class, intent);
        assertEquals("返回 | 设置 | 主题颜色 | 蓝色 | 红色 | 绿色 | 推送消息 | 清除缓存 | 2.0K | 订阅 | 离线下载 | 意见反馈"
                + " | 新手引导 | 当前版本 | V1.0", screen(settings));
        // Blue is the theme checked when nothing has been chosen yet.
        assertEquals(R.id.theme_button_blue, ((RadioGroup) settings.findViewById(R.id.themes)).getCheckedRadioButtonId());

        settings.findViewById(R.id.theme_button_red).performClick();
        assertEquals(R.id.theme_button_red, AppSettings.getInstance(app()).getThemeId());
        // The Home opened earlier must repaint its bar without being reopened.
        assertEquals(app().getResources().getColor(R.color.top_bar_color_red),
                ((ColorDrawable) home.findViewById(R.id.top_bar).getBackground()).getColor());

        CompoundButton push = (CompoundButton) settings.findViewById(R.id.setting_push);
        assertTrue(push.isChecked());
        push.performClick();
        // Reopening with the same intent shows that the push switch's state is stored.
        assertFalse(((CompoundButton) open(SettingActivity.class, intent).findViewById(R.id.setting_push)).isChecked());
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message", "收盘点评"));
        settle();
        // With push off, an incoming push broadcast must not produce a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        settings.findViewById(R.id.clear_cache).performClick();
        assertTrue(screen(settings).contains("清除缓存 | 0.0K"));
        // The label must drop to 0.0K, and the directory must really be empty.
        assertEquals(0, app().getCacheDir().list().length);

        settings.findViewById(R.id.send_feedback).performClick();
        assertEquals(FBCustomActivity.class.getName(), started());
        settings.findViewById(R.id.check_manual).performClick();
        assertEquals(GuideActivity.class.getName(), started());

        // Night mode, turned on in an earlier launch, keeps Home's bar at night when a colour is chosen.
        ((ListView) home.getWindow().getDecorView().findViewById(R.id.left_menu_list)).performItemClick(null, 3, 3);
        // This second Home is opened after drawer item 3 and is the one whose bar is checked.
        HomeActivity night = open(HomeActivity.class);
        settings.findViewById(R.id.theme_button_green).performClick();
        assertEquals(app().getResources().getColor(R.color.top_bar_color_night),
                ((ColorDrawable) night.findViewById(R.id.top_bar).getBackground()).getColor());
    }
}
