/*
 * Holds the views of one member row. bind shows the person's avatar, loaded from the photo URL
 * with the 180 size parameter and a placeholder, together with their name. The other setters let
 * an adapter configure the avatar overlay and the action button for each row.
 */
package com.galvonex.meeting.live.busi.member;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.BitmapUtils;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.R;
import com.galvonex.utils.ClickUtils;

public class MemberViewHolder extends RecyclerView.ViewHolder {
    /**
     * InvitedAdapter inflates rows from this layout.
     */
    public static final int layoutId = R.layout.meeting_item_member;

    private ImageView avatarView;
    private TextView avatarForeground;
    private TextView nameView;
    private ImageView actionView;
    /**
     * Used only for the image loader in bind.
     */
    private Context context;

    public MemberViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        avatarView = (ImageView) itemView.findViewById(R.id.meeting_item_member_avatar);
        avatarForeground = (TextView) itemView.findViewById(R.id.meeting_item_member_avatar_foreground);
        nameView = (TextView) itemView.findViewById(R.id.meeting_item_member_name);
        actionView = (ImageView) itemView.findViewById(R.id.meeting_item_member_action);
    }

    /**
     * Sets only the avatar and name; overlay, action visibility and click handling are left to the
     * adapter.
     */
    public void bind(LivePerson livePerson) {
        ImageLoader.display(context
                , BitmapUtils.withSpec180Param(livePerson.getPersonDetail().photoUrl),
                avatarView,
                R.drawable.common_img_people);
        nameView.setText(livePerson.getPersonDetail().name);
    }

    public void setActionClickListener(ClickUtils.ClickListener listener) {
        ClickUtils.setClickListener(actionView, listener);
    }

    /**
     * The flag works in reverse on the overlay: true hides it (GONE) and false shows it.
     * InvitedAdapter passes true for joined rows, so their overlay is hidden.
     */
    public void setForegroundVisible(boolean visible) {
        avatarForeground.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setActionIcon(int drawableId) {
        actionView.setImageResource(drawableId);
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public void setActionVisibility(int visible) {
        actionView.setVisibility(visible);
    }
}
