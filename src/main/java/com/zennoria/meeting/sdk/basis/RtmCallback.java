package com.zennoria.meeting.sdk.basis;

/**
 * Results and messages of the signaling (real-time messaging) channel.
 */
public interface RtmCallback {

    /**
     * A text message from another member of the channel.
     */
    void onReceiveMessage(String message);

    /**
     * The outcome of a login or channel join; {@code failed} tells whether it failed.
     */
    void onRtmResult(boolean failed, String msg);

    /**
     * Something that reports to an {@link RtmCallback}.
     */
    interface RtmCallbackAware {
        void setCallback(RtmCallback callback);
    }
}
