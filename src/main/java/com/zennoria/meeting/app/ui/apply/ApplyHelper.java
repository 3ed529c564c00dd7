package com.zennoria.meeting.app.ui.apply;

import android.text.TextUtils;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModelListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The host's list of attendees who asked to speak, newest last, and whether some of them have not
 * been looked at yet (the "unread" mark on the attendee button).
 */
public class ApplyHelper {

    public interface ApplyListener {
        void onListChanged(List<MeetingUserStatusModel> models);

        /**
         * @param clean true when every apply has been looked at
         */
        void onUnreadChanged(boolean clean);
    }

    private final MeetingViewModelListener meeting;
    private final List<MeetingUserStatusModel> applies = new ArrayList<>();
    private ApplyListener applyListener;
    private boolean clean = true;

    public ApplyHelper(MeetingViewModelListener meeting) {
        this.meeting = meeting;
    }

    public void setApplyListener(ApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    /**
     * A new apply; an attendee who asks again moves to the end of the list.
     */
    public void addApply(MeetingUserStatusModel model) {
        if (model == null || meeting.getMeetingModel() == null) {
            return;
        }
        remove(model.getUserId());
        model.setApplyMike(true);
        applies.add(model);
        notifyList();
        setClean(false);
    }

    public void cancelApply(MeetingUserStatusModel model) {
        if (model != null && remove(model.getUserId())) {
            notifyList();
            if (applies.isEmpty()) {
                setClean(true);
            }
        }
    }

    /**
     * The host has seen the applies (or is no longer the one to answer them): the list is dropped.
     */
    public void ignore() {
        if (!applies.isEmpty()) {
            applies.clear();
            notifyList();
        }
        setClean(true);
    }

    public void release() {
        applies.clear();
        applyListener = null;
    }

    /**
     * Time since the apply as minutes and seconds, e.g. "02:05".
     */
    public static String getElapsedTime(long localApplyTime) {
        long seconds = localApplyTime <= 0 ? 0
                : Math.max(0, (System.currentTimeMillis() - localApplyTime) / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private boolean remove(String userId) {
        boolean removed = false;
        for (Iterator<MeetingUserStatusModel> it = applies.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getUserId(), userId)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void notifyList() {
        if (applyListener != null) {
            applyListener.onListChanged(new ArrayList<>(applies));
        }
    }

    private void setClean(boolean clean) {
        if (this.clean != clean) {
            this.clean = clean;
            if (applyListener != null) {
                applyListener.onUnreadChanged(clean);
            }
        }
    }
}
