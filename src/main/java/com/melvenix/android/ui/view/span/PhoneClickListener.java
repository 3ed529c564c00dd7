package com.melvenix.android.ui.view.span;

/** Told the phone number (or its label) that was tapped. */
public interface PhoneClickListener {
    void onTextClick(String number);
}
