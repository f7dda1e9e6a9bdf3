package com.caldanix.stock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.caldanix.stock.fragment.TabFragmentFactory;
import com.caldanix.stock.model.SubChannel;

import java.util.ArrayList;

/**
 * Builds one page per SubChannel, created by TabFragmentFactory and titled with its typeName.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
  private ArrayList<SubChannel> items = new ArrayList<>();

  public TabPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public void setItems(ArrayList<SubChannel> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
  }

  @Override public int getCount() {
    return items.size();
  }

  /**
   * Called only when no fragment exists yet for this position. After setItems, an existing page
   * keeps its old typeId.
   */
  @Override public Fragment getItem(int position) {
    return TabFragmentFactory.newInstance(items.get(position).typeId);
  }

  @Override public CharSequence getPageTitle(int position) {
    return items.get(position).typeName;
  }
}
