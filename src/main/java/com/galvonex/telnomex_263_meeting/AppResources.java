package com.galvonex.telnomex_263_meeting;

import com.melvenix.client.R;

/**
 * The resources of the phone-meeting person chooser, each the app R value of the resource of that name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class id {
        public static final int contact_name_tv = R.id.contact_name_tv;
        public static final int contact_phone_tv = R.id.contact_phone_tv;
    }

    public static final class layout {
        public static final int adapter_choose_person_layout = R.layout.adapter_choose_person_layout;
    }
}
