/*
 * Supplies meeting data for some numeric type: a banner plus a list of items, or an error marker
 * when nothing could be loaded.
 */
package com.galvonex.meeting.common.action;

import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import java.util.Collections;
import java.util.List;

public interface MeetingListProvider {

    MeetingData getConfig();

    int getType();

    class MeetingData {
        SingleMeetingBanner banner;
        List<AbsMeetingItem> items;
        private boolean error;

        /**
         * Only reachable through createEmpty; it marks the result as an error with an empty item
         * list and a null banner.
         */
        private MeetingData() {
            error = true;
            items = Collections.emptyList();
        }

        public MeetingData(SingleMeetingBanner banner, List<AbsMeetingItem> items) {
            this.banner = banner;
            this.items = items;
        }

        public static MeetingData createEmpty() {
            return new MeetingData();
        }

        public SingleMeetingBanner getBanner() {
            return banner;
        }

        public List<AbsMeetingItem> getItems() {
            return items;
        }

        /**
         * True when the banner or the items are missing or the list has no entries, so an error
         * result is always empty too.
         */
        public boolean isEmpty() {
            if (banner == null || items == null || items.isEmpty()) {
                return true;
            }
            return false;
        }

        public boolean isError() {
            return error;
        }
    }
}
