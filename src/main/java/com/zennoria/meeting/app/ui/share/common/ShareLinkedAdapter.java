/*
 * Binds one linked user's tile in the share layout. It reuses the conference mic payload adapter's
 * binding and adds the user's name. It also gives the base class the view ids from this item
 * layout.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.content.Context;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter;

import java.util.List;

public class ShareLinkedAdapter extends AbsConMikePayloadsAdapter {
    private static final String TAG = ShareLinkedAdapter.class.getSimpleName();

    public ShareLinkedAdapter(Context context, List<MeetingUserStatusModel> data) {
        super(context, R2.Layout2.meeting_item_share_linked, data);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel stringMeetingUserInfoMap, int index) {
        // The base binding runs first, and the name text is set after it.
        super.convert(holder, stringMeetingUserInfoMap, index);
        Logger.d(TAG, "convert: " + index);
        holder.setText(R2.Id.meeting_item_share_linked_name, stringMeetingUserInfoMap.getPersonName());
    }

    @Override
    protected void loadAvatar(ImageView iv, String logo) {
        // The logo is loaded through the image loader, which is also given the rectangular avatar
        // drawable.
        ImageLoader.displayImage(getContext(), logo, iv, R2.Drawable2.meeting_rect_avatar);
    }

    @Override
    protected int getVideoContainerId() {
        return R2.Id.meeting_item_share_linked_vvc;
    }

    @Override
    protected int getCameraIconId() {
        // The avatar view is the one reported as the camera icon.
        return R2.Id.meeting_item_share_linked_avatar;
    }

    @Override
    protected int getStatViewId() {
        // This layout has no stat view id, so 0 is returned in its place.
        return 0;
    }

    @Override
    protected int getCallingViewId() {
        return R2.Id.meeting_item_share_linked_calling;
    }

    @Override
    protected int getVolumeViewId() {
        return R2.Id.meeting_item_share_linked_mvv;
    }
}
