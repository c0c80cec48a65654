/*
 * Enables the login screen's get-verify-code button only while the phone field holds at least 11
 * characters after trimming. Below that it disables the button and applies the grey that
 * QReaderLoginActivity sets in onCreate.
 */
package com.bj.soft.hreader.app;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class PhoneInputTextWatcher implements TextWatcher {
    private QReaderLoginActivity activity;

    PhoneInputTextWatcher(QReaderLoginActivity a) {
        this.activity = a;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String phoneText = arg0.toString().trim();

        // Only the length is checked, not the characters: ten digits with surrounding spaces trims
        // to 10 and stays disabled, while any 11 characters enable it.
        if (phoneText.length() < 11) {
            activity.getVerifyCodeButton.setEnabled(false);
            activity.getVerifyCodeButton.setTextColor(Color.parseColor("#ffcccccc"));
        } else {
            activity.getVerifyCodeButton.setEnabled(true);
            activity.getVerifyCodeButton.setTextColor(Color.parseColor("#fff98700"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
