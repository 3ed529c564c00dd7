package com.melvenix.android.ui.view.span;

/** Told the text of the clickable run that was tapped. */
public interface OnLinkClickListener {
    void onLinkClick(String text);
}
