/*
 * Loads the current meeting rooms for the meeting list. getConfig makes a synchronous rooms
 * request. It fills in each room's creator details from the person repository, wraps each room as
 * a NewMeetingItem, and uses the first room as the banner. A failed request, a null response or a
 * null result gives the empty MeetingData instead.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.action.MeetingListProvider;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class MeetingListLoader implements MeetingListProvider {

    @Override
    public MeetingListProvider.MeetingData getConfig() {
        //会议列表加载
        RoomBannerItem bannerItem = null;
        // Blocking call, so getConfig must run off the main thread.
        Response<List<RoomModel>> response = MeetingRequests.getRooms();

        if (response != null && response.isSuccess() && response.getResult() != null) {
            List<RoomModel> models = response.getResult();
            List<AbsMeetingItem> items = new ArrayList<>();
            //映射为固定model
            for (RoomModel model : models) {
                // The person detail is looked up by creator id and stored on the model before
                // wrapping, so items and banner share it.
                model.setPersonDetail(MeetingCallbackRegistry.getInstance().getPersonRepository()
                        .getPerson(model.getCreatorUserId()));
                items.add(new NewMeetingItem(model));

                // Only the first room becomes the banner. A successful but empty list gives a null
                // banner with an empty item list, not createEmpty.
                if (bannerItem == null) {
                    bannerItem = new RoomBannerItem(model);
                }
            }
            //会议数据构建
            return new MeetingListProvider.MeetingData(bannerItem, items);
        }

        return MeetingListProvider.MeetingData.createEmpty();
    }

    @Override
    public int getType() {
        return 102;
    }
}
