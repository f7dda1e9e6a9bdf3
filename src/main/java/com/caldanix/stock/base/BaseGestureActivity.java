/*
 * Activity base that reports pause and resume to UmengAgent and applies AppTheme again after
 * creation. findViewById falls back to swipeHelper when it is set and the normal lookup returns
 * null. onPostCreate passes the call on to the helper only when it exists.
 */
package com.caldanix.stock.base;

import android.os.Bundle;
import android.view.View;

import com.nooice.library.base.LibraryActivity;
import com.nooice.library.widgets.swipeback.SwipeBackActivityHelper;
import com.caldanix.stock.R;
import com.yelong.libumeng.analytics.UmengAgent;

/**
 * Support SwipeBackLayout
 *
 */
public abstract class BaseGestureActivity extends LibraryActivity {

    private SwipeBackActivityHelper swipeHelper;

    @Override
    public View findViewById(int id) {

        View v = super.findViewById(id);
        if (v == null && swipeHelper != null)
            return swipeHelper.findViewById(id);
        else
            return v;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAgent.onPause(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        if (swipeHelper != null) {
            swipeHelper.onPostCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAgent.onResume(this);
    }
}
