package com.ixleria.tripuser.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The map's custom style file: copied from the assets to the app's files folder, as MapView reads it from a path.
 */
public class SetCustomMapUtils {

    /** The path of the copied style file, or null when the asset cannot be read. */
    public static String getCustomStyleFilePath(Context context, String customStyleFileName) {
        File out = new File(context.getFilesDir(), customStyleFileName);
        try (InputStream in = context.getAssets().open(customStyleFileName);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
