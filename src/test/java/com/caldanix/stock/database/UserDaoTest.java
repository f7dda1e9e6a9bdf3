/*
 * Tests UserDao's local user table, which is keyed by username, stored in tagId. Saving a username
 * again replaces that row's id and nickname, and updateNickname changes only the named user.
 */
package com.caldanix.stock.database;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.model.ArticleIndex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class UserDaoTest extends AppTestCase {

    private static void save(String userid, String username, String nickname) {
        ArticleIndex user = new ArticleIndex();
        user.articleId = userid;
        user.tagId = username;
        user.typeId = nickname;
        UserDao.saveUser(user);
    }

    @Test
    public void usersAreUpsertedByUsername() {
        assertFalse(UserDao.hasUser("13800007777"));
        save("10001", "13800007777", "股友7777");
        save("10002", "13800008888", "股友8888");
        // Same username as the first save, so it overwrites that row.
        save("10003", "13800007777", "老股民");
        UserDao.updateNickname("13800008888", "新昵称");

        assertEquals("10003", UserDao.getUser("13800007777").articleId);
        assertEquals("老股民", UserDao.getUser("13800007777").typeId);
        assertEquals("10002", UserDao.getUser("13800008888").articleId);
        assertEquals("新昵称", UserDao.getUser("13800008888").typeId);
    }
}
