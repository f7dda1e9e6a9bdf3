package com.caldanix.stock.activitys;

import android.view.View;

import com.caldanix.stock.model.NewsItem;

/**
 * Click handler bound to one NewsItem. The item is fixed at construction and passed to openChannel
 * on every click.
 */
class FavoriteClickListener implements View.OnClickListener {
    final SearchViewActivity activity;
    private final NewsItem item;

    FavoriteClickListener(SearchViewActivity searchViewActivity, NewsItem newsitem) {
        this.activity = searchViewActivity;
        this.item = newsitem;
    }

    @Override
    public void onClick(View v) {
        this.activity.openChannel(item);
    }
}
