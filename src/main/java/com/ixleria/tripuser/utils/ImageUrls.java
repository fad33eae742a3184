/*
 * Writes a bitmap into a tripuser folder under the shared Pictures directory, then broadcasts a
 * media scan so the gallery lists it.
 */
package com.ixleria.tripuser.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUrls {

    /** Saves the picture as a JPEG in the public Pictures folder and has the gallery scan it. */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tripuser");
        // The current time in milliseconds names the file, so saves made at different moments do
        // not overwrite each other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // When writing fails, no scan is broadcast and the caller is not told.
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
