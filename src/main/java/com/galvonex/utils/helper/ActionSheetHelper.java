package com.galvonex.utils.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.utils.FileUriUtil;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.StorageUtil;
import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a picture (e.g. an avatar): a sheet offers the camera, the album and an
 * optional extra item; the screen hands its activity results to onActivityResult, and the chosen
 * picture arrives as a file (album pictures are copied into the app's temp folder).
 */
public class ActionSheetHelper {

    public static final int REQUEST_CAMERA = 0x5A01;
    public static final int REQUEST_ALBUM = 0x5A02;

    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }

    private final Activity activity;
    private OnFileSelectedListener listener;
    private String extraText;
    private Runnable extraAction;
    private File cameraFile;

    public ActionSheetHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    /** An item below camera and album (null text for none); it stays until set again. */
    public void setExtraItem(String text, Runnable action) {
        extraText = text;
        extraAction = action;
    }

    public void pickImage(OnFileSelectedListener listener) {
        this.listener = listener;
        show();
    }

    public void showSelectDialog(String extraText, Runnable extraAction) {
        setExtraItem(extraText, extraAction);
        show();
    }

    private void show() {
        final List<Runnable> actions = new ArrayList<>();
        List<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.framework_pick_camera));
        actions.add(this::openCamera);
        items.add(activity.getString(R.string.framework_pick_album));
        actions.add(this::openAlbum);
        if (extraText != null) {
            items.add(extraText);
            actions.add(extraAction);
        }
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    Runnable action = actions.get(which);
                    if (action != null) {
                        action.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openCamera() {
        cameraFile = new File(StorageUtil.getCameraDir(), NetworkPermissionUtil.generateFileName(null));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.fromFile(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Takes the result of the camera or album this helper opened; true when the request code was
     * one of them (whatever the outcome), false for other requests.
     */
    public boolean onActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile != null && cameraFile.length() > 0) {
                deliver(cameraFile);
            }
            return true;
        }
        if (requestCode == REQUEST_ALBUM) {
            Uri uri = data == null ? null : data.getData();
            File file = uri == null ? null : copyToTemp(uri);
            if (file != null) {
                deliver(file);
            }
            return true;
        }
        return false;
    }

    public boolean handleActivityResult(int requestCode, Intent data) {
        return onActivityResult(requestCode, data);
    }

    private void deliver(File file) {
        if (listener != null) {
            listener.onFileSelected(file);
        }
    }

    private File copyToTemp(Uri uri) {
        File target = new File(StorageUtil.getTempDir(), NetworkPermissionUtil.generateFileName(null));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
