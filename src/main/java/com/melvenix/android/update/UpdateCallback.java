package com.melvenix.android.update;

/**
 * Told when an update check or download ends without an update being installed. Codes as the
 * callers read them: 1, 2, 3/7, 5, 8, 9 show a message; 4 only closes the loading box.
 */
public interface UpdateCallback {

    void onUpdateFailed(int code);
}
