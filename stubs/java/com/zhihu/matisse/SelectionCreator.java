// Stand-in for Matisse (com.zhihu.matisse), which no Maven registry here serves.
// Written from the app's calls, with only the setters the app chains: collects how the picker
// behaves and starts it with forResult.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final SelectionSpec spec = new SelectionSpec();

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        spec.mimeTypes = mimeTypes;
    }

    /** Whether the picker offers to take a photo (needs captureStrategy). */
    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    /** Theme of the picker activity, e.g. R.style.Matisse_Dracula. */
    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    /** true: selected items show their selection order; false: a check mark. */
    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        spec.filters.add(filter);
        return this;
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_* value for the picker activity. */
    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    /** Thumbnail size as a fraction of the picker's base thumbnail size (0 to 1]. */
    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** Starts the picker; its result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        SelectionSpec.current = spec;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
