/*
 * Binds participant tiles in a list and refreshes only the parts that change through Bundle
 * payloads. A full bind updates camera, microphone, calling marker and stat label; a partial bind
 * reads each payload Bundle's keys and runs only the matching updates. Video goes through the
 * lifecycle helper's RTC engine, with each container tagged by the uid it shows. Volume and stat
 * text come from maps that callers replace through the setters. Subclasses supply view ids, with 0
 * turning a feature off, and avatar loading.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.SmallMeetingVolumeView;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsConMikePayloadsAdapter extends CommonPayloadsAdapter<MeetingUserStatusModel> {

    private static final String TAG = AbsConMikePayloadsAdapter.class.getSimpleName();
    /**
     * When false, every stat label is hidden regardless of session data.
     */
    private boolean namesEnabled = true;
    private VolumeMap volumeMap = new VolumeMap();
    /**
     * Keyed by uid; read by updateStat and replaced wholesale by setSessionMap.
     */
    private Map<String, MeetingUserInfo> sessionMap = new HashMap<>();


    public AbsConMikePayloadsAdapter(Context context, int layoutId, List<MeetingUserStatusModel> data) {
        super(context, layoutId, data);
    }

    protected abstract void loadAvatar(ImageView imageView, String url);

    protected boolean usesSurfaceView() {
        return true;
    }

    protected abstract int getVideoContainerId();

    protected abstract int getCameraIconId();

    protected abstract int getStatViewId();

    protected abstract int getCallingViewId();

    protected abstract int getVolumeViewId();

    /**
     * Returning true leaves the video container and icon as they were for this bind.
     */
    protected boolean shouldSkipCamera(ViewHolder holder, MeetingUserStatusModel meetingUserStatusModel) {
        return false;
    }

    public void setNamesEnabled(boolean enabled) {
        namesEnabled = enabled;
        // Only turning names off pushes a stat payload to every row, so the labels hide at once.
        if (!enabled) {
            notifyItemRangeChanged(0, getDatas().size(), payloadBundle("PAYLOAD_STAT"));
        }
    }

    public static Bundle payloadBundle(String key) {
        Bundle bundle = new Bundle();
        // The value is unused; convertPayloads checks only whether the key is present.
        bundle.putString(key, "");
        return bundle;
    }

    protected void onExtraPayload(ViewHolder holder, MeetingUserStatusModel item, int position, @NonNull Bundle bundle) {
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel item, int position) {
        Logger.d(TAG, "convert: " + position);
        updateCamera(holder, item);
        updateMike(holder, item, false);
        updateCalling(holder, item);
        updateStat(holder, item);
    }

    @Override
    protected final void convertPayloads(ViewHolder holder, MeetingUserStatusModel item, int position, @NonNull List<Object> payloads) {
        Logger.d(TAG, "convert payload: " + position + "|");
        // RecyclerView may merge several payloads into one bind, so each Bundle is handled in
        // turn. A Bundle can carry several keys, and non-Bundle payloads are ignored.
        for (Object payload : payloads) {
            if (!(payload instanceof Bundle)) {
                continue;
            }
            Bundle bundle = (Bundle) payload;
            if (bundle.containsKey("PAYLOAD_MIKE")) {
                updateMike(holder, item, true);
            }
            if (bundle.containsKey("PAYLOAD_CAMERA")) {
                updateCamera(holder, item);
            }
            if (bundle.containsKey("PAYLOAD_CALLING")) {
                // The camera update runs too, so a calling change re-renders video or avatar as
                // well.
                updateCalling(holder, item);
                updateCamera(holder, item);
            }
            if (bundle.containsKey("PAYLOAD_VOLUME")) {
                updateVolumeLevel(holder, item, true);
            }
            if (bundle.containsKey("PAYLOAD_STAT")) {
                updateStat(holder, item);
            }

            // Runs for each Bundle, whatever keys it held, so subclasses can handle their own
            // payload keys.
            onExtraPayload(holder, item, position, bundle);
        }
    }

    private void updateCamera(ViewHolder holder, MeetingUserStatusModel item) {
        // A subclass opts out of camera handling by returning 0 for either id.
        if (getVideoContainerId() == 0 || getCameraIconId() == 0) {
            return;
        }
        VideoViewContainer newContainer = holder.getView(getVideoContainerId());
        ImageView icon = holder.getView(getCameraIconId());
        String uid = item.getUid();
        boolean isNotSelf = MeetingLifeCycleHelper.getInstance().isNotSelf(uid);
        Logger.d(TAG, "updateCamera: " + uid + "|" + isNotSelf);
        if (shouldSkipCamera(holder, item)) {
            return;
        }
        if (item.isShowVideoView()) {
            // The tag holds the uid last rendered into this container; a recycled row showing
            // another uid is closed before the new one renders.
            if (newContainer.getTag() == null || !TextUtils.equals(uid, (String) newContainer.getTag())) {
                newContainer.close();
            }
            MeetingLifeCycleHelper.getInstance().getRtcEngine().renderVideo(newContainer.ensureSurfaceView(usesSurfaceView()),
                    uid,
                    1, isNotSelf);
            newContainer.setTag(uid);
            icon.setVisibility(View.GONE);
        } else {
            // With video off, the stream is released, the container emptied and untagged, and the
            // avatar shown in its place.
            MeetingLifeCycleHelper.getInstance().getRtcEngine().releaseVideo(null, uid, isNotSelf);
            newContainer.close();
            newContainer.setTag(null);
            icon.setVisibility(View.VISIBLE);
            loadAvatar(icon, item.getPersonAvatar());
        }
    }

    private void updateMike(ViewHolder holder, MeetingUserStatusModel item, boolean animation) {
        SmallMeetingVolumeView videoVolumeView = holder.getView(getVolumeViewId());
        // animation is false on a full bind and true on a mike payload.
        videoVolumeView.bindVolume(item, animation, volumeMap);
    }

    private void updateCalling(ViewHolder holder, MeetingUserStatusModel item) {
        if (getCallingViewId() == 0) {
            return;
        }
        holder.setVisible(getCallingViewId(), item.isCalling());
    }

    private void updateVolumeLevel(ViewHolder holder, MeetingUserStatusModel item, boolean withAnimation) {
        SmallMeetingVolumeView videoVolumeView = holder.getView(getVolumeViewId());
        videoVolumeView.updateVolume(item, withAnimation, volumeMap);
    }

    private void updateStat(ViewHolder holder, MeetingUserStatusModel item) {
        if (getStatViewId() == 0) {
            return;
        }
        if (namesEnabled) {
            // The local participant's session entry is keyed by the engine's local uid, not the
            // row uid, so self rows are looked up differently.
            MeetingUserInfo info = MeetingLifeCycleHelper.getInstance().isSelf(item.getUid())
                    ? sessionMap.get(MeetingLifeCycleHelper.getInstance().getRtcEngine().getLocalUid())
                    : sessionMap.get(item.getUid());
            if (info != null) {
                holder.setVisible(getStatViewId(), true)
                        .setText(getStatViewId(), info.getStatText());
                return;
            }
        }
        // Reached when names are off or no session entry exists for the uid.
        holder.setVisible(getStatViewId(), false);
    }

    public void setSessionMap(@NonNull Map<String, MeetingUserInfo> sessionMap) {
        this.sessionMap = sessionMap;
    }

    public void setVolumeMap(@NonNull VolumeMap volumeMap) {
        this.volumeMap = volumeMap;
    }
}
