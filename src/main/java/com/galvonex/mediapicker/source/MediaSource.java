/*
 * Base for paged media loaders: load returns one page as T, and getSourceName labels the source.
 */
package com.galvonex.mediapicker.source;

import com.galvonex.mediapicker.manage.GalleryMConfig;

public abstract class MediaSource<T> {

    public abstract T load(GalleryMConfig config, int page, int limit);

    public abstract String getSourceName();

}
