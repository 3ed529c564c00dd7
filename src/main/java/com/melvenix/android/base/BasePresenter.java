package com.melvenix.android.base;

/** The presenter side of a screen's contract, working for views of type V. */
public interface BasePresenter<V> {
}
