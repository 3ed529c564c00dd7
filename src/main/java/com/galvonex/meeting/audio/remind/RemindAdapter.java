/*
 * Binds PersonDetail entries to remind-list rows, each showing one contact in a CommonListItem.
 * Setup that is the same for every row runs once per view holder in onViewHolderCreated. convert
 * fills in the name, job title, external flag and avatar each time a row is bound to a position.
 */
package com.galvonex.meeting.audio.remind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class RemindAdapter extends CommonAdapter<PersonDetail> {

    public RemindAdapter(Context context, List<PersonDetail> data) {
        super(context, AudioMeetingConstants.LayoutResources.meeting_audio_item_remind, data);
    }

    /**
     * Hiding the extra view here does it once per holder instead of on every bind. convert never
     * touches that view, so it stays hidden when rows are reused.
     */
    @Override
    public void onViewHolderCreated(ViewHolder holder, View convertView) {
        super.onViewHolderCreated(holder, convertView);
        CommonListItem clItem = (CommonListItem) holder.getView(AudioMeetingConstants.IdResources.meeting_audio_item_remind_cli);
        clItem.getContactInfoHolder().setExtraViewVisibility(View.GONE);
    }

    @Override
    protected void convert(ViewHolder holder, PersonDetail item, int position) {
        CommonListItem clItem = (CommonListItem) holder.getView(AudioMeetingConstants.IdResources.meeting_audio_item_remind_cli);
        ContactInfoHolder infoHolder = clItem.getContactInfoHolder();
        infoHolder.setName(item.name);
        // A null or empty job title shows the placeholder string instead of a blank line.
        infoHolder.setJobTitle((TextUtils.isEmpty(item.jobTitle) ? DeviceUtils.getStringById(AudioMeetingConstants.StringResources.meeting_audio_jobtitle_undefine) : item.jobTitle));
        infoHolder.setExtPersonVisibility(item.isExtPerson() ? View.VISIBLE : View.GONE);

        // Requests the photo URL sized to 180, not the full-size image.
        String url = ImageLoader.getSizedUrl(item.photoUrl, 180);
        ImageLoader.loadImage(AppContextHolder.getAppContext(), url, infoHolder.getAvatarView());
    }

}
