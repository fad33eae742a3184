/*
 * Lets the Matisse photo picker draw its grid thumbnails and full previews through Glide.
 */
package com.ixleria.tripuser.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads the photo picker's images with Glide.
 */
public class GlideLoadEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Thumbnails are decoded as a still bitmap at resize by resize px and centre-cropped. The
        // picker's placeholder shows until the image loads.
        Glide.with(context).asBitmap().load(uri).override(resize, resize).centerCrop().placeholder(placeholder).into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Taking the still-thumbnail path means a GIF's grid cell shows only its first frame.
        loadThumbnail(context, resize, placeholder, imageView, uri);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif makes the full preview play the animation.
        Glide.with(context).asGif().load(uri).override(resizeX, resizeY).into(imageView);
    }
}
