// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry here serves.
// Written from the app's calls: handed to the project's widget.pickerView.TimePickerBuilder and
// told the chosen time when its picker is confirmed; v is the view that confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
