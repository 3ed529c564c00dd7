package com.galvonex.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvonex.ui.fragment.InviteExtfriendFragment;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.client.R;

/**
 * The "add friend" entry of the message and workbench menus: the invite-by-phone screen, whose
 * title bar button turns it to inviting external contacts from the phone's address book.
 */
public class CommonInviteActivity extends InviteColleagueActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView extfriendButton = mTitleBar.getInviteExtfriendBtn();
        extfriendButton.setVisibility(View.VISIBLE);
        extfriendButton.setText(R.string.contact_extfriends);
        extfriendButton.setOnClickListener(v -> showExtfriendInvite());
    }

    private void showExtfriendInvite() {
        findViewById(R.id.invite_name).setVisibility(View.GONE);
        findViewById(R.id.invite_phone).setVisibility(View.GONE);
        findViewById(R.id.invite_send).setVisibility(View.GONE);
        mTitleBar.getInviteExtfriendBtn().setVisibility(View.GONE);
        mTitleBar.setTopTitle(R.string.framework_invite_extfriend_title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_invite_extfriend, new InviteExtfriendFragment())
                .commitNow();
    }
}
