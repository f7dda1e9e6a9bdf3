/*
 * Tests ChannelDao's table of followed channels, whose rows are kept per login state rather than
 * per user. Group 0 holds the logged-out channels and group 1 the logged-in ones, shared by every
 * user. channel and names are public helpers that other tests reuse to seed and read channels.
 */
package com.caldanix.stock.database;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ChannelTag;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChannelDaoTest extends AppTestCase {

    /** A seed-data channel: tag 1xx has type id 1, 2xx 2. */
    public static ChannelTag channel(String tagId, String name, int group) {
        ChannelTag tag = new ChannelTag();
        tag.tagId = tagId;
        // "101" gives typeId "1"; "-1" is kept whole, since its first character alone would be
        // "-".
        tag.typeId = tagId.equals("-1") ? "-1" : tagId.substring(0, 1);
        tag.tagName = name;
        tag.type = group;
        return tag;
    }

    public static String names(ArticleIndex user) {
        StringBuilder names = new StringBuilder();
        for (ChannelTag tag : ChannelDao.queryChannels(user))
            names.append(tag.tagName).append(tag.type).append(' ');
        return names.toString().trim();
    }

    @Test
    public void channelsAreGroupedByLoginStateNotByUser() {
        ArticleIndex someone = new ArticleIndex(), other = new ArticleIndex();
        someone.articleId = "10001";
        other.articleId = "10002";
        // The fourth save repeats the first; names(null) lists it once, so an existing tag and
        // group gets no second row.
        for (ChannelTag tag : new ChannelTag[] {channel("101", "新能源车", 0), channel("102", "人工智能", 0),
                channel("101", "新能源车", 1), channel("101", "新能源车", 0)})
            ChannelDao.saveChannel(tag);

        assertEquals("新能源车0 人工智能0", names(null));
        // Two different users read the same group 1 rows.
        assertEquals("新能源车1", names(someone));
        assertEquals("新能源车1", names(other));
        // Arguments are tag id, type id and group; the tag exists only in group 0.
        assertTrue(ChannelDao.channelExists("102", "1", 0));
        assertFalse(ChannelDao.channelExists("102", "1", 1));

        ChannelDao.removeChannel("101", "1", 0);
        assertEquals("人工智能0", names(null));
        assertEquals("新能源车1", names(someone));
        // Clearing for one user empties group 1 for every user, and group 0 is left as it was.
        ChannelDao.clearChannelsByUser(other);
        assertEquals("", names(someone));
        assertEquals("人工智能0", names(null));
    }
}
