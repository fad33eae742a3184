/*
 * Shows one image from the "imgUrl" intent extra full-screen in a zoomable PhotoView, loaded as a
 * bitmap through Glide, with a button that saves it to the system album. The button and the Glide
 * listener work through three shared flags: a tap after the bitmap has arrived saves it at once,
 * while a tap during loading only records the request and onResourceReady does the save when the
 * bitmap arrives. Both paths set imgDownloadComplete after saving, so each image is saved at most
 * once and later taps only repeat the toast.
 */
package com.ixleria.tripuser.ui.activity.photo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.utils.ImageUrls;
import com.ixleria.tripuser.utils.glide.GlideApp;

public class PhotoActivity extends Activity {

    /**
     * Source URL of the image, read once in onCreate.
     */
    String imgUrl;
    /**
     * 是否加载显示完成
     */
    boolean imgLoadType;
    /**
     * 是否是下载图片
     */
    boolean imgDownloadType;
    /**
     * 是否下载完成
     */
    boolean imgDownloadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_photo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        imgUrl = getIntent().getStringExtra("imgUrl");

        // A missing extra is replaced with an empty string, so imgUrl is never null after this
        // line.
        if (imgUrl == null) imgUrl = "";

        final PhotoView photoView = findViewById(R.id.photo_view);
        ImageView ivLoad = findViewById(R.id.iv_load);
        final ProgressBar pb_progress = findViewById(R.id.pb_progress);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ivLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!imgDownloadComplete) { // 如果未下载完成时
                    if (imgLoadType) {

                        // imgLoadType becomes true only in onResourceReady, and that callback
                        // returns false so Glide sets the bitmap into the view; the bitmap is
                        // therefore read back from the view rather than fetched again.
                        Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                        ImageUrls.saveImageToGallery(PhotoActivity.this, bitmap);
                        Toast.makeText(PhotoActivity.this, getString(R.string.saved_to_the_system_album), Toast.LENGTH_SHORT).show();
                        imgDownloadComplete = true;

                    } else {
                        // The bitmap has not arrived yet, so the tap is only remembered;
                        // onResourceReady performs the save.
                        imgDownloadType = true;
                    }
                } else {
                    Toast.makeText(PhotoActivity.this, getString(R.string.saved_to_the_system_album), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The Glide request is built only on the main thread; otherwise nothing is loaded into the
        // view.
        if (Util.isOnMainThread()) {
            try {
                GlideApp.with(this)
                        .asBitmap()
                        .load(imgUrl)
                        .centerInside()
                        .placeholder(R.mipmap.princesscrown)
                        .error(R.mipmap.princesscrown)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                pb_progress.setVisibility(View.GONE);
                                // Returning false lets Glide go on to show the error drawable
                                // itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                pb_progress.setVisibility(View.GONE);
                                imgLoadType = true;

                                // Handles a save that was requested before loading finished, such
                                // as a tap on the button while the placeholder was showing.
                                if (imgDownloadType && !imgDownloadComplete) {
                                    ImageUrls.saveImageToGallery(PhotoActivity.this, resource);
                                    Toast.makeText(PhotoActivity.this, getString(R.string.saved_to_the_system_album), Toast.LENGTH_SHORT).show();
                                    imgDownloadComplete = true;
                                }
                                return false;
                            }
                        })
                        .into(photoView);
            } catch (Exception e) {
                // A failure while building the request is only printed, and the screen stays open.
                e.printStackTrace();
            }
        }
    }
}
