package com.galvonex.ui.activity.focuspush;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and sets the user's focus push (do-not-disturb) state on the server. A state that was set
 * is kept in {@link FocusPushPrefs} and announced to the message list's non-disturb entry.
 */
public final class FocusPushManager {

    public interface FocusPushListener {
        void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception);
    }

    static final String ACTION_STATE_CHANGE = "action_non_disturb_status_change";
    static final String EXTRA_STATE_ON = "extra_data_notify_focus_push_state_change";

    private static final FocusPushManager INSTANCE = new FocusPushManager();

    private final List<Request<?>> pending = new ArrayList<>();

    private FocusPushManager() {
    }

    public static FocusPushManager getInstance() {
        return INSTANCE;
    }

    /** Drops the requests still under way: their listeners are not called any more. */
    public synchronized void reset() {
        for (Request<?> request : pending) {
            request.cancel();
        }
        pending.clear();
    }

    public void requestStatus(FocusPushListener listener) {
        send(new StateRequest("/focuspush/status", null, 0, listener));
    }

    /** Sets the state (see {@link FocusPushPrefs}) with no end time. */
    public void setState(String state, FocusPushListener listener) {
        setState(state, 0, listener);
    }

    /** Sets the state, a "focus" mute with its end time in milliseconds. */
    public void setState(String state, long endTime, FocusPushListener listener) {
        send(new StateRequest("/focuspush/setState", state, endTime, listener));
    }

    private synchronized void send(Request<BaseFocusPushInfo> request) {
        pending.add(request);
        NetManager.getInstance().sendRequest(request);
    }

    private synchronized void done(Request<?> request) {
        pending.remove(request);
    }

    private Response.ResponseCallback<BaseFocusPushInfo> callback(final Request<?> request,
            final FocusPushListener listener, final boolean changed) {
        return new Response.ResponseCallback<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo result) {
                done(request);
                if (changed) {
                    FocusPushPrefs.saveState(result.getState());
                    FocusPushPrefs.saveTime(result.getTime());
                    Intent intent = new Intent(ACTION_STATE_CHANGE);
                    intent.putExtra(EXTRA_STATE_ON, FocusPushPrefs.isStateOn(result.getState()));
                    LocalBroadcastManager.getInstance(AppContextHolder.getApplication()).sendBroadcast(intent);
                }
                if (listener != null) {
                    listener.onResult(true, result, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                done(request);
                if (listener != null) {
                    listener.onResult(false, null, exception);
                }
            }
        };
    }

    /** Reads (state null) or sets the state; the reply's data is the state now in force. */
    private class StateRequest extends PureJSONRequest<BaseFocusPushInfo> {
        private final String state;
        private final long endTime;

        StateRequest(String path, String state, long endTime, FocusPushListener listener) {
            super(UrlUtils.getGatewayUrl(path), null);
            this.state = state;
            this.endTime = endTime;
            setCallback(callback(this, listener, state != null));
        }

        @Override
        protected boolean needOpenTokenInHeader() {
            return true;
        }

        @Override
        public String getPureJSON() throws JSONException {
            JSONObject body = new JSONObject();
            if (state != null) {
                body.put("state", state);
                body.put("time", endTime);
                body.put("meeting", FocusPushPrefs.getMeeting());
                body.put("work", FocusPushPrefs.getWork());
                body.put("timezone", FocusPushPrefs.getWorkTimezone());
            }
            return body.toString();
        }

        @Override
        protected BaseFocusPushInfo parse(String data) throws ParseException {
            try {
                return BaseFocusPushInfo.fromJson(new JSONObject(data));
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }
}
