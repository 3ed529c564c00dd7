package com.galvonex.face.util.photo;

/**
 * Size a captured photo is saved at: the longer edge at most 1280 px (a square face photo at most
 * 640 px), the aspect ratio kept.
 */
final class SizeCalculator {

    private static final int MAX_EDGE = 1280;
    private static final int MAX_SQUARE_EDGE = 640;

    private SizeCalculator() {
    }

    /** {width, height} to scale a width x height image to. */
    static int[] getTargetSize(int width, int height, boolean isSquareMode) {
        int max = isSquareMode ? MAX_SQUARE_EDGE : MAX_EDGE;
        int longer = Math.max(width, height);
        if (longer <= max || longer == 0) {
            return new int[]{width, height};
        }
        float scale = max / (float) longer;
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }
}
