// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmMessage, served by no registry): a text message.
package io.agora.rtm;

public class RtmMessage {
    private String text;
    private final int messageType;
    private long serverReceivedTs;

    protected RtmMessage(String text, int messageType) {
        this.text = text;
        this.messageType = messageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    void setServerReceivedTs(long serverReceivedTs) {
        this.serverReceivedTs = serverReceivedTs;
    }
}
