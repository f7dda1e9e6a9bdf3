/*
 * Builds one centered, single-line tab label for a TabPageIndicator and styles it from AppSettings
 * once, at construction. tabIndex is not set here and stays 0 until other code in the package
 * assigns it. TabClickListener reads it through getTabIndex to choose the page.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.TextView;

import com.caldanix.stock.R;
import com.caldanix.stock.setting.AppSettings;

/**
 * Tab label whose background and text colors follow night mode or the theme button id.
 */
class TabItemView extends TextView {
    final TabPageIndicator indicator;

    int tabIndex;

    public TabItemView(TabPageIndicator indicator, Context context) {
        super(context);
        this.indicator = indicator;

        setGravity(Gravity.CENTER);

        // Settings are read only here, so a tab keeps its look if night mode or the theme changes
        // later.
        boolean isNightModel = AppSettings.getInstance(context).isNightModel();
        int themeId = AppSettings.getInstance(context).getThemeId();
        ColorStateList colorStateList = null;

        if (isNightModel) {
            setBackgroundResource(R.drawable.page_tab_normal_night);
            colorStateList = context.getResources().getColorStateList(R.color.oa_tab_text_color_night);
        } else {
            // In day mode only the three theme button ids are handled; any other id leaves the
            // background and color list unset.
            switch (themeId) {
                case R.id.theme_button_blue:
                    setBackgroundResource(R.drawable.page_tab_normal_spring);
                    colorStateList = context.getResources().getColorStateList(R.color.oa_tab_text_color_spring);
                    break;
                case R.id.theme_button_red:
                    setBackgroundResource(R.drawable.page_tab_normal_summer);
                    colorStateList = context.getResources().getColorStateList(R.color.oa_tab_text_color_summer);
                    break;
                case R.id.theme_button_green:
                    setBackgroundResource(R.drawable.page_tab_normal_autumn);
                    colorStateList = context.getResources().getColorStateList(R.color.oa_tab_text_color_autumn);
                    break;
            }
        }

        // 15 dp left and right and 14 dp top and bottom, converted to pixels.
        int pxLR = com.nooice.library.util.DensityUtils.dip2px(context, 15);
        int pxTB = com.nooice.library.util.DensityUtils.dip2px(context, 14);
        setPadding(pxLR, pxTB, pxLR, pxTB);

        setSingleLine(true);
        // 18 in the default unit, scaled pixels.
        setTextSize(18);

        // A color state list lets the text color follow the view's state, such as pressed or
        // selected, as its resource defines.
        setTextColor(colorStateList);
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
