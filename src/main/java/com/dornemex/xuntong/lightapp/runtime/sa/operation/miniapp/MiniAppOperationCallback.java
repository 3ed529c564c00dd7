package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

/**
 * The mini-app container as its operations see it: the page shown, and starting the container
 * afresh (after the app's package was updated).
 */
public interface MiniAppOperationCallback {
    String getCurrentUrl();

    void relaunch();
}
