// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmImageMessage, served by no registry).
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
    private String fileName;

    protected RtmImageMessage(String fileName) {
        super("", RtmMessageType.IMAGE);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
