package com.galvonex.contact;

import com.melvenix.android.ui.activity.InviteColleagueActivity;

/** The "add friend" entry of the message and workbench menus: the invite-by-phone screen. */
public class CommonInviteActivity extends InviteColleagueActivity {
}
