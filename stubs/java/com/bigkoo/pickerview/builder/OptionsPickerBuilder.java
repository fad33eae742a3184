// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry here serves.
// Written from the app's calls, with only the setters the app chains: collects the look and the
// listeners of an options picker and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions options;

    /** context must be an Activity: the picker is a dialog. */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context, listener);
    }

    public OptionsPickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    /** Item text size, in sp. */
    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        options.contentTextSizeSp = sizeSp;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        options.dividerColor = color;
        return this;
    }

    /**
     * Index first selected in the first column. The pickers here have one column (setPicker(List)),
     * so option2 selects nothing.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        options.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        options.bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        options.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        options.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    /**
     * Whether turning the first column resets the columns after it. With the single column of
     * setPicker(List) there is none to reset, so this changes nothing.
     */
    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        return this;
    }

    /**
     * Whether unit labels show only beside the selected row. No labels are set on these pickers,
     * so this changes nothing.
     */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /** Colour over the screen around the picker. */
    public OptionsPickerBuilder setOutSideColor(int color) {
        options.outSideColor = color;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        options.optionsSelectChangeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
