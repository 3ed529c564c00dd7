/*
 * Keeps the list behind a participant adapter and sends it targeted payload notifications. Session
 * and volume updates first install the new map in the adapter, then notify only affected rows.
 * replaceList diffs the held list against new data and updates it in place, returning the diff for
 * the caller to dispatch.
 */
package com.zennoria.meeting.app.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingListUpdater {
    private static final String TAG = "a";
    private AbsConMikePayloadsAdapter adapter;


    private List<MeetingUserStatusModel> items;

    public MeetingListUpdater(AbsConMikePayloadsAdapter adapter, List<MeetingUserStatusModel> items) {
        this.adapter = adapter;
        this.items = items;
    }

    public void updateSessions(final Map<String, MeetingUserInfo> map) {
        adapter.setSessionMap(map);
        for (int i = 0; i < items.size(); i++) {
            MeetingUserStatusModel item = items.get(i);
            // The self row is always refreshed, because its entry is keyed by the local engine uid
            // rather than its own uid.
            if (map.containsKey(item.getUid()) || MeetingLifeCycleHelper.getInstance().isSelf(item.getUid())) {
                adapter.notifyItemChanged(i, AbsConMikePayloadsAdapter.payloadBundle("PAYLOAD_STAT"));
            }
        }
    }

    public void updateVolumes(VolumeMap map) {
        adapter.setVolumeMap(map);
        for (int i = 0; i < items.size(); i++) {
            MeetingUserStatusModel item = items.get(i);
            // Rows without audio keep their volume view unchanged.
            if (item.isHadAudio()) {
                adapter.notifyItemChanged(i, AbsConMikePayloadsAdapter.payloadBundle("PAYLOAD_VOLUME"));
            }
        }
    }

    public DiffUtil.DiffResult replaceList(List<MeetingUserStatusModel> newData) {
        ArrayList<MeetingUserStatusModel> result = new ArrayList<>(newData);
        // Computed before the list changes; for old [A, B] and new [B, C] the result removes A and
        // inserts C.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ConMikeDiffCallback(items, result));
        items.clear();
        items.addAll(result);
        return diff;
    }

    public int size() {
        return items.size();
    }
}
