/*
 * Builds a row of wheels from the builder's type flags, one wheel for each shown field among year,
 * month, day, hour, minute and second, each starting at the moment the view is created. getDate
 * rebuilds a time from that start moment and overrides each shown field with its wheel's value, so
 * hidden fields keep the start values. Turning the year or month wheel refills the day wheel with
 * that month's day count, and every turn reports getDate to the change listener when one is set.
 * show wraps the wheels in a bottom dialog with cancel and confirm; confirm, like any click routed
 * to onClick, passes getDate to the select listener.
 */
package com.ixleria.tripuser.widget.pickerView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.WheelView;
import com.ixleria.tripuser.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date/time picker: one wheel per field the builder's type shows (year, month, day, hour, minute, second),
 * starting at the current time. A click on it (its own confirm, or the confirm of the dialog it is put into) tells
 * the OnTimeSelectListener the time shown; the fields not shown keep the current time's values.
 */
public class TimePickerView implements View.OnClickListener {

    /**
     * Indexed by wheel position: the same index i picks the Calendar field, the unit suffix and
     * the label range.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    /**
     * The year wheel offers the start year and the nine years after it.
     */
    private static final int YEARS = 10;

    private final TimePickerBuilder builder;
    private final Calendar start = Calendar.getInstance();
    private final LinearLayout root;
    /**
     * Each slot stays null when its field is hidden, and every use checks for null before touching
     * it.
     */
    private final WheelView[] wheels = new WheelView[6];
    private Dialog dialog;

    TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        root = new LinearLayout(builder.context);
        root.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            // A type array shorter than six hides the trailing fields it does not cover instead of
            // failing.
            if (builder.type.length > i && builder.type[i]) {
                final int field = i;
                WheelView wheel = new WheelView(builder.context);
                wheels[i] = wheel;
                wheel.setItems(labels(i));
                // A wheel's index equals the field's value, with two exceptions. The year index is
                // an offset from the start year, and the day index is the day minus one. Calendar
                // months are zero-based, so month labels 01 to 12 sit at indices 0 to 11.
                wheel.setCurrentItem(i == 0 ? 0 : i == 2 ? start.get(FIELDS[i]) - 1 : start.get(FIELDS[i]));
                wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Only the year and month wheels change the month's length. setItems
                        // replaces the items, so the day index is saved first and restored
                        // afterwards. labels(2) reads the new month through getDate.
                        if (field < 2 && wheels[2] != null) {
                            int day = wheels[2].getCurrentItem();
                            wheels[2].setItems(labels(2));
                            wheels[2].setCurrentItem(day);
                        }
                        if (TimePickerView.this.builder.changeListener != null) {
                            TimePickerView.this.builder.changeListener.onTimeSelectChanged(getDate());
                        }
                    }
                });
                root.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private List<String> labels(int i) {
        // Year labels start at the start year, month and day labels at 1, and hour, minute and
        // second labels at 0. Values below ten get a leading zero, so minute 5 is labelled 05分.
        int first = i == 0 ? start.get(Calendar.YEAR) : i == 1 || i == 2 ? 1 : 0;
        // The day count comes from the month that getDate currently shows. For February of a
        // non-leap year it is 28, giving labels 01日 to 28日.
        int count = i == 0 ? YEARS : i == 1 ? 12 : i == 2 ? monthOf(getDate()).getActualMaximum(Calendar.DAY_OF_MONTH)
                : i == 3 ? 24 : 60;
        List<String> out = new ArrayList<>();
        for (int v = first; v < first + count; v++) {
            out.add((v < 10 ? "0" : "") + v + UNITS[i]);
        }
        return out;
    }

    private static Calendar monthOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** The time the wheels show. */
    public Date getDate() {
        // Works on a clone so that start, which the labels and the initial wheel positions depend
        // on, never changes.
        Calendar c = (Calendar) start.clone();
        int day = start.get(Calendar.DAY_OF_MONTH);
        // The day is held at 1 while the year and month are applied, so a shorter month cannot
        // roll the date into the next month. The real day is applied last, capped at that month's
        // last day. For example, a start on the 31st with the day wheel hidden and the month wheel
        // moved to April gives April 30.
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int index = wheels[i].getCurrentItem();
            if (i == 2) {
                day = index + 1;
            } else {
                // Month, hour, minute and second indices are used as the Calendar values directly,
                // while the year index is added to the start year.
                c.set(FIELDS[i], i == 0 ? start.get(Calendar.YEAR) + index : index);
            }
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    /** The wheels, to be put into another view or dialog. */
    public View getRootView() {
        return root;
    }

    /** Opens the picker in its own bottom dialog, with cancel and confirm; confirming also closes it. */
    public void show() {
        Context context = builder.context;
        // A view can have only one parent, and the wheels may still sit in one after getRootView
        // was used or after an earlier show, so they are detached first.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.white);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, R.string.cancel, Gravity.START);
        TextView confirm = button(context, R.string.confirm, Gravity.END);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(bar);
        content.addView(root);
        // Each show builds a new dialog. The field keeps the latest one so that onClick can close
        // it.
        dialog = new Dialog(context, R.style.BottomDialog);
        // The content is exactly as wide as the screen, in pixels.
        dialog.setContentView(content, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(v);
                }
            }
        });
        confirm.setOnClickListener(this);
        dialog.show();
    }

    private static TextView button(Context context, int text, int gravity) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setGravity(gravity);
        // 12 dp of padding converted with the display density, which gives 36 px at density 3.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    @Override
    public void onClick(View v) {
        // The listener is told first. The dialog is closed only if show opened one that is still
        // showing; when the wheels serve as another dialog's click target and show was never
        // called, dialog is null and nothing is closed.
        builder.selectListener.onTimeSelect(getDate(), v);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
