// Stand-in for VerifyEditText (com.github.cirno_poi.verifyedittextlibrary), which no Maven
// registry here serves. Written from the app's calls, with only the members the app uses: a
// single-line field for a 6-digit verification code that reports the code once all 6 digits are
// in. It is an EditText, so typing into it (or setText) is how a code is entered.
package com.github.cirno_poi.verifyedittextlibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

public class VerifyEditText extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;

    private inputCompleteListener completeListener;

    /** Told each time the field comes to hold a full code. */
    public interface inputCompleteListener {
        void inputComplete(VerifyEditText editText, String content);
    }

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        DigitsKeyListener digits = DigitsKeyListener.getInstance("0123456789");
        setKeyListener(digits);
        setFilters(new InputFilter[]{digits, new InputFilter.LengthFilter(CODE_LENGTH)});
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && completeListener != null) {
                    completeListener.inputComplete(VerifyEditText.this, s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        completeListener = listener;
    }
}
