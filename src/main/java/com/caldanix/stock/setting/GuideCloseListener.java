/*
 * Click listener that closes the GuideActivity it was built with.
 */
package com.caldanix.stock.setting;

import android.view.View;

class GuideCloseListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideCloseListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
