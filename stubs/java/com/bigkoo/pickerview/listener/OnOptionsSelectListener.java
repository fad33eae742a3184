// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry here serves.
// Written from the app's calls: told the chosen indexes when an options picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * Index chosen in each column (0 for a column the picker does not have); v is the confirm
     * button.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
