/*
 * Binds one live reservation row inside a shared contact-style list item, showing its title and a
 * formatted start time with a right arrow and no side icons. findViews sets the item's fixed
 * appearance once, and bindData fills the text for each row. A click on the whole item reports the
 * bound index to the listener.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.model.LiveReservationListItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.meeting.reservation.request.XVideoReservation;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.Date;
import java.util.List;

public class LiveReservationItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private CommonListItem commonListItem;
    private View dividerView;
    private ContactInfoHolder contactInfoHolder;

    private int mPos;
    private ItemClickListener clickListener;

    public LiveReservationItemHolder(final Activity activity, ViewGroup viewGroup, ItemClickListener listener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_member_item, viewGroup, false));
        clickListener = listener;
    }

    @Override
    public void findViews(View itemView) {
        commonListItem = (CommonListItem) itemView.findViewById(R.id.common_list_item);
        contactInfoHolder = commonListItem.getContactInfoHolder();
        // These visibility settings never change per row, so they are made once here rather than
        // on every bind.
        contactInfoHolder.setRightIconVisibility(View.GONE);
        contactInfoHolder.setLeftIconVisibility(View.GONE);
        contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
        dividerView=itemView.findViewById(R.id.iv_listview_divider);
        // Converts 12 dp to pixels through the application context to indent the divider from the
        // left edge.
        dividerView.setPadding(DisplayUtils.dip2px(MelvenixApplication.getContext(), 12),0,0,0);
        commonListItem.setOnClickListener(this);
    }

    public void setDividerVisible(boolean visible){
        // Guards against calls made before findViews has found the divider.
        if(dividerView==null){
            return;
        }
        dividerView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void bindData(List<ListItem> list, int index) {
        // Runs before the type check, so even non-reservation rows show their divider.
        setDividerVisible(true);
        ListItem listItem = list.get(index);
        if(!(listItem instanceof LiveReservationListItem)){
            return;
        }
        // The index is only updated for matching items, so a mismatched row keeps the previous
        // position for clicks.
        this.mPos = index;
        XVideoReservation reservation=((LiveReservationListItem) listItem).getReservation();
        contactInfoHolder.setTitle(reservation.title);
        // Date treats startTime as epoch milliseconds. The result is formatted and inserted into
        // the localized start-time template.
        contactInfoHolder.setSubtitle(DeviceUtils.getFormattedString(R.string.reservation_start_time_xx,
                new Object[]{DateFormatUtils.format(new Date(reservation.startTime),TimeFormatter.DATE_FORMAT)}));
    }

    @Override
    public void onClick(View v) {
        if (null != clickListener) {
            clickListener.onItemClick(v, mPos);
        }
    }
}
