/*
 * Singleton that holds live meeting state: the current share, the con-mike link, the main camera
 * user, mute-all, the grid column count and a MeetingPersonSyncHelper. The share and con-mike
 * sub-states post ShareEventPoster events only when their owner or user actually changes, so
 * listeners see transitions rather than every update. getInstance creates the object on first use;
 * release frees childState and drops the instance, so the next getInstance starts with defaults.
 * Checks against the user's device and online status go through MeetingLifeCycleHelper.
 */
package com.zennoria.meeting.app.ui.main;

import android.text.TextUtils;

import com.melvenix.android.util.ToastUtil;
import com.galvonex.context.AppContextHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.LocalDeviceHelper;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster;

/**
 * 会议中信息状态
 */
public class MeetingState {
    private static final String TAG = "c";
    private static MeetingState instance;

    public MeetingPersonSyncHelper childState = new MeetingPersonSyncHelper();
    public ShareState shareState = new ShareState();
    public ConMikeState conMikeState = new ConMikeState();
    public MainUserState mainUserState = new MainUserState();
    /**
     * Defaults to false until setMuteAll is called.
     */
    private boolean muteAll;
    /** Told once a link (con-mike) request of this user failed. */
    public final LinkFailTip linkFailTip = new LinkFailTip();

    public static class LinkFailTip {
        public void show() {
            // Uses the application context, so the toast does not depend on any activity.
            ToastUtil.show(AppContextHolder.getAppContext(), R.string.meeting_toast_link_fail);
        }
    }

    /**
     * A link of this user is under way: the mike is opening and the link not yet answered.
     */
    public boolean isLinking() {
        LocalDeviceHelper deviceHelper = MeetingLifeCycleHelper.getInstance().getDeviceHelper();
        // Returns false when there is no device helper, not only when the mike is idle.
        return deviceHelper != null && deviceHelper.isMikeOpening();
    }

    /**
     * 分享信息状态
     */
    public static class ShareState {
        public String shareId;
        public String ownerUserId;
        /**
         * Starts as an empty string, not null, so it can be shown before any status arrives.
         */
        public String statusText = "";
        public int currentIndex;
        public String pendingData;

        public boolean isOwnerOnline() {
            return MeetingLifeCycleHelper.getInstance().isUserOnline(ownerUserId);
        }

        public void clearPending() {
            // Sets an empty string rather than null.
            this.pendingData = "";
        }

        /**
         * 重置当前分享状态
         */
        public void reset() {
            // The change event is posted only if an owner was set, so a second reset posts
            // nothing; shareId and currentIndex are cleared in both cases, while statusText and
            // pendingData are kept.
            if (!TextUtils.isEmpty(ownerUserId)) {
                this.ownerUserId = null;
                ShareEventPoster.INSTANCE.postShareChanged(false, true);
            }
            this.shareId = null;
            currentIndex = 0;
        }

        public boolean isActive() {
            return shareId != null;
        }

        public void updateStatus(String userId, String statusText) {
            // TextUtils.equals treats two nulls as equal, so with no owner a null userId still
            // updates the text and posts it.
            if (TextUtils.equals(userId, ownerUserId)) {
                this.statusText = statusText;
                ShareEventPoster.INSTANCE.postShareFileUserName(statusText);
            }
        }

        public boolean matches(String userId, String shareId) {
            return TextUtils.equals(shareId, this.shareId) && TextUtils.equals(userId, ownerUserId);
        }

        public void startShare(String shareId, String ownerUserId, int currentIndex) {
            // The event fires only when the owner differs: moving from share A to share B by the
            // same owner changes shareId and currentIndex but posts nothing.
            boolean hasOwnerUserChanged = !TextUtils.equals(this.ownerUserId, ownerUserId);
            if (hasOwnerUserChanged) {
                this.ownerUserId = ownerUserId;
                ShareEventPoster.INSTANCE.postShareChanged(true, true);
            }
            this.shareId = shareId;
            this.currentIndex = currentIndex;
        }
    }

    /**
     * conmike信息状态管理
     */
    public static class ConMikeState {
        public String uid;

        public String mikeStatus;

        public String userId;

        /**
         * 重置当前连麦作用
         */
        public void reset() {
            // The event is posted only if either id was set; mikeStatus is left as it was.
            if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(uid)) {
                this.userId = null;
                this.uid = null;
                ShareEventPoster.INSTANCE.postShareChanged(false, false);
            }
        }

