package ru.truba.touchgallery.TouchView;

/**
 * Taps on a gallery page: c for a long press on the picture (its actions), d for a single tap
 * (leave the page or toggle its bars). id is the page's position; objects carry the page's file.
 */
public interface c {

    void c(int id, Object... objects);

    void d(int id, Object... objects);
}
