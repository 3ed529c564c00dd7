/*
 * Turns raw camera JPEG bytes into a saved photo file and helps set up the camera. processPhoto
 * decodes the bytes, rotates and optionally mirrors them, then either crops to a square or stamps
 * a watermark band. It passes the result to saveBitmap, which downscales it and writes a JPEG to a
 * path from NetworkPermissionUtil, returning that path or null. Each step recycles the bitmap it
 * replaces, so only the bitmap a step returns may be used afterwards. chooseCameraSize and
 * calculateRotation are independent helpers for picking a camera size and an orientation.
 */
package com.galvonex.face.util.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Surface;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.ScreenUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.common.util.AppContext;
import com.galvonex.common.util.DateUtils;
import com.galvonex.resource.base.AppResources;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class PhotoProcessor {
    /**
     * Full line height from the font's top to its bottom, used to step y past a line of text
     * already drawn.
     */
    private static float fontHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * drawText expects a baseline, not a top edge; fm.top is negative, so for top=500 and
     * fm.top=-40 the baseline is 540.
     */
    private static float baselineY(final Paint p, final int top) {
        return top - p.getFontMetrics().top;
    }

    /**
     * Returns a new ARGB copy of src with the band drawn over its bottom and recycles src. It
     * returns src untouched when there is no context, src is null or recycled, or an exception
     * hits before the copy exists.
     */
    @SuppressWarnings("deprecation")
    private static Bitmap drawWatermark(Bitmap src, SignWaterMark waterMark) {
        Bitmap ret = null;
        Context context = AppContext.getContext();
        if (context != null && src != null) {
            try {
                if (!src.isRecycled()) {
                    //创建水印后的图片
                    //并往bitmap中画入原图
                    ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(ret);
                    canvas.drawBitmap(src, 0, 0, null);
                    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setDither(true);

                    mPaint.setColor(ResourcesCompat.getColor(context.getResources(), AppResources.Colors.photo_watermark, null)); //水印背景颜色
                    int width = src.getWidth();                                 //图象宽度
                    int height = src.getHeight();                               //图象高度
                    // Scales every dp/sp size by photo width over screen width, so the band takes
                    // the same share of the photo as it would of the screen; a 3000px photo on a
                    // 1080px screen gives rate≈2.78.
                    float rate = width * 1.0f / ScreenUtils.getScreenWidth(context); //图片宽度与屏幕宽度之比
                    float nameTextSize = ScreenUtils.sp2px(context, 18) * rate;      //姓名文字大小
                    float contentTextSize = ScreenUtils.sp2px(context, 12) * rate;   //其他文字大小
                    int watermarkHeight = (int) (ScreenUtils.dip2px(context, 100) * rate);
                    int paddingLeft = (int) (ScreenUtils.dip2px(context, 24) * rate); //文字左边边距
                    // Left unscaled here because rate is applied when the bar's right and bottom
                    // edges are computed.
                    int watermarkLineWidth = ScreenUtils.dip2px(context, 24);
                    int watermarkLineHeight = ScreenUtils.dip2px(context, 2);

                    //画水印背景
                    canvas.drawRect(0, height - watermarkHeight, width, height, mPaint);

                    //画姓名文字
                    int y = (int) (height - watermarkHeight + ScreenUtils.dip2px(context, 16) * rate);
                    mPaint.setColor(ResourcesCompat.getColor(context.getResources(), AppResources.Colors.fc6, null));//字体颜色
                    mPaint.setTextSize(nameTextSize);
                    // Falls back to the current user's name when the watermark carries none.
                    canvas.drawText(TextUtils.isEmpty(waterMark.userName) ? Me.get().name : waterMark.userName, paddingLeft, baselineY(mPaint, y), mPaint);

                    //画短横线条
                    y = (int) (y + (int) fontHeight(mPaint) + ScreenUtils.dip2px(context, 4) * rate);
                    int right = paddingLeft + (int) (watermarkLineWidth * rate);
                    int bottom = y + (int) (watermarkLineHeight * rate);
                    canvas.drawRect(paddingLeft, y, right, bottom, mPaint);

                    //画第二行文字
                    y = (int) (bottom + ScreenUtils.dip2px(context, 4) * rate);
                    mPaint.setTextSize(contentTextSize);
                    // Time comes from the server clock rather than the device clock, followed by a
                    // date label in full-width parentheses.
                    canvas.drawText(DateFormatUtils.formatDate(new Date(NetworkTime.getInstance().getServerTime()), DateFormatUtils.WATERMARK_FORMAT) + "（" + DateUtils.getDateLabel() + "）", paddingLeft, baselineY(mPaint, y), mPaint);

                    //画内容消息文字
                    String contentMsg = waterMark.contentMsg;
                    if (!TextUtils.isEmpty(contentMsg)) {
                        // y only advances, and the message is only drawn, when there is message
                        // text.
                        y = (int) (y + (int) fontHeight(mPaint) + ScreenUtils.dip2px(context, 2) * rate);

                        TextPaint textPaint = new TextPaint();
                        textPaint.setColor(Color.WHITE);
                        textPaint.setAntiAlias(true);
                        textPaint.setDither(true);
                        textPaint.setTextSize(contentTextSize);
                        // Wraps the message to the photo width minus padding on both sides, so
                        // long text becomes several lines.
                        StaticLayout staticLayout = new StaticLayout(contentMsg, textPaint, width - paddingLeft * 2, Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
                        // StaticLayout draws at the canvas origin, so the canvas is shifted to the
                        // text position first.
                        canvas.translate(paddingLeft, y);
                        staticLayout.draw(canvas);
                    }

                    //保存
                    canvas.save();
                    canvas.restore();
                    // ret is a fresh copy, so src is no longer needed; callers must switch to the
                    // returned bitmap.
                    if (ret != src) {
                        src.recycle();
                    }
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        return ret != null ? ret : src;
    }

    @SuppressLint("MissingPermission")
    private static String saveBitmap(String filePath, Bitmap bmp, boolean isSquareMode) {
        File des = new File(filePath);
        FileOutputStream out = null;
        try {
            if (bmp != null) {
                if (bmp.isRecycled()) {
                    return null;
                }
                out = FileUtils.openOutputStream(des);
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int[] srcSizes = SizeCalculator.getTargetSize(width, height, isSquareMode);
                int dstWidth = srcSizes[0];
                int dstHeight = srcSizes[1];
                // Height is passed before width here.
                int sampleSize = BitmapUtils.calculateInSampleSize(height, width, dstWidth, dstHeight);
                // Sample size is an integer divisor; a 4000x3000 bitmap with size 2 gives
                // 2000x1500.
                int sampledWidth = width / sampleSize;
                int sampledHeight = height / sampleSize;
                if (sampledHeight != height || sampledWidth != width) {
                    Bitmap scaleBmp;
                    // Outside square mode, if the divided size fits within the target area, it is
                    // kept with its own proportions. Otherwise, including every square-mode case,
                    // the bitmap is scaled to exactly dstWidth x dstHeight.
                    if (sampledWidth * sampledHeight <= dstHeight * dstWidth && !isSquareMode) {
                        scaleBmp = Bitmap.createScaledBitmap(bmp, sampledWidth, sampledHeight, true);
                        bmp.recycle();
                        bmp = scaleBmp;
                    } else {
                        scaleBmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
                        bmp.recycle();
                        bmp = scaleBmp;
                    }
                }
                if (!bmp.isRecycled())
                    bmp.compress(Bitmap.CompressFormat.JPEG, isSquareMode ? 100 : 90, out);
                return filePath;
            }
        } catch (IOException e) {
            Logger.d("CaptureOp", "save Photo to album failed at IO.");
        } catch (OutOfMemoryError err) {
            Logger.d("CaptureOp", "save Photo to album failed at OOM.");
        } catch (IllegalArgumentException errGenerateBitmap) {
            Logger.d("CaptureOp", "cannot use a recycled source in createBitmap.");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the saved path, or null for null or empty data. Rotation comes before the square
     * crop so the crop applies to the upright image.
     */
    public static String processPhoto(byte[] data, int orientation, boolean isSquareMode, boolean isMirror, SignWaterMark signWaterMark) {
        if (data != null && data.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            // postScale runs after the rotation, so the flip is horizontal in the rotated frame.
            if (isMirror) matrix.postScale(-1, 1);
            // createBitmap can hand back bmp itself when no transform is needed, so bmp is
            // recycled only when a new bitmap was made.
            Bitmap mutableBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
            if (mutableBmp != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }

            if (isSquareMode) {
                // 裁成正方形
                int width = mutableBmp.getWidth();
                int squareEdge = Math.min(mutableBmp.getHeight(), width);
                // Keeps the top rows only: a 1080x1920 portrait becomes 1080x1080 from y=0. For a
                // landscape image the leftmost columns are kept, cropping to height x height from
                // x=0.
                Bitmap squareImg = Bitmap.createBitmap(mutableBmp, 0, 0, squareEdge, squareEdge, null, false);
                if (mutableBmp != squareImg && !mutableBmp.isRecycled()) {
                    mutableBmp.recycle();
                }
                mutableBmp = squareImg;
            }

            // Square-mode photos never get a watermark.
            if (!isSquareMode && signWaterMark != null) {
                mutableBmp = drawWatermark(mutableBmp, signWaterMark);
            }
            return saveBitmap(getSavePath(), mutableBmp, isSquareMode);
        }
        return null;
    }

    private static String getSavePath() {
        return NetworkPermissionUtil.createFilePath(NetworkPermissionUtil.getSaveDir(null));
    }

    /**
     * Short side over long side, so orientation does not matter: 1920x1080 and 1080x1920 both give
     * 0.5625.
     */
    private static float aspectRatio(int width, int height) {
        return Math.min(width, height) * 1.0f / Math.max(width, height);
    }

    /**
     * First looks for the largest size with exactly the preferred aspect ratio whose long side is
     * at most 2960 and short side at most 1440. Failing that, it picks the largest size within the
     * preferred pixel count, ignoring ratio. Returns null for a null or empty list or when neither
     * pass finds a size.
     */
    public static Camera.Size chooseCameraSize(List<Camera.Size> supportedSizes, int preferWidth, int preferHeight) {
        if (supportedSizes != null && supportedSizes.size() > 0) {
            final float preferRatio = aspectRatio(preferWidth, preferHeight);
            int idx = -1;
            int pixels = 0;
            Camera.Size selectSize;
            for (int i = 0, size = supportedSizes.size(); i < size; i++) {
                selectSize = supportedSizes.get(i);
                float ratio = aspectRatio(selectSize.width, selectSize.height);
                // Exact float comparison: with a 1920x1080 preference, 1280x720 matches while
                // 1280x960 (0.75) is skipped.
                if (ratio != preferRatio)
                    continue;

                int pix = selectSize.width * selectSize.height;
                // Ties are not skipped, so a later size with the same pixel count replaces an
                // earlier one.
                if (pix < pixels)
                    continue;

                if (Math.max(selectSize.width, selectSize.height) > 2960)
                    continue;

                if (Math.min(selectSize.width, selectSize.height) > 1440)
                    continue;

                pixels = selectSize.height * selectSize.width;
                idx = i;
            }

            if (idx != -1) {
                return supportedSizes.get(idx);
            } else {
                // idx is still -1 here, so the fallback pass starts fresh.
                pixels = 0;
                for (int i = 0; i < supportedSizes.size(); i++) {
                    selectSize = supportedSizes.get(i);
                    int pix = selectSize.height * selectSize.width;
                    if (pix < pixels)
                        continue;

                    if (pix > preferHeight * preferWidth)
                        continue;

                    if (Math.max(selectSize.width, selectSize.height) > 2960) {
                        continue;
                    }

                    // The short side is compared against preferWidth, which treats preferWidth as
                    // the short dimension.
                    if (Math.min(selectSize.width, selectSize.height) > preferWidth) {
                        continue;
                    }

                    pixels = selectSize.height * selectSize.width;
                    idx = i;
                }
                if (idx == -1)
                    return null;
                return supportedSizes.get(idx);
            }
        } else
            return null;
    }

    /**
     * Any cameraId other than the front constant returns 90 without querying the camera. For the
     * front camera, the display rotation is combined with the sensor orientation.
     */
    public static int calculateRotation(int rotation, int cameraId, boolean isMirror) {
        int degrees = 90;
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // With sensor orientation 270 and ROTATION_0 this gives 270; with mirroring it
                // becomes (360-270)%360=90. With ROTATION_90 it gives 0, and mirroring keeps it at
                // 0.
                degrees = (info.orientation + degrees) % 360;
                if (isMirror) {
                    degrees = (360 - degrees) % 360;
                }
            } else {
                // Subtracts the display rotation and adds 360 before the modulo so the result
                // stays in 0..359, e.g. orientation 90 with 180 gives 270.
                degrees = (info.orientation - degrees + 360) % 360;
            }
        }
        return degrees;
    }
}
