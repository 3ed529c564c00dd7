/*
 * Base class for emotion panels whose lifecycle, key and activity-result hooks all do nothing by
 * default, so subclasses override only what they need; onKeyDown returns false and leaves the key
 * unconsumed.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Intent;
import android.view.KeyEvent;

public abstract class EmotionPanelBase {

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onReset() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
    }

}
