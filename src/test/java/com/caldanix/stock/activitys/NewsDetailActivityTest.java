/*
 * Exercises the article page. One test reaches it from a tag list and checks the text, tags, paged
 * replies, back-to-top button, tag link and related list. Another posts a comment, favourites the
 * article, shares it and saves an image. A third covers offline reading from the cache, night
 * colours, and retry after failed loads. The static helpers idle, shows and tap are imported by
 * other screen tests, so changing them changes those tests too. openWith hands the screens a
 * NewsItem under the "news" extra.
 */
package com.caldanix.stock.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.setting.AppSettings;
import com.nooice.library.net.HttpUtils;
import com.nooice.library.utils.image.ImageFileCache;
import com.nooice.library.utils.image.ImageManager;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsDetailActivityTest extends AppTestCase {

    /** Runs background requests and the screens' delayed posts (up to two seconds). */
    static void idle() {
        settle();
        // settle runs first so that work posted by finished requests is queued before the looper
        // is advanced. It runs again after, so requests started by those delayed posts also
        // complete.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
    }

    static void shows(Activity activity, String... parts) {
        // Each part is asserted on its own, with the whole screen text as the failure message. A
        // part may span several views because the screen text joins them with " | ".
        for (String part : parts)
            assertTrue(screen(activity), screen(activity).contains(part));
    }

    static void tap(Activity activity, String text) {
        // Only visible views are searched, so a hidden view with the same text is never tapped.
        // The first match in depth-first order wins.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE prunes its whole subtree, since its children cannot show
        // either.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        // Putting the instanceof test in the loop condition makes a plain view end the loop at
        // once, so no separate branch is needed.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static <T extends Activity> T openWith(Class<T> type, NewsItem news) {
        // Builds an explicit intent to the given screen with the NewsItem as a Serializable extra
        // under "news", the key the screens read.
        return open(type, new Intent(app(), type).putExtra("news", news));
    }

    static NewsItem item(String aid, String tagId, String typeId, String tagName) {
        NewsItem item = new NewsItem();
        item.articleId = aid;
        item.tagId = tagId;
        item.typeId = typeId;
        item.tagName = tagName;
        return item;
    }

    /** Posts a form to the API stand-in; a class's first login there is user 10001. */
    private static void post(String form) throws Exception {
        // Goes through the app's own HttpUtils rather than the api helper. All fields travel in
        // the query string, and the parameter list is empty.
        HttpUtils.post("http://stock-news.example/api.ashx?" + form, new ArrayList<BasicNameValuePair>());
    }

    private static String webPage(NewsDetailActivity detail) {
        // Returns the HTML most recently handed to loadDataWithBaseURL, which is how the article
        // body reaches the WebView.
        return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /** Opens the tag's list (which caches it) and taps its second article. */
    private static NewsDetailActivity openFromTagList() {
        // The callers expect the row at position 2 to open article 1002.
        ChannelListActivity list = openWith(ChannelListActivity.class, item(null, "101", "1", "新能源车"));
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 2, 0);
        NewsDetailActivity detail = open(NewsDetailActivity.class, nextStarted());
        idle();
        return detail;
    }

    @Test
    public void openedFromTagListShowsArticleTagsRelatedPagedRepliesAndBackToTop() throws Exception {
        RegistActivityTest.serverLogin("13800000001");
        // Eleven replies make paging visible. The first load counts 10 comments and offers
        // load-more. Loading more brings the count to 11 and removes the load-more entry.
        for (int i = 0; i < 11; i++)
            post("m=setreply&aid=1002&userid=10001&content=reply" + i);

        NewsDetailActivity detail = openFromTagList();

        shows(detail, "多家车企下调售价 价格战如何影响板块估值 | 上海证券报", "售价。 | 标签： | 新能源车 | 新能源车5月",
                "reply9 | 刚刚 | 点击加载更多 | 发送 | 10评论");
        // #ffffff is expected in day mode. The offline test turns night mode on and expects
        // #1b1e24 instead.
        assertTrue(webPage(detail).contains("#ffffff"));
        assertTrue(webPage(detail).contains("<img onClick=\"window.obj.imageLoad(this.src)\" src="));

        tap(detail, "点击加载更多");
        idle();
        shows(detail, "reply10 | 刚刚 | 发送 | 11评论");

        // Scrolling to 5000 must show the button. After the tap, the scroll position must be
        // within one screen height of the top and the button hidden again.
        detail.scrollView.scrollTo(0, 5000);
        View top = detail.findViewById(R.id.back_to_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        idle();
        assertTrue(detail.scrollView.getScrollY() < detail.scrollView.getHeight());
        assertEquals(View.GONE, top.getVisibility());

        tap(detail, "新能源车");
        Intent tag = nextStarted();
        assertEquals(ChannelListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("101", ((NewsItem) tag.getSerializableExtra("news")).tagId);

        // Related item 0 is article 1001. Opening it must also finish this page rather than stack
        // another detail on top.
        detail.relatedList.performItemClick(null, 0, 0);
        assertEquals("1001", ((NewsItem) nextStarted().getSerializableExtra("news")).articleId);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commentFavouriteShareAndImageSave() throws Exception {
        RegistActivityTest.serverLogin("13800000001");
        NewsDetailActivity detail = openWith(NewsDetailActivity.class, item("1001", "101", "1", null));
        idle();

        // Three stages follow. Sending empty text only toasts. With text but no current user, the
        // app starts RegistActivity. Only after setUser does the comment post and show under the
        // account's display name.
        tap(detail, "发送");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) ((ViewGroup) detail.commentBar).getChildAt(0)).setText("好文");
        tap(detail, "发送");
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The user id is carried in articleId. The value 10001 matches the account that
        // serverLogin created at the start of this test.
        ArticleIndex user = new ArticleIndex();
        user.articleId = "10001";
        ((RKApplication) app()).setUser(user);
        tap(detail, "发送");
        idle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        shows(detail, "股友0001 | 好文");

        tap(detail, "收藏");
        assertTrue(CollectDao.isCollected("1001", user));
        shows(detail, "已收藏");

        // Counts toasts before sharing, so the end of the share flow can be shown to add none.
        int toasts = ShadowToast.shownToastCount();
        tap(detail, "分享");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wechat_friend).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle();
        assertFalse(popup.isShowing() || progress.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());

        String image = "http://img.stock-news.example/n/1001_2.png";
        ImageManager.getInstance().removeFromCache(image); // the loader outlives the test's fresh disk
        ((NewsDetailHolder) shadowOf((WebView) detail.findViewById(R.id.webview)).getJavascriptInterface("obj")).imageLoad(image);
        // The bridge call above uses the "obj" interface, the same one the page's img onClick
        // handler calls. idle then lets the preview dialog open.
        idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The save button needs the downloaded file, so the test waits for the cache file rather
        // than for a fixed time.
        waitFor(() -> new File(ImageFileCache.getFilePath(image, app())).exists());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Registers a stream for the first image URI in the gallery, so the copy made by the save
        // button can be measured by its size.
        shadowOf(app().getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        preview.findViewById(R.id.savebtn).performClick();
        assertEquals("图片已复制到系统相册", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void cachedArticleOpensOfflineAndFailedLoadsRetry() throws Exception {
        // Opening 1002 online once stores it, so the later offline open can be served from the
        // cache.
        openFromTagList().finish();

        goOffline();
        AppSettings.getInstance(app()).setNightModel(true);
        NewsDetailActivity detail = openWith(NewsDetailActivity.class, item("1002", "101", "1", null));
        idle();
        shows(detail, "多家车企下调售价", "标签： | 新能源车 | 新能源车5月", "评论加载失败！");
        assertTrue(webPage(detail).contains("#1b1e24"));
        // When the article comes from the cache offline, the ad container stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ad_container).getVisibility());

        detail = openWith(NewsDetailActivity.class, item("1003", "101", "1", null));
        idle();
        // Article 1003 was never cached, so offline the page shows only the retry prompt. After
        // reconnect, the same tap reloads it.
        shows(detail, "加载失败，点击重试");
        reconnect();
        tap(detail, "加载失败，点击重试");
        idle();
        shows(detail, "充电桩建设提速");

        // The server answers an unknown article without "data".
        detail = openWith(NewsDetailActivity.class, item("9999", "101", "1", null));
        idle();
        shows(detail, "正文 | 加载失败，点击重试");
    }
}
