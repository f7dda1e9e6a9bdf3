/*
 * Activity base with an optional swipe-back gesture. setGestureEnabled(true) creates the helper
 * once and turns the gesture on. The helper then completes its setup in onPostCreate and serves as
 * a fallback for view lookups that find nothing in the normal tree.
 */
package com.caldanix.stock.base;

import android.os.Bundle;
import android.view.View;

import com.nooice.library.base.LibraryActivity;
import com.nooice.library.widgets.swipeback.SwipeBackActivityHelper;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.yelong.libumeng.analytics.UmengAgent;

/**
 * Base activity that sits on RKApplication's activity stack from onCreate until finish or destroy,
 * and reports pause and resume to UmengAgent.
 */
public abstract class SwipeBackActivity extends LibraryActivity {

    private SwipeBackActivityHelper swipeHelper;


    //实现是否允许滑动返回
    public void setGestureEnabled(boolean enable) {
        // Passing false does nothing, so a gesture that was turned on stays on, and an existing
        // helper is kept.
        if (enable) {

            if (swipeHelper == null) {
                swipeHelper = new SwipeBackActivityHelper(this);
                // The helper and its onActivityCreate run only once; later calls just set the
                // gesture flag. Call this before onPostCreate so the helper's onPostCreate runs
                // there.
                swipeHelper.onActivityCreate();
            }
            swipeHelper.getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    @Override
    public View findViewById(int id) {

        View v = super.findViewById(id);
        if (v == null && swipeHelper != null)
            return swipeHelper.findViewById(id);
        else
            return v;
    }

    @Override
    public void finish() {
        ((RKApplication) getApplication()).popActivity(this);
        // Popping before super.finish removes the entry at once; the later pop in onDestroy then
        // finds nothing to remove.
        super.finish();
    }

    /** An activity destroyed without finish, as on rotation, leaves the stack here. */
    @Override
    protected void onDestroy() {
        ((RKApplication) getApplication()).popActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((RKApplication) getApplication()).pushActivity(this);

        setTheme(R.style.AppTheme);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAgent.onActivityPause(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (swipeHelper != null) {
            swipeHelper.onPostCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAgent.onActivityResume(this);
    }
}
