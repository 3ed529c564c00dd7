package com.telnomex.screenshot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galvonex.web.view.WebViewWrapper;

/**
 * Offers a screenshot taken on a page to the apps that share images.
 */
public class ScreenshotShareAction {

    /** A web page's view: the system or X5 web view behind the wrapper. */
    public void share(WebViewWrapper webView, ScreenshotsData data) {
        share(webView instanceof View ? (View) webView : null, data);
    }

    public void share(View view, ScreenshotsData data) {
        if (view == null || data == null || data.path == null) {
            return;
        }
        Context context = view.getContext();
        Uri image = imageUri(context, data.path);
        if (image == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, image);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device shares images.
        }
    }

    /** The media store's address of the image at path, or null when the store has none. */
    private static Uri imageUri(Context context, String path) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // Without access to the store the screenshot is not shared.
        }
        return null;
    }
}
