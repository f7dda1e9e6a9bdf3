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
     * The checked id is stored before access$1200 runs. ThemeMode.NIGHT is then notified whichever
     * id was checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.settings.setSelectedId(checkedId);
        SettingActivity.access$1200(activity, checkedId);
        ThemeManager.getInstance().notifyThemeChanged(ThemeMode.NIGHT);

    }
}
