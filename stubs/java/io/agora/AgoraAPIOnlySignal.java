// Stand-in for the Agora Signaling SDK (io.agora.AgoraAPIOnlySignal, served by no registry). It
// reaches no server: the clients of this process that joined a channel of one id are its members.
// Login succeeds for a non-empty account, a joined channel lists its members, the others hear a
// member join and leave (by leaving, logging out or being destroyed), an attribute set reaches every
// member of the channel, the setter too, as a channel update ("update"), one deleted is echoed back
// ("del"), and a sent channel message succeeds and reaches the channel's other members (not the sender). Callbacks are posted to
// the main thread, as the SDK's arrive off the caller's stack.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AgoraAPIOnlySignal implements IAgoraAPI {

    /** Logout codes: 101 asked for by the user, 102 another login of the same account. */
    public static final int LOGOUT_E_USER = 101;

    private static final Map<String, Set<AgoraAPIOnlySignal>> MEMBERS = new ConcurrentHashMap<>();

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> channels = new HashSet<>();
    private final Map<String, Map<String, String>> channelAttrs = new HashMap<>();
    private ICallBack callBack;
    private boolean started;
    private String account;
    private int uid;

    private AgoraAPIOnlySignal(String appId) {
        this.appId = appId;
    }

    /** Empties every channel: the test server's rule calls it after each test, as channel ids repeat per test. */
    public static void resetChannels() {
        MEMBERS.clear();
    }

    public static AgoraAPIOnlySignal getInstance(Context context, String appId) {
        return new AgoraAPIOnlySignal(appId);
    }

    public void start() {
        started = true;
    }

    @Override
    public void callbackSet(ICallBack handler) {
        this.callBack = handler;
    }

    private void post(final Callback action) {
        handler.post(() -> {
            if (callBack != null) {
                action.run(callBack);
            }
        });
    }

    private interface Callback {
        void run(ICallBack callBack);
    }

    public boolean isOnline() {
        return account != null;
    }

    @Override
    public void login(String appId, String account, String token, int uid, String deviceID) {
        if (!started || account == null || account.isEmpty()) {
            post(cb -> cb.onLoginFailed(206));
            return;
        }
        this.account = account;
        this.uid = uid != 0 ? uid : (account.hashCode() & 0x7fffffff);
        final int loginUid = this.uid;
        post(cb -> cb.onLoginSuccess(loginUid, 0));
    }

    @Override
    public void logout() {
        if (account == null) {
            return;
        }
        leaveAll();
        account = null;
        channels.clear();
        channelAttrs.clear();
        post(cb -> cb.onLogout(LOGOUT_E_USER));
    }

    @Override
    public void channelJoin(final String channelID) {
        if (account == null || channelID == null || channelID.isEmpty()) {
            post(cb -> cb.onChannelJoinFailed(channelID, 1));
            return;
        }
        channels.add(channelID);
        Set<AgoraAPIOnlySignal> members = MEMBERS.computeIfAbsent(channelID, k -> new CopyOnWriteArraySet<>());
        members.add(this);
        AgoraAPIOnlySignal[] now = members.toArray(new AgoraAPIOnlySignal[0]);
        final String[] accounts = new String[now.length];
        final int[] uids = new int[now.length];
        final String joined = account;
        final int joinedUid = uid;
        for (int i = 0; i < now.length; i++) {
            accounts[i] = now[i].account;
            uids[i] = now[i].uid;
            if (now[i] != this) {
                now[i].post(cb -> cb.onChannelUserJoined(joined, joinedUid));
            }
        }
        post(cb -> {
            cb.onChannelJoined(channelID);
            cb.onChannelUserList(accounts, uids);
        });
    }

    @Override
    public void channelLeave(final String channelID) {
        if (!channels.remove(channelID)) {
            return;
        }
        leaveMembers(channelID);
        channelAttrs.remove(channelID);
        post(cb -> cb.onChannelLeaved(channelID, 0));
    }

    @Override
    public void channelSetAttr(final String channelID, final String name, final String value) {
        if (!channels.contains(channelID)) {
            return;
        }
        Map<String, String> attrs = channelAttrs.get(channelID);
        if (attrs == null) {
            attrs = new HashMap<>();
            channelAttrs.put(channelID, attrs);
        }
        attrs.put(name, value);
        for (AgoraAPIOnlySignal member : MEMBERS.getOrDefault(channelID, java.util.Collections.emptySet())) {
            member.post(cb -> cb.onChannelAttrUpdated(channelID, name, value, "update"));
        }
    }

    @Override
    public void channelDelAttr(final String channelID, final String name) {
        Map<String, String> attrs = channelAttrs.get(channelID);
        if (attrs == null || !attrs.containsKey(name)) {
            return;
        }
        attrs.remove(name);
        post(cb -> cb.onChannelAttrUpdated(channelID, name, "", "del"));
    }

    @Override
    public void messageChannelSend(String channelID, String msg, final String msgID) {
        if (channels.contains(channelID)) {
            post(cb -> cb.onMessageSendSuccess(msgID));
            final String from = account;
            final int fromUid = uid;
            for (AgoraAPIOnlySignal member : MEMBERS.getOrDefault(channelID, java.util.Collections.emptySet())) {
                if (member != this) {
                    member.post(cb -> cb.onMessageChannelReceive(channelID, from, fromUid, msg));
                }
            }
        } else {
            post(cb -> cb.onMessageSendError(msgID, 1));
        }
    }

    @Override
    public void destroy() {
        // a client destroyed while logged in ends its session: its logout is still reported
        final ICallBack last = callBack;
        if (account != null && last != null) {
            handler.post(() -> last.onLogout(LOGOUT_E_USER));
        }
        leaveAll();
        callBack = null;
        channels.clear();
        channelAttrs.clear();
        account = null;
        started = false;
    }

    /** This client goes from the channel's members; the others hear it leave. */
    private void leaveMembers(String channelID) {
        Set<AgoraAPIOnlySignal> members = MEMBERS.get(channelID);
        if (members == null || !members.remove(this)) {
            return;
        }
        final String left = account;
        final int leftUid = uid;
        for (AgoraAPIOnlySignal member : members) {
            member.post(cb -> cb.onChannelUserLeaved(left, leftUid));
        }
    }

    private void leaveAll() {
        for (String channelID : channels) {
            leaveMembers(channelID);
        }
    }
}
