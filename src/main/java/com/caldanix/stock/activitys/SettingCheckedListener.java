package com.caldanix.stock.activitys;

import android.widget.RadioGroup;

import com.caldanix.stock.model.theme.ThemeManager;
import com.caldanix.stock.model.theme.ThemeMode;

class SettingCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingCheckedListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    /**
     * The checked id is stored before applyTheme runs. ThemeMode.NIGHT is then notified whichever
     * id was checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.settings.setThemeId(checkedId);
        activity.applyTheme(checkedId);
        ThemeManager.getInstance().notifyThemeChanged(ThemeMode.NIGHT);

    }
}
