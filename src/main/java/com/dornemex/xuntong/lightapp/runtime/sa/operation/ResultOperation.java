package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An operation that opens a screen for its result and answers the page with it; a screen left
 * without a result fails the call (user cancel).
 */
public abstract class ResultOperation extends ActivityOperation implements ActivityResultListener {

    public ResultOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    protected abstract int requestCode();

    /** Answers the page from the screen's result (RESULT_OK, data may be null). */
    protected abstract void onResult(Intent data) throws Exception;

    /** Copies what uri names into the app's own storage (dir); the copy's path is a page's localId. */
    protected File copyToLocal(Uri uri, String dir) throws IOException {
        File folder = new File(mActivity.getFilesDir(), dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        String name = uri.getLastPathSegment();
        File target = new File(folder, System.currentTimeMillis() + "_" + (name == null ? "file" : new File(name).getName()));
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return target;
    }

    protected void startForResult(Intent intent) {
        callback.setAsync(true);
        try {
            mActivity.startActivityForResult(intent, requestCode());
        } catch (ActivityNotFoundException e) {
            callback.onFail(e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != requestCode()) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onFail(mActivity.getString(R.string.user_cancel));
            return true;
        }
        try {
            onResult(data);
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
        return true;
    }
}
