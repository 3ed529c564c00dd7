package com.melvenix.android.base;

/** The view side of a page contract; a presenter talks to its page through it. */
public interface BaseView {
}
