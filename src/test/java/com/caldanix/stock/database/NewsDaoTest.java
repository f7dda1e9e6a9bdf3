/*
 * Tests NewsDao's article cache. saveNewsList stores articles under a tag id and type id, and
 * getNewsList reads that list back. updateNews stores an article's body, tag JSON and
 * related-article JSON, and loadNews reads one article with that JSON parsed into lists.
 */
package com.caldanix.stock.database;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.model.NewsItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class NewsDaoTest extends AppTestCase {

    /**
     * Every article built here belongs to tag 101 and type 1 unless a test changes it.
     */
    private static NewsItem news(String aid, String title, long time) {
        NewsItem item = new NewsItem();
        item.articleId = aid;
        item.tagId = "101";
        item.typeId = "1";
        item.title = title;
        item.publishTime = time;
        return item;
    }

    @Test
    public void listUpsertKeepsOneRowPerArticleAndTheArticleRoundTrips() {
        NewsItem first = news("1", "旧", 2);
        // Two items share id 1, but only one row stays and it holds the later title. The newer
        // time 2 sorts before time 1.
        NewsDao.saveNewsList(new ArrayList<NewsItem>(Arrays.asList(first, news("1", "新", 2), news("2", "他", 1))), "101", "1");
        ArrayList<NewsItem> rows = NewsDao.getNewsList("101", "1");
        assertEquals(2, rows.size());
        assertEquals("新", rows.get(0).title);

        first.body = "<p>x</p>";
        first.tagsList = "[{\"tagName\":\"芯片\",\"tagId\":\"103\",\"typeid\":\"1\"}]";
        first.aboutList = "[{\"aid\":\"9\",\"title\":\"t\"}]";
        NewsDao.updateNews(first);
        // The second update has a null body, yet the first body survives, as loadNews shows below.
        first.body = null;
        NewsDao.updateNews(first);

        NewsItem loaded = NewsDao.loadNews("1");
        assertEquals("<p>x</p>", loaded.body);
        NewsItem tag = loaded.tags.get(0), related = loaded.relatedArticles.get(0);
        // The JSON keys tagName, tagId and typeid become the tag's fields.
        assertEquals("芯片 103 1", tag.tagName + " " + tag.tagId + " " + tag.typeId);
        // A related article takes aid and title from its JSON, and the tag and type of the article
        // that lists it.
        assertEquals("9 t 101 1", related.articleId + " " + related.title + " " + related.tagId + " " + related.typeId);
    }

    @Test
    public void anArticleStaysInEachOfItsListsAndKeepsItsStoredBody() {
        NewsItem recommended = news("1", "文", 2);
        // Tag id and type id -1 key the list that the refresh table in the fragment tests calls
        // "-1_-1".
        recommended.tagId = recommended.typeId = "-1";
        NewsDao.saveNewsList(new ArrayList<NewsItem>(Arrays.asList(recommended)), "-1", "-1");
        recommended.body = "<p>x</p>";
        NewsDao.updateNews(recommended);
        // A tag list that also holds it is saved afterwards, without a body.
        NewsDao.saveNewsList(new ArrayList<NewsItem>(Arrays.asList(news("1", "文", 2), news("2", "他", 1))), "101", "1");
        // Saving the article into a second list without a body leaves its stored body in place.
        assertEquals("<p>x</p>", NewsDao.loadNews("1").body);

        NewsItem inTag = news("1", "文", 2);
        inTag.body = "<p>x</p>";
        NewsDao.updateNews(inTag);
        ArrayList<NewsItem> tagRows = NewsDao.getNewsList("101", "1");
        // Newer publish time first: article 1 (time 2) before article 2 (time 1). Updating the
        // article keeps it in both lists.
        assertEquals("1 2", tagRows.get(0).articleId + " " + tagRows.get(1).articleId);
        assertEquals(2, tagRows.size());
        assertEquals(1, NewsDao.getNewsList("-1", "-1").size());
    }
}
