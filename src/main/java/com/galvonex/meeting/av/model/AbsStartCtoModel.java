package com.galvonex.meeting.av.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A room the server has created or let the user join: the app's room id, the media provider's
 * room and the user's account in it (id and token), who created it, the invitation it answers,
 * the provider SDK's app id and the room's feedback page.
 */
public abstract class AbsStartCtoModel implements IProguardKeeper, Serializable {

    private String yzjRoomId;
    private String providerRoomId;
    private String providerUsrId;
    private String providerUsrToken;
    private String creatorUid;
    private boolean creator;
    private String invitationId;
    private ProviderSDKAttrsBean providerSDKAttrs;
    private FeedBackAttrsBean feedBackAttrs;
    /** When the answer arrived (ms), set by the app. */
    private long requestTime;

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public String getProviderRoomId() {
        return providerRoomId;
    }

    public String getProviderUsrId() {
        return providerUsrId;
    }

    public String getProviderUsrToken() {
        return providerUsrToken;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public boolean isCreator() {
        return creator;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public ProviderSDKAttrsBean getProviderSDKAttrs() {
        return providerSDKAttrs;
    }

    public FeedBackAttrsBean getFeedBackAttrs() {
        return feedBackAttrs;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /** The provider SDK's app id for this room. */
    public static class ProviderSDKAttrsBean implements IProguardKeeper, Serializable {
        private int sdkAppId;

        public int getSdkAppId() {
            return sdkAppId;
        }
    }

    /** The light app that takes feedback on the room. */
    public static class FeedBackAttrsBean implements IProguardKeeper, Serializable {
        private String feedBackUrl;
        private String feedBackAppId;
        private String feedBackTitle;

        public String getFeedBackUrl() {
            return feedBackUrl;
        }

        public String getFeedBackAppId() {
            return feedBackAppId;
        }

        public String getFeedBackTitle() {
            return feedBackTitle;
        }
    }
}
