package com.galvonex.module.res;

import com.melvenix.client.R;

/**
 * The app's resource ids under the names the search module uses; each kind is the app's R class of
 * that kind.
 */
public final class AppResource {

    private AppResource() {
    }

    public static class layout extends R.layout {
    }

    public static class id extends R.id {
    }

    public static class string extends R.string {
    }

    public static class drawable extends R.drawable {
    }

    public static class color extends R.color {
    }
}
