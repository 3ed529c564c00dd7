package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

/**
 * The sender's picture beside a message: one's own on the right, the colleague's (from the person
 * store) on the left; a tap on a colleague's picture opens their profile.
 */
public class MsgAvatarHolder {

    private final Activity activity;
    private final ImageView head;

    public MsgAvatarHolder(Activity activity, View itemView) {
        this.activity = activity;
        this.head = itemView.findViewById(R.id.iv_head);
    }

    public void bindAvatar(final RecMessageItem item, RecMessageItem previous, MsgDataSource dataSource,
                           int position, int count) {
        if (head == null) {
            return;
        }
        final boolean left = item.isLeftShow();
        final String personId = left ? item.fromUserId : Me.get().id;
        String photoUrl;
        if (left) {
            PersonDetail person = PersonCache.getInstance().getPersonDetail(personId);
            photoUrl = person != null ? person.photoUrl : null;
        } else {
            photoUrl = Me.get().photoUrl;
        }
        ImageLoader.loadAvatar(activity, photoUrl, head);
        head.setOnClickListener(left ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPersonInfoTracked(activity, personId);
            }
        } : null);
    }
}
