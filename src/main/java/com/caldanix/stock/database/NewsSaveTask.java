/*
 * Runs NewsDao.saveNewsList on whatever thread executes it, carrying the item list and the tagid
 * and typeid pair the list is saved under.
 */
package com.caldanix.stock.database;

import java.util.ArrayList;

/**
 * 后台保存新闻列表
 */
class NewsSaveTask implements Runnable {
    private final ArrayList data;
    private final String tagid;
    private final String typeid;

    NewsSaveTask(ArrayList data, String tagid, String typeid) {
        this.data = data;
        this.tagid = tagid;
        this.typeid = typeid;
    }

    @Override
    public void run() {
        NewsDao.saveNewsList(data, tagid, typeid);
    }
}
