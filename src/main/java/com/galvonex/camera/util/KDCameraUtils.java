package com.galvonex.camera.util;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/** Picks the camera's modes and sizes for a preview surface. */
public final class KDCameraUtils {

    private KDCameraUtils() {
    }

    public static boolean isSupported(List<String> values, String value) {
        return values != null && values.contains(value);
    }

    public static boolean isFormatSupported(List<Integer> formats, int format) {
        return formats != null && formats.contains(format);
    }

    /** The preview size closest in shape to the surface (portrait surface, landscape sensor), largest first on ties. */
    public static Camera.Size getOptimalPreviewSize(Camera.Parameters params, Point surface) {
        return closest(params.getSupportedPreviewSizes(), surface.x, surface.y, Integer.MAX_VALUE);
    }

    public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int surfaceW, int surfaceH) {
        return closest(sizes, surfaceW, surfaceH, Integer.MAX_VALUE);
    }

    /**
     * A video size no taller than maxHeight (the screen) whose shape is closest to the surface; the
     * preview sizes stand in when the camera names no video sizes, or none fits.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes,
                                                  int surfaceW, int surfaceH, int maxHeight, int minWidth, boolean wide) {
        List<Camera.Size> sizes = videoSizes != null && !videoSizes.isEmpty() ? videoSizes : previewSizes;
        Camera.Size best = closest(sizes, surfaceW, surfaceH, maxHeight);
        return best != null ? best : closest(previewSizes, surfaceW, surfaceH, Integer.MAX_VALUE);
    }

    private static Camera.Size closest(List<Camera.Size> sizes, int surfaceW, int surfaceH, int maxHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double target = surfaceW > 0 && surfaceH > 0
                ? Math.max(surfaceW, surfaceH) / (double) Math.min(surfaceW, surfaceH) : 4.0 / 3;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.min(size.width, size.height) > maxHeight) {
                continue;
            }
            double ratio = Math.max(size.width, size.height) / (double) Math.min(size.width, size.height);
            double diff = Math.abs(ratio - target);
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
