/*
 * Base page type whose lifecycle and result callbacks all default to no-ops, so subclasses
 * override only what they need.
 */
package com.galvonex.meeting.audio.ui2;

import android.content.Intent;

public abstract class AudioPageBase {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onDestroyView() {
    }
}
