/*
 * Drives the profile screen against the test server, from opening it to logging out. openProfile
 * logs a phone number in on the server, saves and sets that user, opens HomeActivity and follows
 * the drawer's user panel into UserActivity. It keeps the user and Home in fields for later
 * checks. pick opens the avatar sheet, taps an option by its tag and returns the intent started
 * for a result, so the test can answer it the way a gallery, camera or crop app would. One test
 * covers a gallery avatar and a nickname edit, which reach the server only when the screen is
 * left, then logout. The other covers the camera-then-crop path and a logout while offline.
 */
package com.caldanix.stock.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.UserDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.setting.UserSettings;
import com.nooice.library.utils.image.ImageFileCache;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static com.caldanix.stock.activitys.RegistActivityTest.api;
import static com.caldanix.stock.activitys.RegistActivityTest.serverLogin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserActivityTest extends AppTestCase {

    /**
     * Set by openProfile; its title holds the avatar address, which the first test polls until the
     * server serves the uploaded bytes there.
     */
    private ArticleIndex user;
    private HomeActivity home;

    /** A user the server knows, logged in as the launch's auto-login leaves it, then Home's drawer user panel. */
    private UserActivity openProfile(String phone) throws Exception {
        // The user fields are filled from the server's login data: articleId takes the user id,
        // tagId the phone, typeId the nickname and title the icon address.
        JSONObject data = serverLogin(phone);
        user = new ArticleIndex();
        user.articleId = data.getString("userid");
        user.tagId = phone;
        user.typeId = data.getString("nickname");
        user.title = data.getString("usericon");
        UserDao.saveUser(user);
        ((RKApplication) app()).setUser(user);
        home = open(HomeActivity.class);
        home.findViewById(R.id.user_info_panel).performClick();
        // The profile is opened from the intent Home actually started, so the test fails if the
        // panel click starts some other screen.
        return open(UserActivity.class, nextStarted());
    }

    /**
     * The avatar sheet and the nickname editor are both popup windows; this returns the content of
     * whichever was shown last.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The avatar sheet's option: 1 gallery, 2 camera. */
    private static IntentForResult pick(Activity activity, int option) {
        activity.findViewById(R.id.avatar_layout).performClick();
        // findViewWithTag compares with equals, so the boxed Integer option only matches a view
        // tagged with an Integer of the same value.
        popup().findViewWithTag(option).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Writes a real 8 by 8 PNG, so code that decodes the file gets a valid bitmap. Parent folders
     * are created first because the target folder may not exist yet.
     */
    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void galleryAvatarAndNicknameAreSavedOnLeavingThenLogout() throws Exception {
        UserActivity profile = openProfile("13800004444");
        assertTrue(screen(profile).contains("股友4444"));

        IntentForResult gallery = pick(profile, 1);
        File picked = image(new File(app().getFilesDir(), "picked.png"));
        // Answers the gallery request with a file URI, as a gallery app would.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        profile.findViewById(R.id.nickname_layout).performClick();
        ((EditText) popup().findViewById(R.id.inputfield)).setText("价值投资者");
        popup().findViewById(R.id.confirm).performClick();
        assertTrue(screen(profile).contains("价值投资者"));

        profile.findViewById(R.id.back_button).performClick();
        assertTrue(profile.isFinishing());
        // The image prepared for upload is read from the cache file tempCropPhoto.jpg. The wait
        // then polls until the server serves the same bytes at the user's avatar address.
        byte[] sent = Files.readAllBytes(new File(app().getCacheDir(), "tempCropPhoto.jpg").toPath());
        waitFor(() -> Arrays.equals(sent, served(user.title)));
        // A fresh login reads the nickname back, proving it reached the server and not only the
        // local table.
        assertEquals("价值投资者", serverLogin("13800004444").getString("nickname"));
        assertEquals("价值投资者", UserDao.getUser("13800004444").typeId);
        // Home was kept in a field, so its drawer can be checked for the new name after the
        // profile closes.
        assertTrue(screen(home).contains("价值投资者"));

        // Logout forgets the user, opens Home and uploads the user's data.
        profile = open(UserActivity.class);
        profile.findViewById(R.id.logout_button).performClick();
        assertNull(((RKApplication) app()).getCurrentUser());
        assertFalse(UserSettings.getInstance(app()).isAutoLogin());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.regist_button).getVisibility());
        // The upload after logout runs in the background, so the test polls getsynchron until it
        // reports status 1.
        waitFor(() -> api("m", "getsynchron", "userid", user.articleId).getInt("status") == 1);
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheAvatarAndAnOfflineLogoutToasts() throws Exception {
        // The camera option writes its photo to external storage, so storage is marked mounted
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserActivity profile = openProfile("13800005555");
        IntentForResult camera = pick(profile, 2);
        // The camera result below carries no data, so the photo is written first to the fixed file
        // the crop request then names.
        File photo = image(new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg"));
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // A camera result starts a crop request for that photo. Its output extra names where the
        // cropped image goes, and the test writes an image there as a crop app would.
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        File cropped = image(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // After the crop result the raw photo is deleted, and the cropped bytes are stored in the
        // image cache under the user's avatar address.
        assertFalse(photo.exists());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                Files.readAllBytes(new File(ImageFileCache.getFilePath(user.title, app())).toPath()));

        // With the network gone, the upload during logout fails and the failure toast appears.
        goOffline();
        profile.findViewById(R.id.logout_button).performClick();
        assertEquals("同步失败", ShadowToast.getTextOfLatestToast());
    }
}
