/*
 * Tests phone login with a verification code. The code is requested, read back from the activity,
 * and submitted, and then the sync screen that follows is opened. The tests then check the stored
 * settings and user row, and how the guest's favourites and channels move to the server and back.
 * The static helpers api and serverLogin call the server over plain HTTP on the test server's
 * port, so other tests can log in without the UI. codeChecks covers when the submit button is
 * enabled and the one-minute resend countdown.
 */
package com.caldanix.stock.activitys;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.ChannelDaoTest;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.database.UserDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.setting.UserSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistActivityTest extends AppTestCase {

    /** Asks the API stand-in directly, as another client of the server would. */
    static JSONObject api(String... fields) throws Exception {
        StringBuilder url = new StringBuilder("http://127.0.0.1:" + server.getPort() + "/api.ashx?");
        // Fields come in name and value pairs, so an odd count fails on the last name. Each value
        // is UTF-8 URL-encoded, and every pair is followed by '&', the last one included. For
        // example, ("m","login","username","138") gives ?m=login&username=138&.
        for (int i = 0; i < fields.length; i += 2)
            url.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
        // The whole body is read and parsed as one JSON object. try-with-resources closes the
        // stream even when parsing throws.
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Logs in at the API stand-in with the code it sent to that number, as another client would. */
    public static JSONObject serverLogin(String phone) throws Exception {
        // The code comes from the "code" field of the getAuthCode reply, so the login needs no
        // message to the phone.
        String code = api("m", "getAuthCode", "phone", phone).getString("code");
        return api("m", "login", "username", phone, "code", code).getJSONObject("data");
    }

    private static RegistActivity openLogin(HomeActivity home) {
        home.findViewById(R.id.regist_button).performClick();
        return open(RegistActivity.class, nextStarted());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void getCode(RegistActivity regist, String phone) {
        type(regist, R.id.phone_edit, phone);
        // Toasts are reset so that the wait ends on the reply to this request, not on an earlier
        // toast.
        ShadowToast.reset();
        regist.findViewById(R.id.regist_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** From Home's drawer: phone, code, login, then the sync screen it opens. */
    private static void login(HomeActivity home, String phone) {
        RegistActivity regist = openLogin(home);
        getCode(regist, phone);
        assertEquals("验证码已发送至您的手机", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(regist).contains("秒后重新获取"));
        assertFalse(regist.findViewById(R.id.regist_button).isEnabled());
        // The code is taken from the activity's authCode field, which is filled once the server's
        // reply arrives.
        type(regist, R.id.code_edit, regist.authCode);
        regist.findViewById(R.id.submit_button).performClick();
        // Waits until the login finishes the activity. The next started intent is then the sync
        // screen.
        waitFor(regist::isFinishing);
        open(SyncActivity.class, nextStarted());
    }

    @Test
    public void loginUploadsTheGuestsDataAndASecondLoginRestoresIt() throws Exception {
        // A channel and a favourite stored before any login count as guest data, which the first
        // login must carry over to the user.
        ChannelDao.saveChannel(ChannelDaoTest.channel("102", "人工智能", 0));
        NewsItem favourite = new NewsItem();
        favourite.articleId = "1001";
        favourite.title = favourite.source = "证券时报";
        favourite.type = 1;
        CollectDao.saveCollect(favourite);

        // First login: the server holds nothing yet, so the guest's data goes to the user and Home uploads it.
        login(open(HomeActivity.class), "13800001111");
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        ArticleIndex user = ((RKApplication) app()).getCurrentUser();
        assertEquals("13800001111", UserSettings.getInstance(app()).getUsername());
        assertTrue(UserSettings.getInstance(app()).isAutoLogin());
        assertEquals(user.articleId, UserDao.getUser("13800001111").articleId);
        assertTrue(HomeActivity.syncPending);
        HomeActivity home = open(HomeActivity.class, nextStarted());
        assertTrue(screen(home).contains("股友1111"));
        // Home's upload runs asynchronously, so the test polls getsynchron until the server
        // reports status 1.
        waitFor(() -> api("m", "getsynchron", "userid", user.articleId).getInt("status") == 1);

        // A second login on a fresh install restores the server's favourites and channels.
        ((RKApplication) app()).setUser(null);
        // Deleting the app database stands for a fresh install. After it, the second login can
        // only get the favourite and the channel from the server.
        app().deleteDatabase("yelonghealth.db");
        login(open(HomeActivity.class), "13800001111");
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        // Restoring from the server leaves no pending sync, unlike the first login.
        assertFalse(HomeActivity.syncPending);
        assertTrue(CollectDao.isCollected("1001", user));
        home = open(HomeActivity.class, nextStarted());
        assertTrue(screen(home).contains("人工智能"));
    }

    @Test
    public void codeChecks() {
        RegistActivity regist = openLogin(open(HomeActivity.class));
        // The server refuses a malformed number and the app shows its message.
        getCode(regist, "1380000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        getCode(regist, "13800002222");
        String code = regist.authCode;
        type(regist, R.id.code_edit, "");
        assertFalse(regist.submitButton.isEnabled());
        // The wrong code can never equal the real one: 000001 when the real one is 000000,
        // otherwise 000000.
        type(regist, R.id.code_edit, code.equals("000000") ? "000001" : "000000");
        assertFalse(regist.submitButton.isEnabled());
        type(regist, R.id.code_edit, code);
        assertTrue(regist.submitButton.isEnabled());
        // The right code for a number that is not eleven digits long is refused too.
        type(regist, R.id.phone_edit, "1380000222");
        assertFalse(regist.submitButton.isEnabled());

        // The countdown gives the button back after a minute, to send again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(regist.registButton.isEnabled());
        assertEquals("重新获取", regist.registButton.getText().toString());
        getCode(regist, "13800002222");
        assertEquals("验证码已发送至您的手机", ShadowToast.getTextOfLatestToast());
        assertFalse(regist.registButton.isEnabled());
    }
}
