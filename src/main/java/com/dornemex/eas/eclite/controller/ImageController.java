package com.dornemex.eas.eclite.controller;

import android.graphics.Point;

/**
 * Sizes in which chat images are fetched, and what names one image of a message.
 */
public class ImageController {

	/** The largest size an image is fetched and kept in. */
	public static final Point MAX_IMAGE_SIZE = new Point(1280, 1280);
	/** The thumbnail size of the chat list. */
	public static final Point SmallSize = new Point(180, 180);

	/** An image of a message, in the size asked for (0: as it is). */
	public static class Image {
		public String msgId;
		public int isGif;
		public int width;
		public int height;
	}
}
