// Stand-in for the app's Glide transformation library (package "transformations"), which no
// registry serves: scales the picture to fill the target size and crops what overflows.
package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CenterCropTransformation extends BitmapTransformation {

    /** Fixed output size; 0 means the size that the target asks for. */
    private final int width;
    private final int height;

    public CenterCropTransformation(Context context) {
        this(context, 0, 0);
    }

    public CenterCropTransformation(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = width > 0 ? width : outWidth;
        int h = height > 0 ? height : outHeight;
        return TransformationUtils.centerCrop(pool, toTransform, w, h);
    }

    private String id() {
        return "transformations.CenterCropTransformation/" + width + "/" + height;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropTransformation && ((CenterCropTransformation) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
