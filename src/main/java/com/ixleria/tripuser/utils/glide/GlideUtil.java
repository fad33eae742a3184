package com.ixleria.tripuser.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class GlideUtil {

    /** Loads a head image cropped to the view's centre and cut to a circle. */
    public static void glideHeadCircularCenterCrop(Context context, String url, ImageView view) {
        GlideApp.with(context).load(url).transform(new CenterCrop(), new CircleCrop()).into(view);
    }
}
