package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Older helpers of the screens: pictures from camera and gallery, dates, addresses and text. */
public class Utils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int KEYWORD_COLOR = 0xFF3CBAFF;

    public static boolean isEmptyString(String s) {
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    /** A random string of length letters and digits. */
    public static String randomNString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** A name for a new photo, from the time it is taken. */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + ".jpg";
    }

    /** The address's lines, joined. */
    public static String formatAddress(Address address) {
        if (address == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                sb.append(address.getAddressLine(i));
            }
        }
        return sb.toString();
    }

    /** The time of day for today, "M-d HH:mm" for this year, else "yyyy-M-d". */
    public static String getRelativeDateUnYear(Date date) {
        if (date == null) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(date);
        }
        if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("M-d HH:mm", Locale.getDefault()).format(date);
    }

    /** As {@link #getRelativeDateUnYear(Date)} for a date given as text in format; "" if unreadable. */
    public static String getRelativeDateUnYearByFormat(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return getRelativeDateUnYear(new SimpleDateFormat(format, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /** Colours each occurrence of keyword in the text (or in the view's own text) and shows it. */
    public static void textHighlight(Context context, TextView view, SpannableString text, String keyword) {
        SpannableString s = text != null ? text : new SpannableString(view.getText());
        if (!TextUtils.isEmpty(keyword)) {
            String lower = s.toString().toLowerCase(Locale.getDefault());
            String key = keyword.toLowerCase(Locale.getDefault());
            int start = lower.indexOf(key);
            while (start >= 0) {
                s.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lower.indexOf(key, start + key.length());
            }
        }
        view.setText(s);
    }

    public static Intent cameraCrop(Context context, File output, Uri input, boolean shared) {
        return DisplayUtils.getCropIntent(context, output, input, shared);
    }

    public static Intent getPicFromSDCard(Activity activity) {
        return DisplayUtils.getPickImageIntent(activity);
    }

    /** The camera, writing its photo to output. */
    public static Intent getPicFromCapture(Activity activity, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void openCameraCapture(Activity activity, int requestCode, File output) {
        DisplayUtils.startCamera(activity, requestCode, output);
    }

    /** The file path behind a picked uri. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        return DisplayUtils.getPath(context, uri);
    }
}
