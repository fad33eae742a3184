// Stand-in for Matisse (com.zhihu.matisse), which no Maven registry here serves.
// Written from the app's calls: how the picker loads images into views; the app's
// utils.GlideLoadEngine implements it. The picker shows thumbnails with loadThumbnail (and
// loadGifThumbnail for GIF files).
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** Loads a still thumbnail of uri into imageView, resized to resize x resize pixels. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Loads a thumbnail of the GIF at uri (its first frame is enough). */
    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Loads the image at uri into imageView, resized to resizeX x resizeY pixels. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Loads the GIF at uri into imageView, animated if the engine can. */
    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Whether loadGifImage animates; engines that do not say are taken not to. */
    default boolean supportAnimatedGif() {
        return false;
    }
}
