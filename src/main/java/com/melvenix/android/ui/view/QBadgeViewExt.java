package com.melvenix.android.ui.view;

import android.content.Context;

import q.rorbin.badgeview.QBadgeView;

/**
 * The app's badge view: a QBadgeView made from a context.
 */
public class QBadgeViewExt extends QBadgeView {
    public QBadgeViewExt(Context context) {
        super(context);
    }
}
