package com.zennoria.meeting.sdk.basis;

/**
 * Video statistics of one user's stream, by media uid: the size always, the frame rate and packet
 * loss for remote streams.
 */
public class MeetingUserInfo {

    private final String uid;
    private final int width;
    private final int height;
    private final int frameRate;
    private final int packetLossRate;
    /**
     * The local stream reports no frame rate or loss.
     */
    private final boolean local;

    public MeetingUserInfo(String uid, int width, int height) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.frameRate = 0;
        this.packetLossRate = 0;
        this.local = true;
    }

    public MeetingUserInfo(String uid, int width, int height, int frameRate, int packetLossRate) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.packetLossRate = packetLossRate;
        this.local = false;
    }

    public String getUid() {
        return uid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getPacketLossRate() {
        return packetLossRate;
    }

    /**
     * One line for a member's tile, e.g. "640x480 15fps 2%".
     */
    public String getStatText() {
        if (local) {
            return width + "x" + height;
        }
        return width + "x" + height + " " + frameRate + "fps " + packetLossRate + "%";
    }

    /**
     * The full statistics for the shared-screen debug line.
     */
    public String getDebugText() {
        return "uid=" + uid + " size=" + width + "x" + height
                + " fps=" + frameRate + " loss=" + packetLossRate + "%";
    }
}
