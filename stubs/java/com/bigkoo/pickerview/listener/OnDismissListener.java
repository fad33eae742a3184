// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry here serves.
// Written from the app's calls: told when a picker closes, whether confirmed or cancelled.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    /** o is the picker that closed. */
    void onDismiss(Object o);
}
