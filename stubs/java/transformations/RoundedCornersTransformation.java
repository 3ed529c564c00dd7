// Stand-in for the app's Glide transformation library (package "transformations"), which no
// registry serves: rounds the picture's corners.
package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /** Which corners are rounded. */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        float r = radius;
        switch (cornerType) {
            case TOP:
                return TransformationUtils.roundedCorners(pool, toTransform, r, r, 0, 0);
            case BOTTOM:
                return TransformationUtils.roundedCorners(pool, toTransform, 0, 0, r, r);
            case LEFT:
                return TransformationUtils.roundedCorners(pool, toTransform, r, 0, 0, r);
            case RIGHT:
                return TransformationUtils.roundedCorners(pool, toTransform, 0, r, r, 0);
            default:
                return TransformationUtils.roundedCorners(pool, toTransform, radius);
        }
    }

    private String id() {
        return "transformations.RoundedCornersTransformation/" + radius + "/" + margin + "/" + cornerType;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
