/*
 * Gives a ViewPager a fixed three pages, each a new ChannelFragment built from its position;
 * FragmentPagerAdapter asks getItem only for pages it does not already hold.
 */
package com.caldanix.stock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caldanix.stock.fragment.ChannelFragment;

/**
 * The guide's three pages, ChannelFragment 0 to 2.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

  public GuidePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    return ChannelFragment.newInstance(position);
  }

  @Override public int getCount() {
    return 3;
  }
}
