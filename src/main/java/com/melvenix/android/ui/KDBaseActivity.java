package com.melvenix.android.ui;

/** Base of the older screens that host no tabs; they share the app's screen rules. */
public class KDBaseActivity extends MelveNixFragmentActivity {
}
