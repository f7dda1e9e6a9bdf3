/*
 * Supplies one ArticleListFragment per ChannelTag to a view pager and titles each page with the
 * tag's name. setItems replaces the tag list and notifies the pager.
 */
package com.caldanix.stock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.caldanix.stock.fragment.ArticleListFragment;
import com.caldanix.stock.model.ChannelTag;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
  private ArrayList<ChannelTag> items = new ArrayList<>();

  public CategoryPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public void setItems(ArrayList<ChannelTag> items) {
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
   * FragmentPagerAdapter calls this only when it holds no fragment for the position. A page
   * created earlier therefore keeps the tag it was built with, even after setItems.
   */
  @Override public Fragment getItem(int position) {
    return ArticleListFragment.newInstance(items.get(position));
  }

  @Override public CharSequence getPageTitle(int position) {
    return items.get(position).tagName;
  }
}
