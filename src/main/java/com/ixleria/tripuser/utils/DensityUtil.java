/*
 * Converts dp to pixels and reads colours and drawables from resources.
 */
package com.ixleria.tripuser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(Resources resources, int colorId) {
        return resources.getColor(colorId);
    }

    public static Drawable getDrawable(Resources resources, int drawableId) {
        Drawable drawable = resources.getDrawable(drawableId);
        // Compound drawables are drawn only with bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
