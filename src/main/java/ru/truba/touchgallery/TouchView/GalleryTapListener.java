package ru.truba.touchgallery.TouchView;

/**
 * Taps on a gallery page: onLongPress for a long press on the picture (its actions), onSingleTap for a single tap
 * (leave the page or toggle its bars). id is the page's position; objects carry the page's file.
 */
public interface GalleryTapListener {

    void onLongPress(int id, Object... objects);

    void onSingleTap(int id, Object... objects);
}
