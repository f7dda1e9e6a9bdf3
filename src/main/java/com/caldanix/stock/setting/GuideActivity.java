/*
 * Shows the guide pages in a ViewPager with a circle indicator tied to it, and a close button that
 * finishes the screen. Whether the button shows depends on the stored guide flag.
 */
package com.caldanix.stock.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.caldanix.stock.R;
import com.caldanix.stock.adapter.GuidePagerAdapter;
import com.caldanix.stock.widgets.CirclePageIndicator;

public class GuideActivity extends FragmentActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
        TextView closeButton = (TextView) findViewById(R.id.tv_activity);
        closeButton.setOnClickListener(new GuideCloseListener(this));
        AppSettings settings = AppSettings.getInstance(this);
        // SplashActivity opens this screen only while the flag is unset, so the button is hidden
        // there. It shows only when the screen is opened after the flag has been stored.
        if (settings.isHasGuide()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.pageindicator);
        // The indicator follows the pager that was given its adapter just above.
        pageIndicator.setViewPager(viewPager);
    }
}
