package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import android.content.Intent;

/**
 * Receives the activity's results; returns true when it consumed the result.
 */
public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