        public boolean isActive() {
            // Activity depends on uid alone, so a stored userId with a null uid counts as
            // inactive.
            return uid != null;
        }

        public void updateMikeStatus(String userId, String mikeStatus) {
            // The status is stored only for the current link user; updates for anyone else are
            // dropped.
            if (TextUtils.equals(userId, this.userId)) {
                this.mikeStatus = mikeStatus;
            }
        }

        public boolean matches(String userId, String uid) {
            return TextUtils.equals(uid, this.uid) && TextUtils.equals(userId, this.userId);
        }

        public void startMike(String userId, String uid) {
            // The event is posted once per change of either id, and a repeated call with the same
            // pair does nothing; mikeStatus is left untouched.
            final boolean hasChanged = !TextUtils.equals(this.userId, userId)
                || !TextUtils.equals(this.uid, uid);
            if (hasChanged) {
                this.uid = uid;
                this.userId = userId;
                ShareEventPoster.INSTANCE.postShareChanged(true, false);
            }
        }
    }

    /**
     * 当前摄像头主画面用户
     */
    public static class MainUserState {
        public String userId;
        public String uid;
        public int cameraStatus = 1;

        public String getUserId() {
            return userId;
        }

        public boolean update(String userId, String uid, int status) {
            // The method returns whether any field differed: with the same ids and cameraStatus
            // going from 1 to 0, it updates and returns true.
            boolean hasChanged = !TextUtils.equals(this.userId, userId)
                || !TextUtils.equals(this.uid, uid)
                || this.cameraStatus != status;
            if (hasChanged) {
                this.uid = uid;
                this.userId = userId;
                this.cameraStatus = status;
            }
            return hasChanged;
        }
    }

    /**
     * Starts at 1, and setColumnCount never lets it drop below 1.
     */
    private int columnCount = 1;

    public static MeetingState getInstance() {
        // Creation is lazy and unsynchronized; after release the next call builds a fresh instance
        // with default sub-states.
        if (instance == null) {
            instance = new MeetingState();
        }
        return instance;
    }

    /**
     * 释放当前实例
     */
    public static void release() {
        if(instance!=null){
            // childState is released before the reference is dropped, and this step is skipped
            // when no instance exists.
            instance.childState.release();
        }
        instance = null;
    }

    /**
     * 当前分享的shareId是否与给定值相同
     *
     * @param userId 待比较的id
     */
    public boolean isShareUserId(String userId) {
        // The argument is compared with shareState.shareId, not with ownerUserId; isShareOwner
        // compares against the owner.
        return TextUtils.equals(shareState.shareId, userId);
    }

    /**
     * 当前摄像头主画面用户是否为当前用户
     *
     * @param userId 用户id
     */
    public boolean isMainUserId(String userId) {
        return TextUtils.equals(userId, mainUserState.userId);
    }

    /**
     * 当前分享用户是否是当前userId
     *
     * @param userId 用户id
     */
    public boolean isShareOwner(String userId) {
        return TextUtils.equals(userId, shareState.ownerUserId);
    }

    /**
     * 当前conMike分享用户是否是当前userId
     *
     * @param userId 用户id
     */
    public boolean isConMikeUserId(String userId) {
        return TextUtils.equals(userId, conMikeState.userId);
    }

    /**
     * 正在分享的人是不是我自己
     */
    public boolean isSelfSharing() {
        // This is true only when the share owner id equals the local user id returned by
        // MeetingLifeCycleHelper.
        return isShareOwner(MeetingLifeCycleHelper.getInstance().getMyUserId());
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isShareActive() {
        return shareState.isActive();
    }

    public boolean isConMikeActive() {
        return conMikeState.isActive();
    }

    public boolean isAnyActive() {
        return shareState.isActive() || conMikeState.isActive();
    }

    public String getMainUserId() {
        return mainUserState.getUserId();
    }

    /**
     * 当前是否为全体静音状态
     */
    public boolean isMuteAll() {
        return muteAll;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    public void setColumnCount(int columnCount) {
        // Zero or negative values are ignored: setColumnCount(0) leaves the previous count, for
        // example 1.
        if (columnCount <= 0) {
            return;
        }
        this.columnCount = columnCount;
    }
}
