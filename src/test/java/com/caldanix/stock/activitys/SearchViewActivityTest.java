/*
 * Tests tag search. Hot tags and history show when the box is empty, and typing filters the tags
 * as the text changes. Picking a result finishes the search and opens ChannelListActivity with
 * that tag, and each pick is kept in history until cleared. Splash is opened first so the hot tags
 * get fetched and stored. The second test covers a search with no matches and an offline search
 * with its retry.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.HotChannelDao;
import com.caldanix.stock.database.HistoryDao;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.setting.SplashActivity;

import org.junit.Test;

import static com.caldanix.stock.activitys.NewsDetailActivityTest.idle;
import static com.caldanix.stock.activitys.NewsDetailActivityTest.shows;
import static com.caldanix.stock.activitys.NewsDetailActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchViewActivityTest extends AppTestCase {

    private static String search(SearchViewActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        // Setting the text starts the search. idle runs the request before the screen text is
        // read.
        idle();
        return screen(search);
    }

    /** Searches, taps the first result and returns the tag the app opens. */
    private static NewsItem pick(String keyword) {
        SearchViewActivity search = open(SearchViewActivity.class);
        search(search, keyword);
        ((ListView) search.findViewById(R.id.lv_results)).performItemClick(null, 0, 0);
        // Choosing a result must finish the search page as well as start the tag list.
        assertTrue(search.isFinishing());
        Intent next = nextStarted();
        assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
        return (NewsItem) next.getSerializableExtra("news");
    }

    @Test
    public void searchFromHomeOpensTagsAndKeepsHistory() {
        open(SplashActivity.class);
        // Hot tags arrive asynchronously after Splash starts, so the test polls until some are
        // stored.
        waitFor(() -> !HotChannelDao.getTagChannels().isEmpty());
        ChannelTag channel = new ChannelTag();
        channel.tagId = channel.typeId = "-1";
        channel.tagName = "推荐";
        ChannelDao.saveChannel(channel);
        open(HomeActivity.class).findViewById(R.id.search_button).performClick();
        SearchViewActivity search = open(SearchViewActivity.class, nextStarted());
        shows(search, "热门标签 | 新能源车 | 人工智能 | 芯片 | 锂电池 | 券商 | 白酒 | 搜索历史 | 清除");
        assertEquals("返回 | 车 | 取消 | 新能源车", search(search, "车"));

        NewsItem tag = pick("车");
        assertEquals("101 1 新能源车", tag.tagId + " " + tag.typeId + " " + tag.tagName);
        assertEquals("201", pick("银").tagId);
        pick("新能源");
        search = open(SearchViewActivity.class);
        // The picks were 新能源车, then 银行, then 新能源车 again, yet history lists 新能源车 once and first. A
        // repeated pick moves to the top instead of appearing twice.
        shows(search, "白酒 | 搜索历史 | 新能源车 | 银行 | 清除搜索历史");

        // Hot tags can be tapped as well and open the tag directly, here id 103.
        tap(search, "芯片");
        assertEquals("103", ((NewsItem) nextStarted().getSerializableExtra("news")).tagId);
        tap(search, "清除搜索历史");
        shows(search, "白酒 | 搜索历史 | 清除搜索历史");
        assertTrue(HistoryDao.getHistory().isEmpty());
    }

    @Test
    public void noMatchShowsNoDataAndFailedSearchRetries() throws Exception {
        SearchViewActivity search = open(SearchViewActivity.class);
        assertEquals("返回 | xyz | 取消 | 暂无数据", search(search, "xyz"));
        goOffline();
        assertEquals("返回 | 芯 | 取消 | 加载失败，点击重试", search(search, "芯"));
        reconnect();
        tap(search, "加载失败，点击重试");
        idle();
        assertEquals("返回 | 芯 | 取消 | 芯片", screen(search));
        // Clearing the box returns to the hot-tag and history view. Both lists are empty in this
        // test, since Splash never ran and nothing was picked.
        assertEquals("返回 | 取消 | 热门标签 | 搜索历史 | 清除搜索历史", search(search, ""));
    }
}
