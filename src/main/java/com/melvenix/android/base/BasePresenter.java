package com.melvenix.android.base;

/** The presenter side of a screen's contract, working for views of type V. */
public interface BasePresenter<V> {

    /** Called when the screen is ready: a presenter reads its screen's intent or loads here. */
    default void start() {
    }

    /** A result handed to the page; a page that takes one overrides it. */
    default void onResult(Object result) {
    }
}
