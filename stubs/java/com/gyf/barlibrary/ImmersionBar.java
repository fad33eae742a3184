// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), which no Maven registry here serves.
// Written from the app's calls, with only the members the app uses: each one hands on to the
// served ImmersionBar 3.2.2 (com.gyf.immersionbar), which does the work. Colour ints are colour
// resource ids, as in the library.
package com.gyf.barlibrary;

import android.app.Activity;

public final class ImmersionBar {
    private final com.gyf.immersionbar.ImmersionBar bar;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity));
    }

    public ImmersionBar statusBarColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    /** color as Color.parseColor reads it, e.g. "#F8F8F8". */
    public ImmersionBar statusBarColor(String color) {
        bar.statusBarColor(color);
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        bar.navigationBarColor(colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public void init() {
        bar.init();
    }
}
