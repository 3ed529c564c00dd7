package com.galvonex.meeting.common.call;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * An incoming meeting call as the calling screen shows it: who calls (avatar, name, department),
 * the title and the colours and texts of the screen, and what accepting or refusing does. It
 * travels to the calling screen in its Intent.
 */
public interface IMeetingCalling extends Serializable {

    /** True when the calling screen closes by itself after a while without an answer. */
    boolean autoClose();

    String getAvatar();

    String getName();

    String getDepartment();

    String getTitle();

    String getYzjRoomId();

    int getNameColor();

    int getTitleColor();

    int getControlTextColor();

    int getForeBackground();

    int getRejectTextResId();

    /** Accepts: joins the meeting. */
    void join(FragmentActivity activity);

    /** Refuses; returns true when the refusal was handled (e.g. told to the server). */
    boolean reject(FragmentActivity activity);
}
