// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry here serves.
// Written from the app's calls: told the indexes each time the user turns a column.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
