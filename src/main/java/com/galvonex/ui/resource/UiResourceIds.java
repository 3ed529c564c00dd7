package com.galvonex.ui.resource;

import com.melvenix.client.R;

/**
 * The app's resource ids under the names the UI widgets use; each kind is the app's R class of
 * that kind.
 */
public final class UiResourceIds {

    private UiResourceIds() {
    }

    public static class AnimIds extends R.anim {
    }

    public static class ElementIds extends R.id {
    }

    public static class LayoutIds extends R.layout {
    }

    public static class StringIds extends R.string {
    }
}
