package com.galvonex.resources.common;

import com.melvenix.client.R;

/**
 * The app's resource ids under the names the common layer uses; each kind is the app's R class of
 * that kind.
 */
public final class AppResources {

    private AppResources() {
    }

    public static class StringRes2 extends R.string {
    }

    public static class DrawableRes2 extends R.drawable {
    }
}
