package com.galvonex.resources.common;

import com.melvenix.client.R;

/** The file chooser's open-mode titles and icons, each the app R value of the resource of that name. */
public final class AppResources {

    private AppResources() {
    }

    public static final class StringRes2 {
        public static final int fe_yzj_file = R.string.fe_yzj_file;
        public static final int fe_local_file = R.string.fe_local_file;
    }

    public static final class DrawableRes2 {
        public static final int ic_cloudhub_file = R.drawable.ic_cloudhub_file;
        public static final int ic_local_file = R.drawable.ic_local_file;
    }
}
