// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmMessageType, served by no registry).
package io.agora.rtm;

public class RtmMessageType {
    public static final int UNDEFINED = 0;
    public static final int TEXT = 1;
    public static final int RAW = 2;
    public static final int FILE = 4;
    public static final int IMAGE = 5;
}
