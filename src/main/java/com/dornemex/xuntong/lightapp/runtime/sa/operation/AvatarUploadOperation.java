/*
 * Lets the page get an image from the camera or the album, compressed and Base64-encoded. dispose
 * shows a two-item dialog on the UI thread, and each choice starts another activity with its own
 * request code. onActivityResult routes each code to a handler. The album path uploads the picked
 * file directly. The camera path can first go through a crop activity and return as CROP_PHOTO.
 * All camera and crop steps share the file field, which must be set by launchCamera before their
 * results arrive. Every path ends in uploadAvatar or in a scriptBridge.onFail reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.builder.MediaPickerBuilder;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.FileUriUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 拍照或从相册选择图片，压缩后以 Base64 形式返回给 JS
 */
public class AvatarUploadOperation extends BaseOperation implements ActivityResultListener {
    /**
     * Holds the camera shot or crop target. launchCamera sets it, onCropResult may replace it on
     * older Android versions, and the later result handlers read it.
     */
    private File file;

    public AvatarUploadOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    /**
     * Names take the form IMG_<yyyyMMdd_HHmmss>_<i>.jpg in the photo directory. The loop tries i
     * from 0 to 99 and stops at the first name not on disk. If all 100 names exist, the loop ends
     * on the candidate with suffix _99.
     */
    private File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String dir = StorageUtil.getPhotoDir();
        File imageFile = null;
        for (int i = 0; i < 100; i++) {
            String suffix = "_" + i;
            imageFile = new File(dir, dateFormat.format(date) + suffix + ".jpg");
            if (!imageFile.exists()) {
                break;
            }
        }
        return imageFile;
    }

    /**
     * requestCode only chooses between the two camera codes. CHOOSE_PHOTO maps to TAKE_PHOTO. Any
     * other value, including CHOOSE_AVATAR from dispose, maps to TAKE_PHOTO_CROP and so leads to
     * cropping. The album item always starts the picker with PICK_MEDIA, limited to one image
     * only, and skips the crop step.
     */
    private void showPickDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final String[] items = new String[]{
                DeviceUtils.getStringById(R.string.multexpression_item_camera), // 拍摄照片
                DeviceUtils.getStringById(R.string.contact_choose_picture) // 从相册选择
        };

        builder.setTitle(DeviceUtils.getStringById(R.string.ext_173))
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                int request = requestCode == RequestCodes.CHOOSE_PHOTO ? RequestCodes.TAKE_PHOTO
                                        : RequestCodes.TAKE_PHOTO_CROP;
                                launchCamera(request);
                                break;
                            case 1:
                                MediaPickerBuilder.with(mActivity)
                                        .setMaxCount(1)
                                        .setImageOnly(true)
                                        .start(RequestCodes.PICK_MEDIA);
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    private void launchCamera(int requestCode) {
        // The file is created before the camera starts, so the result handlers can reach the shot
        // later through the field.
        file = createImageFile();
        DisplayUtils.startCamera(mActivity, requestCode, file);
    }

    /**
     * Clears ImageCompressor's cache entry for the file's absolute path. A null file is ignored.
     */
    private void refreshImageCache(File file) {
        if (file == null) {
            return;
        }
        ImageCompressor.evictCache(file.getAbsolutePath(), null);
    }

    /**
     * Compression runs in ApiClient's run step and encoding in onSuccess; failures are reported
     * to the page through scriptBridge.onFail.
     */
    private void uploadAvatar(final File avatarFile) {
        // run executes first and stores the compressed result in avatarData; onSuccess then reads
        // that field. The String values handed to both steps are not used.
        ApiClient.execute(null, new ApiClient.RequestCallback<String>() {
            // Holds the result of compressing avatarFile for this app id. It is later passed to
            // ImageCompressor.decodeFile as that call's input.
            private String avatarData;

            @Override
            public void run(String o) throws AbsException {
                loadAvatar(o);
            }

            @Override
            public void onSuccess(String o) {
                onAvatarLoaded(o);
            }

            @Override
            public void onFail(String aBoolean, AbsException exception) {
                scriptBridge.onFail("");
            }

            public void loadAvatar(String o) throws AbsException {
                avatarData = ImageCompressor.compress(avatarFile.getAbsolutePath(), getAppId());
            }

            public void onAvatarLoaded(String base64Img) {
                try {
                    // Decodes the compressed output to a bitmap, converts it to bytes and
                    // Base64-encodes them for the page.
                    String avatarBuffer = Base64Utils.encode(
                            ImageUitls.bitmapToBytes(ImageCompressor.decodeFile(avatarData, (BitmapFactory.Options) null)));
                    JSONObject data = new JSONObject();
                    // fileExt is always "jpg", whatever format the source image had.
                    data.put("fileExt", "jpg");
                    data.put("fileData", avatarBuffer);
                    scriptBridge.onSuccess(data);
                } catch (Exception e) {
                    Logger.e("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                    scriptBridge.onFail("");
                }
            }
        });
    }

    @Override
    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        super.dispose(request, callback);
        // Set before the dialog opens; the actual reply comes much later from uploadAvatar or from
        // a failure in one of the result handlers.
        callback.setAsync(true);
        // The dialog is built and shown from the UI thread because dispose may be called from
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPickDialog(RequestCodes.CHOOSE_AVATAR);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.TAKE_PHOTO) {
            onCameraResult(resultCode, data);
        } else if (requestCode == RequestCodes.TAKE_PHOTO_CROP) {
            onCropResult(resultCode, data);
        } else if (requestCode == RequestCodes.PICK_MEDIA) {
            onMediaPicked(resultCode, data);
        } else if (requestCode == RequestCodes.CROP_PHOTO) {
            onImageReady(resultCode, data);
        }
        return true;
    }

    private void onMediaPicked(int resultCode, Intent data) {
        // The picker delivers its selection as a serializable list extra. Only the first entry is
        // used, which matches setMaxCount(1).
        if (resultCode == Activity.RESULT_OK && data.hasExtra("EXTRA_MEDIA_PICK_DATA")) {
            List<BMediaFile> mediaFiles = (List<BMediaFile>) DeviceUtils
                    .cast(data.getSerializableExtra(
                    "EXTRA_MEDIA_PICK_DATA"));
            if (mediaFiles != null && mediaFiles.size() > 0) {
                String photoUrl = mediaFiles.get(0).getPath();
                if (StringUtils.isNotEmpty(photoUrl)) {
                    File imgFile = new File(photoUrl);
                    uploadAvatar(imgFile);
                    return;
                }
            }
        }
        // A cancel, a missing extra, an empty list and an empty path all reach this single failure
        // reply.
        scriptBridge.onFail("");
    }

    private void onImageReady(int resultCode, Intent data) {
        // This is reached after the crop started in onCropResult. The image to upload is whatever
        // file now refers to.
        if (resultCode == Activity.RESULT_OK && file != null) {
            uploadAvatar(file);
        } else {
            scriptBridge.onFail("");
        }
    }

    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result continues. The cache entry is dropped before the shot at that path
            // is compressed.
            refreshImageCache(file);
            if (file != null) {
                uploadAvatar(file);
            } else {
                scriptBridge.onFail("");
            }
        }
    }

    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                refreshImageCache(file);
                Intent intentPhotoCrop;
                // Above API level M, the shot is exposed through the FileProvider authority
                // <package name>.fileprovider. The file and its content URI both go to
                // getCropIntent.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri outUri = FileProvider.getUriForFile(
                            mActivity, mActivity.getPackageName() + ".fileprovider", file);
                    intentPhotoCrop = DisplayUtils.getCropIntent(
                            mActivity.getApplicationContext(),
                            file,
                            outUri,
                            true);
                } else {
                    // On older versions the shot is renamed to <path>.tmp and a fresh file is
                    // created. getCropIntent receives the new file and a file URI of the renamed
                    // shot, and onImageReady later uploads the new file.
                    File emptyFile = new File(file.getAbsolutePath() + ".tmp");
                    file.renameTo(emptyFile);
                    file = createImageFile();
                    intentPhotoCrop = DisplayUtils.getCropIntent(
                            mActivity,
                            file,
                            FileUriUtil.fromFile(emptyFile),
                            true);
                }
                // The crop result returns as CROP_PHOTO and is handled by onImageReady.
                mActivity.startActivityForResult(intentPhotoCrop, RequestCodes.CROP_PHOTO);
            }
        }
    }
}
