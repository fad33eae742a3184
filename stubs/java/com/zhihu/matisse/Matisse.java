// Stand-in for Matisse (com.zhihu.matisse), which no Maven registry here serves.
// Written from the app's calls, with only the members the app uses: starts an image picker
// from an Activity and reads the chosen files' paths from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    /** A picker whose result comes back to activity's onActivityResult. */
    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * The types offered. mediaTypeExclusive forbids mixing images with videos in one selection;
     * the types here are all images, so it does not restrict anything.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** The absolute paths of the chosen files, in the order they were chosen (empty if none). */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
