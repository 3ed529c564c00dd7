// Stand-in for the app's Glide transformation library (package "transformations"), which no
// registry serves: rounds the picture's corners like a chat bubble. Type 0 is a bubble on the
// left (its top-left corner, where the bubble points, stays nearly square), 1 one on the right
// (top-right corner), any other type rounds all four corners alike.
package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class BubbleCornersTransformation extends BitmapTransformation {

    private final int radius;
    private final int type;

    public BubbleCornersTransformation(Context context, int radius, int type) {
        this.radius = radius;
        this.type = type;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        float r = radius;
        float pointed = radius / 4f;
        switch (type) {
            case 0:
                return TransformationUtils.roundedCorners(pool, toTransform, pointed, r, r, r);
            case 1:
                return TransformationUtils.roundedCorners(pool, toTransform, r, pointed, r, r);
            default:
                return TransformationUtils.roundedCorners(pool, toTransform, radius);
        }
    }

    private String id() {
        return getClass().getName() + "/" + radius + "/" + type;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BubbleCornersTransformation && ((BubbleCornersTransformation) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
