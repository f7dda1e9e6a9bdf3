/*
 * Tests how ThemeHelper picks a resource from a night flag and a theme button id. The blue, red
 * and green buttons choose the first three of four resources, and the night flag selects the
 * fourth whatever the button. The second test checks that screens read the night and theme
 * settings from AppSettings, judged by OfflinedownActivity's top bar colour.
 */
package com.caldanix.stock.model.theme;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.R;
import com.caldanix.stock.activitys.OfflinedownActivity;
import com.caldanix.stock.setting.AppSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ThemeHelperTest extends AppTestCase {

    /** Home's edit-channel icon per theme button; the first argument is Home's night flag. */
    private static int icon(boolean night, int themeButton) {
        ImageView view = new ImageView(app());
        ThemeHelper.setImageByTheme(night, themeButton, view, R.drawable.set_channel_night_blue,
                R.drawable.set_channel_night_red, R.drawable.set_channel_night, R.drawable.set_channel_night_night);
        // Gives the resource id the drawable was created from, or 0 when no image was set.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void themeButtonPicksTheResourceAndTheFlagOverridesIt() {
        assertEquals(R.drawable.set_channel_night_blue, icon(false, R.id.theme_button_blue));
        assertEquals(R.drawable.set_channel_night_red, icon(false, R.id.theme_button_red));
        assertEquals(R.drawable.set_channel_night, icon(false, R.id.theme_button_green));
        assertEquals(R.drawable.set_channel_night_night, icon(true, R.id.theme_button_red));
        // An id that is none of the three theme buttons sets no image.
        assertEquals(0, icon(false, R.id.themes));

        View bar = new View(app());
        bar.setBackgroundResource(R.color.top_bar_color_blue);
        // A background is set first, so the null below shows the helper cleared it for an unknown
        // id.
        ThemeHelper.setViewBackgroundByTheme(false, R.id.themes, bar, R.color.top_bar_color_blue,
                R.color.top_bar_color_red, R.color.top_bar_color_gray, R.color.top_bar_color_night);
        assertNull(bar.getBackground());
    }

    private static int topBar(boolean night, int themeId) {
        AppSettings.getInstance(app()).setNightModel(night);
        AppSettings.getInstance(app()).setThemeId(themeId);
        OfflinedownActivity screen = open(OfflinedownActivity.class);
        // The top bar is found as the back button's parent.
        return ((ColorDrawable) ((View) screen.findViewById(R.id.back_tv).getParent()).getBackground()).getColor();
    }

    @Test
    public void screensTakeTheThemeOfTheSettingAndNightOverridesIt() {
        int[][] cases = {{R.id.theme_button_blue, R.color.top_bar_color_blue}, {R.id.theme_button_red, R.color.top_bar_color_red},
                {R.id.theme_button_green, R.color.top_bar_color_gray}, {R.id.themes, R.color.top_bar_color_blue}};
        for (int[] c : cases)
            assertEquals(app().getResources().getColor(c[1]), topBar(false, c[0]));
        // Night mode wins over the red theme.
        assertEquals(app().getResources().getColor(R.color.top_bar_color_night), topBar(true, R.id.theme_button_red));
    }
}
