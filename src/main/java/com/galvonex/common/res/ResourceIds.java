package com.galvonex.common.res;

import com.melvenix.client.R;

/**
 * The app's resource ids under the names the lower layers use; each kind is the app's R class of
 * that kind.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static class color extends R.color {
    }

    public static class dimen extends R.dimen {
    }

    public static class drawable extends R.drawable {
    }

    public static class id extends R.id {
    }

    public static class layout extends R.layout {
    }

    public static class string extends R.string {
    }

    public static class style extends R.style {
    }

}
