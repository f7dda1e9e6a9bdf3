/*
 * Full-width dialog that previews an image from a URL in a PhotoView, with a button that copies
 * the image to the system gallery. setImageUrl stores the URL and starts loading through
 * ImageManager. The save click later uses that URL to find the cached file, decodes it and inserts
 * it through MediaStore. Tapping the photo closes the dialog.
 */
package com.caldanix.stock.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.nooice.library.widgets.photoview.OnViewTapListener;
import com.nooice.library.widgets.photoview.PhotoView;
import com.caldanix.stock.R;

import java.io.File;

public class ImagePreviewDialog extends Dialog implements OnClickListener, OnViewTapListener {
	private Context context;
	private String imageUrl;
	
	private PhotoView photoView;
	private Button saveButton;

	public ImagePreviewDialog(Context context) {
		super(context, R.style.LongImageDialogTheme);
		this.context = context;
		
		initViews();
	}
	
	private void initViews() {
		this.setContentView(R.layout.component_photopreview);
		photoView = (PhotoView) this.findViewById(R.id.phoneto);
		photoView.setOnViewTapListener(this);
		
		saveButton = (Button) this.findViewById(R.id.savebtn);	
		saveButton.setOnClickListener(this);
	}
	
	/**
	 * If insertImage returns null, new File throws before the toast; onClick catches that.
	 */
	protected void saveImageToGallery(Context context, Bitmap bmp) {
        // The image is inserted with an empty title and description; the returned URL string
        // becomes the File used for the broadcast below.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "" , "");
        File file = new File(url);
        com.nooice.library.widgets.ToastUtils.show("图片已复制到系统相册");
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.fromFile(file)));
    }

	@Override
	public void onViewTap(View view, float x, float y) {
		this.dismiss();
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		com.nooice.library.utils.image.ImageManager.getInstance().display(imageUrl, photoView, R.drawable.compnent_img_loading_failed);
	}

	@Override
	public void onClick(View v) {
		// Only the cached file for imageUrl can be saved; if that file does not exist, the click
		// does nothing.
		File file = new File(com.nooice.library.utils.image.ImageFileCache.getFilePath(imageUrl, context));
		if (file.exists()) {
			Options options = new Options();
	        options.inSampleSize = 1;
	        options.inJustDecodeBounds = false;
	        // Decodes at full size (sample size 1) as RGB_565, which takes two bytes per pixel
	        // instead of four with ARGB_8888.
	        options.inPreferredConfig = Config.RGB_565;
	        options.inPurgeable = true;
	        options.inInputShareable = true;
	        
	        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
	        
	        // Catching both Exception and Error keeps any failed save, including the case in the
	        // method's note, inside the click handler.
	        try {
	        	saveImageToGallery(context, bitmap);
	        }catch(Exception e) {
	        	e.printStackTrace();
	        }catch(Error e) {
	        	e.printStackTrace();
	        }
	        
	        // Runs whether or not the save succeeded; the null check covers a decode that returned
	        // null.
	        if (bitmap != null && !bitmap.isRecycled()) {
	        	bitmap.recycle();
	        }
		}
	}
	
	@Override
	public void show() {
		super.show();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// After the dialog is shown, its window is widened to the screen's pixel width; the height
		// keeps its current value.
		params.width = displayMetrics.widthPixels;
		this.getWindow().setAttributes(params);
	}
}
