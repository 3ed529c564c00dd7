package com.galvonex.meeting.live.busi.ing.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.BitmapUtils;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.LiveResource;

/**
 * One small video window of the live room: the video of a person who speaks (camera or shared
 * screen), with their avatar and name under it.
 */
public class LiveSubVideo extends FrameLayout {

    /** A tap on a window that shows a video: whose video and which source. */
    public interface OnVideoClickListener {
        void onVideoClick(String iden, int index);
    }

    private final MyILiveRootView rootView;
    private final ImageView avatarView;
    private final TextView nameView;
    private boolean creator;
    private boolean secondary;

    public LiveSubVideo(Context context) {
        this(context, null);
    }

    public LiveSubVideo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootView = new MyILiveRootView(context);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public MyILiveRootView getLiveRootView() {
        return rootView;
    }

    public void setOnClickVideoListener(final OnVideoClickListener listener) {
        setOnClickListener(v -> {
            if (rootView.isRendering()) {
                listener.onVideoClick(rootView.getIdentifier(), rootView.getVideoSrcType());
            }
        });
    }

    /** Shows the video; creator and secondary (a shared screen) say whose it is. */
    public void showVideo(VideoRenderParams params, boolean creator, boolean secondary) {
        this.creator = creator;
        this.secondary = secondary;
        setVisibility(VISIBLE);
        rootView.setVisibility(VISIBLE);
        rootView.render(params.getIdentifier(), params.getSrcType());
    }

    /** The window is free again. */
    public void close() {
        rootView.closeVideo();
        nameView.setText("");
        avatarView.setImageDrawable(null);
        setVisibility(GONE);
    }

    /** Who the window belongs to; visible false keeps the window hidden. */
    public void bindPersonInfo(LivePerson person, boolean visible, boolean creator, boolean secondary) {
        this.creator = creator;
        this.secondary = secondary;
        setVisibility(visible ? VISIBLE : GONE);
        if (person == null || person.getPersonDetail() == null) {
            return;
        }
        nameView.setText(person.getPersonDetail().name);
        ImageLoader.displayImage(getContext(), BitmapUtils.withSpec180Param(person.getPersonDetail().photoUrl),
                avatarView, LiveResource.LiveDrawable.common_img_people);
    }

    public boolean isCreator() {
        return creator;
    }

    public boolean isSecondary() {
        return secondary;
    }

    /** Turns the video by level quarter turns (the phone's rotation). */
    public void rotateVideo(int level) {
        rootView.setRotation(level * 90f);
    }

    /** The window's video is drawn over the main video. */
    public void setZOrderMediaOverlay(boolean overlay) {
        setZ(overlay ? 1f : 0f);
    }

    /** The page is away: the video stops showing but the window keeps its person. */
    public void hideVideo() {
        rootView.setVisibility(INVISIBLE);
    }

    public void resumeVideo() {
        rootView.setVisibility(VISIBLE);
        rootView.renderCurrent();
    }
}
