/*
 * Lets DiffUtil compare two snapshots of the audio grid's models. Row identity comes from equals.
 * Content equality and change payloads come from comparing each item's MeetingUserStatusModel with
 * a comparator chosen by item type: con-mike, guest and hand-up items each have their own. Two
 * stubs always count as unchanged, and a pair of different kinds always counts as changed.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.ui.main.audio.data.AudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeAudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.GuestAudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.HandUpAudioItem;

import java.util.ArrayList;
import java.util.List;

public class AudioDiffCallback extends DiffUtil.Callback {

    private List<AudioAdapterModel> oldList;
    private List<AudioAdapterModel> newList;

    public AudioDiffCallback(
            List<AudioAdapterModel> oldList,
            List<AudioAdapterModel> newList) {
        // Both lists are copied, so the diff keeps comparing the same snapshot even if the caller
        // later clears or refills the lists it passed in.
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity rests entirely on the models' equals, so whatever equals compares decides
        // whether a row is updated in place or removed and re-inserted.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        AudioAdapterModel oldModel = oldList.get(oldItemPosition);
        AudioAdapterModel newModel = newList.get(newItemPosition);

        // Two stubs that already matched by identity are always reported as unchanged, so the diff
        // never rebinds them.
        if (oldModel instanceof AudioStubModel && newModel instanceof AudioStubModel) {
            return true;
        }

        // Each user-item type compares only the status fields its own comparator covers. For
        // example, two ConMikeAudioItems whose con-mike status is equal give true, and the row is
        // left alone even if other fields differ.
        if (oldModel instanceof ConMikeAudioItem && newModel instanceof ConMikeAudioItem) {
            return ((ConMikeAudioItem) oldModel).getMeetingUserStatusModel()
                    .equalConMikeStatus(
                            ((ConMikeAudioItem) newModel).getMeetingUserStatusModel()
                    );
        } else if (oldModel instanceof GuestAudioItem && newModel instanceof GuestAudioItem) {
            return ((GuestAudioItem) oldModel).getMeetingUserStatusModel()
                    .equalGuestStatus(
                            ((GuestAudioItem) newModel).getMeetingUserStatusModel()
                    );
        } else if (oldModel instanceof HandUpAudioItem && newModel instanceof HandUpAudioItem) {
            return ((HandUpAudioItem) oldModel).getMeetingUserStatusModel()
                    .equalHandUpStatus(
                            ((HandUpAudioItem) newModel).getMeetingUserStatusModel()
                    );
        } else {
            // A stub paired with a user item, or two different user-item types, always counts as
            // changed.
            return false;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        AudioAdapterModel oldModel = oldList.get(oldItemPosition);
        AudioAdapterModel newModel = newList.get(newItemPosition);

        // DiffUtil calls this only for pairs that matched by identity but differ in content. The
        // per-type payload reaches the adapter's onBindViewHolder payload list instead of forcing
        // a full rebind.
        if (oldModel instanceof ConMikeAudioItem && newModel instanceof ConMikeAudioItem) {
            return ((ConMikeAudioItem) oldModel).getMeetingUserStatusModel()
                    .getConMikePayload(
                            ((ConMikeAudioItem) newModel).getMeetingUserStatusModel()
                    );
        } else if (oldModel instanceof GuestAudioItem && newModel instanceof GuestAudioItem) {
            return ((GuestAudioItem) oldModel).getMeetingUserStatusModel()
                    .getGuestPayload(
                            ((GuestAudioItem) newModel).getMeetingUserStatusModel()
                    );
        } else if (oldModel instanceof HandUpAudioItem && newModel instanceof HandUpAudioItem) {
            return ((HandUpAudioItem) oldModel).getMeetingUserStatusModel()
                    .getHandUpPayload(
                            ((HandUpAudioItem) newModel).getMeetingUserStatusModel()
                    );
        } else {
            // Any other pairing returns a non-null Bundle whose PAYLOAD_TYPE entry is an empty
            // string.
            Bundle bundle = new Bundle();
            bundle.putString("PAYLOAD_TYPE", "");
            return bundle;
        }
    }
}
