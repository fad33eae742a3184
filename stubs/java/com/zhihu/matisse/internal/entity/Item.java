// Stand-in for Matisse (com.zhihu.matisse), which no Maven registry here serves.
// Written from the app's calls: one image the picker offers; filters read it through its URI.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import java.io.File;

public class Item {
    private final Uri contentUri;

    public Item(File file) {
        contentUri = Uri.fromFile(file);
    }

    /** A URI that ContentResolver.openInputStream can read. */
    public Uri getContentUri() {
        return contentUri;
    }
}
