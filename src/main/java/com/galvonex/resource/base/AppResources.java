package com.galvonex.resource.base;

import com.melvenix.client.R;

/**
 * The app's resource ids under the names the base layer uses; each kind is the app's R class of
 * that kind.
 */
public final class AppResources {

    private AppResources() {
    }

    public static class Colors extends R.color {
    }
}
