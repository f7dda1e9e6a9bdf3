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

    FavoriteClickListener(SearchViewActivity searchViewActivity, NewsItem item) {
        this.activity = searchViewActivity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.activity.openChannel(item);
    }
}
