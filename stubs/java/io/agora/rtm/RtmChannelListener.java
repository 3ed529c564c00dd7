// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmChannelListener, served by no registry).
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    void onMemberCountUpdated(int memberCount);

    void onAttributesUpdated(List<RtmChannelAttribute> attributeList);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onImageMessageReceived(RtmImageMessage imageMessage, RtmChannelMember fromMember);

    void onFileMessageReceived(RtmFileMessage fileMessage, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
