package com.melvenix.android.ui.viewmodel;

/**
 * A presenter that follows its screen's life: the screen forwards each step (created, started,
 * resumed ... destroyed, its view ready or hidden) and the presenter does what it needs at that
 * step; steps it has nothing for do nothing.
 */
public interface LifecyclePresenter {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onDestroyView() {
    }

    /** The screen's view is built (its events may come now). */
    default void onViewReady() {
    }

    default void onViewHidden() {
    }

    /** Subscribes the presenter to the app's event bus. */
    default void registerBus() {
    }
}
