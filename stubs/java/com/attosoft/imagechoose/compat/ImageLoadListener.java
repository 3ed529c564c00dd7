// Stand-in for the attosoft image chooser compat library (com.attosoft.imagechoose.compat, not served by any registry):
// hears how loading an image into a view goes; each step is optional to handle.
package com.attosoft.imagechoose.compat;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {

    default void onLoadingStarted(String imageUri, View view) {
    }

    default void onLoadingFailed(String imageUri, View view) {
    }

    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    default void onLoadingCancelled(String imageUri, View view) {
    }
}
