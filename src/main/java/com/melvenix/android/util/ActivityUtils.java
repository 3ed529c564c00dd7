package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small screen helpers: copying, the keyboard, badges and task words in messages. */
public class ActivityUtils {

    private static final int HIGHLIGHT_COLOR = 0xFF3CBAFF;

    public static void copyText(Context context, String text) {
        ActivityGuard.copyToClipboard(context, text);
    }

    public static void hideInputManager(Activity activity) {
        ActivityGuard.hideKeyboard(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return ActivityGuard.isFinished(activity);
    }

    /** The badge of view, made on first use and kept with the view. */
    public static BadgeView getBadgeView(TextView view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(view.getId());
        if (tag instanceof BadgeView) {
            return (BadgeView) tag;
        }
        BadgeView badge = new BadgeView(view.getContext(), view);
        if (view.getId() != 0) {
            view.setTag(view.getId(), badge);
        }
        return badge;
    }

    /** Shows text with the words matching regex highlighted and tappable. */
    public static void makeHigthLightTaskText(TextView view, SpannableString text, String regex,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener) {
        highlight(view, text, regex, listener, HIGHLIGHT_COLOR);
    }

    public static void makeHigthLightTaskText(TextView view, SpannableString text, String regex,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener,
                                              @ColorRes int colorRes) {
        highlight(view, text, regex, listener, ContextCompat.getColor(view.getContext(), colorRes));
    }

    private static void highlight(TextView view, SpannableString text, String regex,
                                  HightLightTaskClickSpan.HightLightTaskClickListener listener, int color) {
        Matcher m = Pattern.compile(regex).matcher(text.toString());
        while (m.find()) {
            text.setSpan(new HightLightTaskClickSpan(m.group(), color, listener), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(text);
    }
}
