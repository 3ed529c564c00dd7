package com.galvonex.userdetail;

import com.galvonex.account.login.activity.SetNameAndPhotoActivity;

/**
 * The user's own profile (opened from the drawer's header and from pages, "goToPersonView"): the
 * name is edited, kept on the server and in the stored profile, and RESULT_OK tells the opener to
 * redraw it.
 */
public class SetProfileActivity extends SetNameAndPhotoActivity {
}
