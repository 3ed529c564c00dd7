// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmChannel, served by no registry). The channels
// of one id within this process form the channel: joining succeeds once the client is logged in,
// a sent message reaches the other joined members; the sender never receives its own channel
// message, as with the SDK.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtmChannel {
    private static final Map<String, List<RtmChannel>> JOINED = new ConcurrentHashMap<>();

    private final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;
    private boolean joined;
    private boolean released;

    /** Empties every channel: the test server's rule calls it after each test, as channel ids repeat per test. */
    public static void resetChannels() {
        JOINED.clear();
    }

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        if (released || !client.isLoggedIn()) {
            client.fail(callback, 102, "not logged in");
            return;
        }
        joined = true;
        JOINED.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(this);
        client.succeed(callback);
        if (listener != null) {
            client.post(() -> listener.onMemberCountUpdated(1));
        }
    }

    public void leave(ResultCallback<Void> callback) {
        if (!joined) {
            client.fail(callback, 102, "not joined");
            return;
        }
        joined = false;
        JOINED.getOrDefault(id, new ArrayList<>()).remove(this);
        client.succeed(callback);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (!joined || released) {
            client.fail(callback, 102, "not joined");
            return;
        }
        if (message == null || message.getText() == null) {
            client.fail(callback, 1, "empty message");
            return;
        }
        client.succeed(callback);
        RtmChannelMember from = new RtmChannelMember(client.getUserId(), id);
        for (RtmChannel other : JOINED.getOrDefault(id, new ArrayList<>())) {
            if (other != this && other.listener != null) {
                RtmMessage copy = new RtmMessage(message.getText(), message.getMessageType());
                copy.setServerReceivedTs(System.currentTimeMillis());
                other.client.post(() -> other.listener.onMessageReceived(copy, from));
            }
        }
    }

    public void release() {
        released = true;
        joined = false;
        JOINED.getOrDefault(id, new ArrayList<>()).remove(this);
    }
}
