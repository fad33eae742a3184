/*
 * Reads only the photo's bounds, picks a power-of-two sample size, decodes the shrunk bitmap and
 * writes it as a JPEG under the cache folder's compress directory. The single instance holds the
 * application context rather than the one passed in, so a passed activity is not kept alive by it.
 */
package com.ixleria.tripuser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Shrinks a picked photo before upload: at most 1280 px a side, JPEG quality 80, in the cache folder. */
public class CompressHelper {
    private static final int MAX_SIDE = 1280;
    private static CompressHelper instance;
    private final Context context;

    private CompressHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) {
            instance = new CompressHelper(context);
        }
        return instance;
    }

    /** The compressed copy, or the file itself when it cannot be decoded or written. */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. For a 4000 px side: 4000/1 and
        // 4000/2 are over 1280, and 4000/4 = 1000 is not, so inSampleSize is 4 and the decoded
        // side is about 1000 px.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        File dir = new File(context.getCacheDir(), "compress");
        // Only the last extension is dropped, so photo.png becomes photo.jpg, and a name without a
        // dot just gets .jpg appended.
        String name = file.getName().replaceFirst("\\.[^.]*$", "") + ".jpg";
        File out = new File(dir, name);
        try {
            dir.mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            return out;
        } catch (IOException e) {
            return file;
        }
    }
}
