package com.melvenix.android.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.view.LinkSpan;
import com.melvenix.android.ui.view.TextActions;
import com.melvenix.android.ui.view.span.OnLinkClickListener;
import com.melvenix.android.ui.view.span.PhoneClickListener;

import java.util.WeakHashMap;

/**
 * Checks that a screen is still alive before work touches it, guards against repeated taps, and
 * small helpers for the keyboard, the clipboard and clickable text.
 */
public class ActivityGuard {

    /** Two taps closer than this count as one. */
    private static final long CLICK_INTERVAL_MS = 500;

    private static final WeakHashMap<Object, Long> lastClicks = new WeakHashMap<>();

    // ---- is the screen still there ----

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when the activity is null, finishing or destroyed: no UI work may start on it. */
    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isActivityUnsafe(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isInvalid(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isAlive(Activity activity) {
        return !isFinished(activity);
    }

    public static boolean isActive(Activity activity) {
        return !isFinished(activity);
    }

    /** A context that is no finished or destroyed activity. */
    public static boolean isAlive(Context context) {
        return !isContextDestroyed(context);
    }

    /** For a context that belongs to an activity, whether that activity is gone. */
    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = activityOf(context);
        return activity != null && isFinished(activity);
    }

    public static void finish(Activity activity) {
        if (!isFinished(activity)) {
            activity.finish();
        }
    }

    // ---- repeated taps ----

    /** True for a second tap on the same screen within half a second (it is dropped). */
    public static boolean isFastClick(Object owner) {
        long now = SystemClock.elapsedRealtime();
        synchronized (lastClicks) {
            Long last = lastClicks.get(owner);
            if (last != null && now - last < CLICK_INTERVAL_MS) {
                return true;
            }
            lastClicks.put(owner, now);
        }
        return false;
    }

    /** A tap that must be dropped: a repeated tap, or the screen is gone. */
    public static boolean isBlocked(Context context) {
        return isContextDestroyed(context) || isFastClick(context);
    }

    // ---- keyboard ----

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void dismissKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /** Closes the keyboard before a panel opens in its place. */
    public static void closeOverlays(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        showKeyboard(activity);
    }

    /** Sends a key press (e.g. 67, delete) to the focused view, off the main thread. */
    public static void sendKeyEvent(final int keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (RuntimeException e) {
                    // No window has focus.
                }
            }
        }).start();
    }

    // ---- clipboard ----

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    // ---- compound drawables ----

    public static void setLeftDrawable(TextView view, @DrawableRes int resId) {
        Drawable[] current = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(resId == 0 ? null : ContextCompat.getDrawable(view.getContext(), resId),
                current[1], current[2], current[3]);
    }

    public static void setRightDrawable(TextView view, @DrawableRes int resId) {
        Drawable[] current = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1],
                resId == 0 ? null : ContextCompat.getDrawable(view.getContext(), resId), current[3]);
    }

    /** The button's icon, drawn above its label. */
    public static void setIcon(TextView view, @DrawableRes int resId) {
        Drawable[] current = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(current[0],
                resId == 0 ? null : ContextCompat.getDrawable(view.getContext(), resId), current[2], current[3]);
    }

    // ---- clickable text ----

    /**
     * Shows text with each occurrence of clickable drawn in the colour and tappable; a tap hands
     * the clickable text to the listener.
     */
    public static void setClickableText(Context context, TextView view, SpannableString text, String clickable,
                                        LinkSpan.LinkListener listener, @ColorRes int colorRes) {
        if (clickable != null && clickable.length() > 0) {
            int color = ContextCompat.getColor(context, colorRes);
            String source = text.toString();
            int start = source.indexOf(clickable);
            while (start >= 0) {
                text.setSpan(new LinkSpan(clickable, color, listener, false), start, start + clickable.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = source.indexOf(clickable, start + clickable.length());
            }
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(text);
    }

    public static void setClickableText(Context context, TextView view, SpannableString text, String clickable,
                                        final OnLinkClickListener listener, @ColorRes int colorRes) {
        setClickableText(context, view, text, clickable, new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(String url) {
                listener.onLinkClick(url);
            }
        }, colorRes);
    }

    public static void setClickableText(Context context, TextView view, SpannableString text, String clickable,
                                        final PhoneClickListener listener, @ColorRes int colorRes) {
        setClickableText(context, view, text, clickable, new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(String url) {
                listener.onTextClick(url);
            }
        }, colorRes);
    }
    // ---- message text with its links ----

    /** The kinds of runs (Linkify mask) that a message text makes tappable. */
    public static final int DEFAULT_OPTION = Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES;

    public static final int DEFAULT_ACTION = DEFAULT_OPTION;

    /**
     * Shows a message text: the spans it already carries (mentions) go to onSpan; when linkify is set, the web addresses of the mask go to onUrl, the numbers
     * and mail addresses to onCopy, and other scheme links (app links) to onAppLink. The view's long
     * press stays the caller's (the message holders give it the message's menu, before or after):
     * onLongPress is not taken.
     */
    public static void setLinkifiedText(Context context, TextView view, SpannableString text,
                                        final LinkSpan.LinkListener onSpan, int mask,
                                        final LinkSpan.LinkListener onLongPress, @ColorRes int colorRes,
                                        boolean linkify, LinkSpan.LinkListener onUrl,
                                        LinkSpan.LinkListener onCopy, LinkSpan.LinkListener onAppLink) {
        int color = ContextCompat.getColor(context, colorRes);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new LinkSpan(span.getURL(), color, onSpan, false), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (linkify) {
            SpannableString found = new SpannableString(text.toString());
            Linkify.addLinks(found, mask);
            for (URLSpan span : found.getSpans(0, found.length(), URLSpan.class)) {
                int start = found.getSpanStart(span);
                int end = found.getSpanEnd(span);
                if (text.getSpans(start, end, ClickableSpan.class).length > 0) {
                    continue;
                }
                String url = span.getURL();
                String run = text.subSequence(start, end).toString();
                LinkSpan.LinkListener target;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    target = onUrl;
                } else if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    target = onCopy;
                } else {
                    target = onAppLink;
                }
                text.setSpan(new LinkSpan(target == onUrl ? url : run, color, target, false), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(text);
    }

    public static void setTextWithActions(Context context, TextView view, SpannableString text,
                                          TextActions.ClickCallback onSpan, int mask,
                                          TextActions.ClickCallback onLongPress, @ColorRes int colorRes,
                                          boolean linkify, TextActions.ClickCallback onUrl,
                                          TextActions.ClickCallback onCopy, TextActions.ClickCallback onAppLink) {
        setLinkifiedText(context, view, text, listenerOf(onSpan), mask, listenerOf(onLongPress), colorRes, linkify,
                listenerOf(onUrl), listenerOf(onCopy), listenerOf(onAppLink));
    }

    private static LinkSpan.LinkListener listenerOf(final TextActions.ClickCallback callback) {
        return callback == null ? null : new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(String url) {
                callback.onTextClick(url);
            }
        };
    }
}
