package com.dornemex.eas.eclite.commons;

import android.graphics.Bitmap;

import com.melvenix.android.image.ImageUtils;

/** Person photos as the lists show them. */
public class PhotoUtils {

	/** The photo with its corners rounded by an eighth of its width. */
	public static Bitmap polishListItemPhoto(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		return ImageUtils.toRoundCorner(photo, photo.getWidth() / 8);
	}
}
