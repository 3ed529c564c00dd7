/*
 * Saves the QR panel of AppShareQRCodeActivity as a JPEG and tells the user the result. The
 * constructor captures the panel's bitmap at once. run passes the work to saveInBackground, which
 * runs it through NetworkPermissionUtil.execute. That work names the file from the activity's
 * shareUrl through fileNamer. It either rescans an existing file, or saves the bitmap and asks the
 * media scanner to index it, recording the outcome in two flags. showResult turns those flags into
 * a toast, and showError shows a fixed failure toast; both dismiss the activity's loading dialog.
 */
package com.galvonex.ui.activity;

import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;

class SaveQrCodeCallback extends ApiClient.RequestCallback {
    final AppShareQRCodeActivity activity;
    final View view;
    /**
     * May be null, which the save step treats as a failure. It is recycled after a save attempt.
     */
    Bitmap bitmap;

    /**
     * Set only when a file with the generated name already existed and was rescanned. It selects
     * ext_259 over ext_260 in showResult.
     */
    boolean savedToGallery = false;

    /**
     * Read by showResult to choose between the success toasts and ext_261.
     */
    boolean saveSuccess = false;

    SaveQrCodeCallback(AppShareQRCodeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
        // The snapshot is taken on construction, so the image shows the panel as it looked when
        // the save button was tapped.
        this.bitmap = ImageCompressor.getViewBitmap(view);
    }

    @Override
    public void onFailure(Object targetRequest, AbsException exception) {
        // The request object is cast to String before it is handed on to showError.
        showError((String) targetRequest, exception);
    }

    public void showError(String targetRequest, AbsException exception) {
        LoadingDialogManager.getInstance().dismissLoading();
        ToastUtil.showToast(MelvenixApplication.getContext(), activity.getString(R.string.ext_262));
    }

    @Override
    public void onSuccess(Object targetRequest) {
        showResult((String) targetRequest);
    }

    public void showResult(String targetRequest) {
        LoadingDialogManager.getInstance().dismissLoading();
        if (this.saveSuccess) {
            ToastUtil.showToast(MelvenixApplication.getContext(),
                    this.savedToGallery
                            ? activity.getString(R.string.ext_259)
                            : activity.getString(R.string.ext_260)
            );
        } else {
            ToastUtil.showToast(MelvenixApplication.getContext(), activity.getString(R.string.ext_261));
        }
    }

    public void saveInBackground(String targetRequest) throws AbsException {
        NetworkPermissionUtil.execute(this.activity, new Runnable() {
            @Override
            public void run() {
                String key = SaveQrCodeCallback.this.activity.fileNamer.generate(SaveQrCodeCallback.this.activity.shareUrl);
                // The target is DCIM/Camera under external storage, and the final file is that
                // path plus the key plus ".jpg".
                String filePath = Environment.getExternalStorageDirectory() + File.separator
                        + "DCIM" + File.separator
                        + "Camera" + File.separator;

                File file = new File(filePath + key + ".jpg");
                // An existing file is not rewritten. Only a media scan broadcast is sent, and both
                // flags become true.
                if (file.exists()) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    MelvenixApplication.getContext().sendBroadcast(intent);
                    SaveQrCodeCallback.this.savedToGallery = true;
                    SaveQrCodeCallback.this.saveSuccess = true;
                    return;
                } else if (SaveQrCodeCallback.this.bitmap == null) {
                    SaveQrCodeCallback.this.saveSuccess = false;
                    return;
                }

                // Saved with quality 90 under the key. An empty returned path marks failure, and
                // no scan broadcast is sent.
                String result = ImageCompressor.saveBitmap(key, 90, SaveQrCodeCallback.this.bitmap);
                if (StringUtils.isEmpty(result)) {
                    SaveQrCodeCallback.this.saveSuccess = false;
                } else {
                    SaveQrCodeCallback.this.saveSuccess = true;
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    MelvenixApplication.getContext().sendBroadcast(intent);
                }
                // Runs after both the failed and the successful save, so the bitmap cannot be used
                // again after this.
                SaveQrCodeCallback.this.bitmap.recycle();
            }
        });
    }

    @Override
    public void run(Object targetRequest) throws AbsException {
        saveInBackground((String) targetRequest);
    }
}
