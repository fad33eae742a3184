/*
 * Gives the app's storage folder path, and lists or deletes files in a folder given by path.
 */
package com.ixleria.tripuser.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * The app's own folder on external storage (or internal, when there is none), ending in a separator.
     */
    public static String getFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static List<String> getFiles(String dir) {
        List<String> list = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, which leaves the list
        // empty. Subfolders are skipped, not searched.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        return list;
    }

    public static boolean deleteFile(String path) {
        // False when the file is missing or could not be removed. A directory is removed only when
        // it is empty.
        return new File(path).delete();
    }
}
