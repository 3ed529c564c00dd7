// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmFileMessage, served by no registry).
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
    private String fileName;

    protected RtmFileMessage(String fileName) {
        super("", RtmMessageType.FILE);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
