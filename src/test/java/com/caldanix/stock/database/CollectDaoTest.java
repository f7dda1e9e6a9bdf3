/*
 * Tests CollectDao's favourites, which are stored per user id, with null for the logged-out state.
 * save is a public helper that other tests reuse. aids lists each favourite's id followed by its
 * icon list. queryCollects for a user with no favourites of their own returns the logged-out
 * favourites.
 */
package com.caldanix.stock.database;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CollectDaoTest extends AppTestCase {

    public static void save(String userId, String aid, int type, String... images) {
        NewsItem item = new NewsItem();
        item.userId = userId;
        item.articleId = aid;
        item.title = "文章" + aid;
        item.source = "证券时报";
        item.type = type;
        item.publishTime = 1717200000L;
        // An empty varargs call stores an empty list, which reads back as "[]".
        item.iconUrls = new ArrayList<String>(Arrays.asList(images));
        CollectDao.saveCollect(item);
    }

    private static String aids(ArticleIndex user) {
        StringBuilder aids = new StringBuilder();
        for (NewsItem item : CollectDao.queryCollects(user))
            aids.append(item.articleId).append(item.iconUrls).append(' ');
        return aids.toString().trim();
    }

    @Test
    public void favouritesArePerUserAndAUserWithoutAnyGetsTheLoggedOutOnes() {
        ArticleIndex someone = new ArticleIndex();
        someone.articleId = "10001";
        save(null, "1001", 3, "a.png", "b.png", "c.png");
        save(null, "1002", 1);
        save("10001", "1003", 2, "d.png");
        // The same article saved twice for a user gives two rows, as the expected string below
        // shows.
        save("10001", "1003", 2, "d.png");

        assertEquals("1001[a.png, b.png, c.png] 1002[]", aids(null));
        assertEquals("1003[d.png] 1003[d.png]", aids(someone));

        assertTrue(CollectDao.isCollected("1001", null));
        assertFalse(CollectDao.isCollected("1001", someone));
        assertTrue(CollectDao.isCollected("1003", someone));
        assertFalse(CollectDao.isCollected("1003", null));

        // Removal only touches rows of the user given: removing with null leaves the user's own
        // row.
        CollectDao.removeCollect("1003", null);
        assertTrue(CollectDao.isCollected("1003", someone));
        CollectDao.removeCollect("1003", someone);
        assertFalse(CollectDao.isCollected("1003", someone));
        CollectDao.removeCollect("1002", null);
        assertEquals("1001[a.png, b.png, c.png]", aids(null));
        // Once the user's last favourite is removed, the user sees the logged-out list again.
        assertEquals(aids(null), aids(someone));
    }
}
