/*
 * Profile screen where the logged-in user changes the avatar or nickname, or logs out. A new
 * avatar comes from the gallery (request 11) or from the camera followed by a crop (requests 10
 * then 101). Each path shows the new bitmap, sets iconChanged and copies the cropped file into the
 * image cache. Nickname edits only change the text on screen until back is pressed; saveProfile
 * then sends any changes to the server, with the cropped photo attached when needed, and updates
 * the local user record. Logout clears the stored user and returns to HomeActivity.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.utils.BitmapUtils;
import com.nooice.library.utils.FileUtils;
import com.nooice.library.utils.Md5Utils;
import com.nooice.library.util.NetworkUtils;
import com.nooice.library.utils.StringUtils;
import com.nooice.library.utils.image.ImageManager;
import com.nooice.library.widgets.RKCircleImageView;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.UserDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.setting.UserSettings;
import com.caldanix.stock.widgets.ActionSheet;
import com.caldanix.stock.widgets.ActionSheetListener;
import com.caldanix.stock.widgets.InputListener;
import com.caldanix.stock.widgets.InputSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends SwipeBackActivity implements View.OnClickListener, ActionSheetListener, InputListener {

    /**
     * Both sheets are built on the first tap and reused afterwards; anchorView, the footer, is the
     * view they are shown against.
     */
    private ActionSheet imagePicker;
    private InputSheet nicknameDialog;
    private View anchorView;
    private RKCircleImageView avatarView;
    private TextView nicknameView;

    /**
     * Set by any completed avatar pick; it makes saveProfile upload the cropped photo even when
     * the nickname is unchanged.
     */
    private boolean iconChanged = false;

    private RKApplication application;
    /**
     * Here title holds the avatar URL, typeId the nickname, articleId the server userid, and tagId
     * the key for the local nickname update.
     */
    ArticleIndex user;

    /**
     * Returns null when the stream cannot be opened or read; the caller hands the result straight
     * to avatarView.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap b = null;
        try {
            InputStream stream = getContentResolver().openInputStream(selectedImage);
            b = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    private void loadUser() {
        application = (RKApplication) getApplication();
        user = application.getCurrentUser();
    }

    /**
     * Copies f into the imagesCache file named by the MD5 of user.title plus that URL's extension,
     * replacing any older copy. For a title ending in "/u.png" the name is the hash followed by
     * ".png". A title with no dot makes substring(-1) throw; the catch swallows it, and nothing is
     * copied.
     */
    private void cacheAvatar(File f) {
        try {
            String path = user.title;
            String md5 = Md5Utils.md5(path);
            String ext = path.substring(path.lastIndexOf("."));
            File dFile = FileUtils.getCacheFile(this, md5 + ext, "imagesCache", true);
            if (!dFile.exists()) {
                dFile.createNewFile();
            } else {
                dFile.delete();
                dFile.createNewFile();
            }

            InputStream is = new FileInputStream(f);
            FileOutputStream fos = new FileOutputStream(dFile);
            byte[] data = new byte[1444];
            int len;
            // Copies in chunks of up to 1444 bytes until read returns -1 at end of file.
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs user loaded first, since it reads user.title for the avatar and user.typeId for the
     * nickname; an empty typeId leaves the layout's own text in place.
     */
    private void initViews() {
        anchorView = findViewById(R.id.footer);

        Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setText("返回");
        backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_action_back),
                null, null, null);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("个人中心");

        avatarView = (RKCircleImageView) findViewById(R.id.avatar_image);
        nicknameView = (TextView) findViewById(R.id.nickname_text);

        ImageManager.getInstance().display(user.title, avatarView, R.drawable.default_image);

        if (!StringUtils.isEmpty(user.typeId)) {
            nicknameView.setText(user.typeId);
        }

        findViewById(R.id.avatar_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.logout_button).setOnClickListener(this);
    }

    private void saveProfile() {
        // hasChanges must run before typeId is overwritten below, because it compares the nickname
        // on screen with the stored one.
        if (!hasChanges()) {
            return;
        }

        // From here on user.typeId holds the new nickname, which both the request and the local
        // update use.
        user.typeId = nicknameView.getText().toString();

        // 保存服务器
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m", "setuserinfo");
        params.put("userid", user.articleId);
        params.put("nickname", user.typeId);

        HashMap<String, String> fileParams = new HashMap<String, String>();
        if (iconChanged) {
            // The upload path is tempCropPhoto.jpg in the cache dir, the same file that
            // cacheAvatar reads after either avatar path.
            String filePath = FileUtils.getCacheDir(UserActivity.this) + "/tempCropPhoto.jpg";
            fileParams.put("usericon", filePath);
        }

        // The local save below runs right after this call and does not wait for the server's
        // reply.
        requestWithFiles(params, fileParams);

        // 保存本地
        UserDao.updateNickname(user.tagId, user.typeId);
        ((RKApplication) getApplication()).notifyUserUpdated();
    }

    private boolean hasChanges() {
        return iconChanged || !nicknameView.getText().toString().equals(user.typeId);
    }

    /**
     * The camera writes the full photo to external storage. Request code 10 then starts the crop
     * step.
     */
    private void takePhoto() {
        // The same external tempPhoto.jpg is rebuilt as the crop input in case 10 and deleted
        // after the crop in case 101.
        Uri photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            onBackPressed();
            break;
        case R.id.avatar_layout:
            if (imagePicker == null) {
                imagePicker = new ActionSheet(UserActivity.this, anchorView);
                imagePicker.addOptions("相册", "拍照");
                imagePicker.setListener(UserActivity.this);
            }
            imagePicker.show();
            break;
        case R.id.nickname_layout:
            if (nicknameDialog == null) {
                nicknameDialog = new InputSheet(UserActivity.this, anchorView);
                // The nickname is capped at 11 characters, and the sheet is prefilled with the
                // current text each time it opens.
                nicknameDialog.setMaxLength(11);
                nicknameDialog.setHint("请输入您的新昵称");
                nicknameDialog.setListener(UserActivity.this);
            }
            nicknameDialog.setText(nicknameView.getText().toString());
            nicknameDialog.show();
            break;
        case R.id.logout_button:
            // 清除数据
            application.setUser(null);
            UserSettings settings = UserSettings.getInstance(this);
            settings.setUsername("");
            settings.setAutoLogin(false);

            // 关闭多余页面
            application.finishOthers();

            // 跳转首页
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
            finish();

            // The sync thread starts after finish() has been requested; with no network only a
            // failure toast appears.
            if (NetworkUtils.isNetworkAvailable(this)) {
                syncUserToServer();
            } else {
                ToastUtils.show("同步失败");
            }

            break;
        }
    }

    private void pickImage() {
        // Asks a content picker for an image, with crop extras for a square 150 by 150 JPEG and
        // return-data true, so the result may carry a Uri or a bitmap in the "data" extra; case 11
        // handles both.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
        case 10:
            // Any result other than RESULT_CANCELED counts as success. The crop input sits on
            // external storage, hence the SD card check. The crop output goes to the cache dir
            // with return-data false, so case 101 reads that file rather than an extra.
            if (resultCode != RESULT_CANCELED && FileUtils.isSdCardAvailable()) {
                try {
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg"));
                    Intent intent = new Intent("com.android.camera.action.CROP");

                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 150);
                    intent.putExtra("outputY", 150);
                    intent.putExtra("scale", true);
                    intent.putExtra("output",
                            Uri.fromFile(new File(FileUtils.getCacheDir(UserActivity.this), "tempCropPhoto.jpg")));
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);

                    startActivityForResult(intent, 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case 11:
            if (resultCode != RESULT_CANCELED) {
                // A null intent leaves the avatar and iconChanged untouched; otherwise the
                // returned Uri is decoded first.
                if (imageReturnedIntent != null) {

                    Bitmap b;
                    try {
                        Uri imageUri = imageReturnedIntent.getData();
                        InputStream stream = getContentResolver().openInputStream(imageUri);
                        b = BitmapFactory.decodeStream(stream);
                        stream.close();
                        // The bitmap is saved as tempCropPhoto.jpg, the name that cacheAvatar and
                        // saveProfile later look for in the cache dir.
                        BitmapUtils.saveBitmap(this, b, "tempCropPhoto.jpg", null, false);
                        avatarView.setImageBitmap(b);
                    } catch (Exception e) {
                        // 读取失败时改用返回的缩略图
                        b = imageReturnedIntent.getParcelableExtra("data");
                        BitmapUtils.saveBitmap(this, b, "tempCropPhoto.jpg", null, false);
                        avatarView.setImageBitmap(b);
                    }

                    iconChanged = true;
                    // The old avatar is evicted from ImageManager's cache under user.title before
                    // the new file is copied into place.
                    ImageManager.getInstance().removeFromCache(user.title);
                    cacheAvatar(new File(FileUtils.getCacheDir(UserActivity.this), "tempCropPhoto.jpg"));
                }
            }
            break;
        case 101:
            if (resultCode != RESULT_CANCELED) {
                File f = new File(FileUtils.getCacheDir(UserActivity.this), "tempCropPhoto.jpg");
                Uri tempCropPhoto = Uri.fromFile(f);
                Bitmap bitmap = decodeUri(tempCropPhoto);
                avatarView.setImageBitmap(bitmap);
                iconChanged = true;
                ImageManager.getInstance().removeFromCache(user.title);
                cacheAvatar(f);
                // After the crop, the camera's full-size photo on external storage is deleted,
                // while the cropped copy in the cache dir is kept for the upload.
                f = new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg");
                f.delete();
            }
            break;
        }
    }

    @Override
    public void onOptionSelected(ActionSheet sender, int position) {
        // Position 1 opens the gallery picker and position 2 the camera; any other position does
        // nothing.
        if (position == 1) {
            pickImage();
        } else if (position == 2) {
            takePhoto();
        }
    }

    @Override
    public void onInputConfirmed(InputSheet sheet, String input) {
        // Empty input is ignored, so the nickname cannot be cleared here; the change is only sent
        // once saveProfile runs.
        if (!StringUtils.isEmpty(input)) {
            nicknameView.setText(input);
        }
    }

    private void syncUserToServer() {
        new Thread(new SyncRunnable(UserActivity.this)).start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so saving always comes before finish() closes the
        // screen.
        saveProfile();
        this.finish();
    }

    @Override
    public void onResponse(LoadResult result) {
        // Only request type 1 is handled, and only a negative status gives the user a toast; other
        // statuses and JSON errors show nothing.
        switch (result.getType()) {
        case 1:
            if (result.getState() == LoadState.SUCCESS) {
                try {
                    JSONObject obj = new JSONObject(result.getData());
                    int status = obj.getInt("status");
                    if (status < 0) {
                        ToastUtils.show("同步失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_user);
        setGestureEnabled(true);

        // 加载用户
        loadUser();

        // 加载组件
        initViews();
    }
}
