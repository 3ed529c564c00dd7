/*
 * Builds a context menu when the user long-presses a web view, based on what the hit test reports
 * under the finger. Links get a copy action. Images get save and copy actions and start two QR
 * scans: one of a snapshot of the whole view and one of the downloaded image file. If a scan finds
 * a code, a QR entry is added and the menu is shown again with it. menuItems and imgUrl are
 * rebuilt by each long press, while scannedText keeps the last scan.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.Base64Util;
import com.melvenix.android.util.BitmapUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.PhotoSaveUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.common.image.ImageUtils;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.callback.SimpleScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.galvonex.utils.AsyncTaskUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.functions.Consumer;

/**
 * 默认长按监听
 */
public class WebLongPressHandler implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * Kept so that a menu shown again can first dismiss the one already on screen.
     */
    private AlertDialog menuDialog;
    private Activity mActivity;
    /**
     * 命中测试提供者
     */
    private WebHitTestResult.WebHitTestProvider hitTestProvider;
    private View view;
    /**
     * 二维码的扫描结果
     */
    private String scannedText;
    /**
     * The extra string from the last hit test; both copy actions and saving use it.
     */
    private String imgUrl;
    /**
     * String resource ids in menu order; a dialog click is mapped back to its action by its index
     * in this list.
     */
    private List<Integer> menuItems = new ArrayList<>();
    /**
     * Created on the first touch and reused for every touch after that.
     */
    private GestureDetector gestureDetector;
    /**
     * 二维码扫描回调
     */
    private ScanCallback qrCallback = new SimpleScanCallback() {
        @Override
        public void onResult(int page, Object data) {
            super.onResult(page, data);
            // Both scans report here; the contains check stops a second hit from adding a
            // duplicate QR entry. Any non-null data is cast to QrCodeResult.
            if (data != null && !menuItems.contains(R.string.btn_dialog_qrcode)) {
                menuItems.add(R.string.btn_dialog_qrcode);
                QrCodeResult result = (QrCodeResult) data;
                scannedText = result.getText();
                showMenuDialog();
            }
        }
    };

    public WebLongPressHandler(Activity mActivity, View view,
                               WebHitTestResult.WebHitTestProvider hitTestProvider) {
        this.mActivity = mActivity;
        this.view = view;
        this.hitTestProvider = hitTestProvider;
    }

    /**
     * Labels are rebuilt from menuItems on each call, so a menu shown after a scan includes the QR
     * entry.
     */
    private void showMenuDialog() {
        String[] strings = new String[menuItems.size()];

        for (int i = 0; i < menuItems.size(); i++) {
            strings[i] = DeviceUtils.getStringById(menuItems.get(i));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped label, which is also the index into menuItems.
                switch (menuItems.get(which)) {
                    case R.string.btn_dialog_qrcode:
                        openScannedLink();
                        break;
                    case R.string.webview_save_image:
                        saveImage();
                        break;
                    case R.string.webview_copy_link:
                    case R.string.webview_copy_image_url:
                        //复制我们保留的原始图片地址
                        ActivityGuard.copyToClipboard(mActivity, imgUrl);
                        break;
                    default:
                        break;
                }
            }
        });
        // A scan result therefore replaces the visible menu instead of stacking a second dialog on
        // top of it.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        menuDialog = builder.show();
    }

    /**
     * Example: an IMAGE_TYPE hit gives [save image], starts both scans and shows the menu; a later
     * scan hit turns it into [save image, QR]. Any other type, including the UNKNOWN_TYPE of an
     * empty result, clears the list and shows nothing.
     */
    private void buildMenu() {
        WebHitTestResult hitTestResult = hitTestProvider.getWebHitTestResult();
        int type = hitTestResult.getType();
        menuItems.clear();

        // Stored for every hit type, so copying a link also copies this extra string.
        imgUrl = hitTestResult.getExtra();
        switch (type) {
            case WebView.HitTestResult.ANCHOR_TYPE:
                menuItems.add(R.string.webview_copy_link);
                break;
            // Shows the menu and returns here, with the same result as the ANCHOR_TYPE path.
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                menuItems.add(R.string.webview_copy_link);
                showMenuDialog();
                return;
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                loadImageForMenu();
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                menuItems.add(R.string.webview_save_image);
                loadImageForMenu();
                break;
            default:
                return;
        }
        showMenuDialog();
    }

    /**
     * The snapshot scan starts first; the file scan begins only once Glide has downloaded the
     * image.
     */
    private void loadImageForMenu() {
        showQrScanner();

        Glide.with(this.mActivity).load(imgUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                QrCodeScanner.fromPath(resource.getAbsolutePath()).execute(qrCallback);
            }
        });
    }

    private void showQrScanner() {
        QrCodeScanner.fromBitmap(BitmapUtil.fromView(view), qrCallback).execute();
    }

    /**
     * An empty or null imgUrl saves nothing.
     */
    private void saveImage() {
        if (!TextUtils.isEmpty(imgUrl)) {
            // Example: for "data:image/png;base64,AAAA", the text after "base64," is decoded on a
            // background task and saved as the current millis plus ".png". If decoding gives null,
            // nothing is emitted and nothing is saved.
            if (imgUrl.startsWith("data:") && imgUrl.split("base64,").length > 1) {
                AsyncTaskUtils.runAsync(new io.reactivex.ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Bitmap> emitter) throws Exception {
                        Bitmap bitmap = ImageUtils.bytesToBitmap(Base64Util.decode(imgUrl.split("base64,")[1]));
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        }
                        emitter.onComplete();
                    }
                }, new Consumer<Bitmap>() {

                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        PhotoSaveUtil.saveBitmapToGallery(mActivity, bitmap, System
                                .currentTimeMillis() + ".png");
                    }
                });
            } else {
                Glide.with(mActivity)
                        .asBitmap()
                        .load(imgUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A null or zero-byte bitmap shows the save-failed toast.
                        if (null == resource || resource.getByteCount() <= 0) {
                            ToastUtil.show(MelvenixApplication.getContext(),
                                    R.string.save_failed);
                        } else {
                            // The name is guessed from the URL with image/jpeg as the MIME hint.
                            String fileName = URLUtil.guessFileName(imgUrl, null,
                                    "image/jpeg");
                            //防止有的后台返回的是bin文件，且命名不同雷同
                            if (fileName.endsWith(".bin")) {
                                // replaceAll takes a regex, so the dot is escaped; every ".bin" in
                                // the name becomes ".jpg", turning "pic.bin" into "pic.jpg".
                                fileName = fileName.replaceAll("\\.bin", ".jpg");
                            }
                            if (fileName.equals("downloadfile.bin")) {
                                fileName = UUID.randomUUID() + ".jpg";
                            }
                            //防止有的后台返回的是没有后缀
                            if (!fileName.contains(".")) {
                                // A name without any dot gets ".jpg" added, so "photo" becomes
                                // "photo.jpg".
                                fileName = fileName + ".jpg";
                            }
                            PhotoSaveUtil.saveBitmapToGallery(mActivity, resource, fileName);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ToastUtil.show(MelvenixApplication.getContext(),
                                R.string.save_failed);

                    }
                });
            }
        }
    }

    /**
     * Passes the scanned text to the scanner's handler and shows a toast if it reports an error;
     * an empty text does nothing.
     */
    private void openScannedLink() {
        if (StringUtils.isEmpty(scannedText)) {
            return;
        }
        QrCodeScanner.handleText(mActivity, scannedText)
                .execute(new SimpleScanCallback() {

                    @Override
                    public void onError(String text) {
                        super.onError(text);
                        ToastUtil.show(mActivity, R.string.toast_70);
                    }


                });
    }


    /**
     * Returns false so the view's own long-click handling still runs.
     */
    @Override
    public boolean onLongClick(View v) {
        buildMenu();
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(mActivity, new GestureDetector
                    .SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    buildMenu();
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
