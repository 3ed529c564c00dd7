/*
 * Keeps one TCP control connection to a receiver and speaks a small HTTP-style text protocol over
 * it. createLelinkControlSocket opens the socket, stores its streams in shared fields and records
 * the event listener. addRemoteDevice, removeRemoteDevice and getCastState write requests to that
 * output stream inside CallbackTask objects, and they return false when no stream is open.
 * startListenLelinkControlConnection starts a background thread that reads framed messages from
 * the same input stream. It turns state-update and occupy messages into calls on the listener. The
 * thread reads only once createLelinkControlSocket has set the input stream.
 */
package com.hpplay.hpcastsdk.controler.mirror;

import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils.HappyCastDeviceStateCode;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils.HappyCastDeviceStateReasonCode;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils.HappyCastLelinkEventCode;
import com.hpplay.hpcastsdk.utils.mirror.CallbackTask;
import com.hpplay.hpcastsdk.utils.mirror.ExecuteResultCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose request methods and listener thread all share the socket, stream and listener
 * fields below.
 */
public class LelinkControlManager {
    /**
     * Created lazily by getInstance and never reset, so every caller works on the same connection.
     */
    private static LelinkControlManager mInstance = null;
    private Socket mSocket = null;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ListenLelinkControlThread mListenLelinkControlThread = null;
    /**
     * Set on every createLelinkControlSocket call and read by the listener thread for each event
     * it delivers.
     */
    private IHappyCastEventListener mHappyCastEventListener = null;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static LelinkControlManager getInstance() {
        if (mInstance == null) {
            mInstance = new LelinkControlManager();
        }
        return mInstance;
    }

    /**
     * Clears the streams so that request methods see null and return false. If close throws, the
     * fields keep their old values and mSocket stays non-null.
     */
    private void releaseLelinkControlSocket() {
        if (mSocket == null)
            return;
        try {
            mSocket.close();
            mSocket = null;
            mInputStream = null;
            mOutputStream = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the device as a JSON array holding one object and sends it as a POST
     * /add_remote_device request. The boolean returned by execute is the task result handed to
     * CallbackTask together with taskID.
     */
    public void addRemoteDevice(ExecuteResultCallBack callBack, int taskID, HappyCastDevice happyCastDevice) {
        new CallbackTask(callBack, taskID) {
            @Override
            public Object execute() {
                // A null device gives false without writing anything.
                if (happyCastDevice == null)
                    return false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("airplay_port", happyCastDevice.getAirplayPort());
                    jsonObject.put("areaname", happyCastDevice.getAreaName());
                    jsonObject.put("cityname", happyCastDevice.getCityName());
                    jsonObject.put("code", happyCastDevice.getPinCode());
                    jsonObject.put("domain", happyCastDevice.getDomain());
                    jsonObject.put("extendStr", happyCastDevice.getExtendStr());
                    jsonObject.put("ip", happyCastDevice.getRemoteIPAddress());
                    jsonObject.put("link_port", happyCastDevice.getLelinkPort());
                    jsonObject.put("mac", happyCastDevice.getMac());
                    jsonObject.put("mirror_port", happyCastDevice.getMirrorServicePort());
                    jsonObject.put("name", happyCastDevice.getDeviceName());
                    jsonObject.put("raop_port", happyCastDevice.getRaopServicePort());
                    jsonObject.put("remote_port", happyCastDevice.getRemotePort());
                    jsonObject.put("state", happyCastDevice.getState());

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                    String senddata = jsonArray.toString();
                    // Counts bytes in the platform default charset, the same encoding the write
                    // below uses, so the header matches what is sent. For example, a name "é" adds
                    // 1 char but 2 bytes under UTF-8.
                    int len = senddata.getBytes().length;
                    StringBuffer sendBuffer = new StringBuffer();
                    sendBuffer.append("POST /add_remote_device HTTP/1.1\r\n");
                    sendBuffer.append("User-Agent: HappyCast3,1\r\n");
                    sendBuffer.append("Content-Type: application/json\r\n");
                    // The blank line after Content-Length ends the headers. A reader framed like
                    // readMessage takes exactly len body bytes after it.
                    sendBuffer.append("Content-Length: " + len + "\r\n\r\n");
                    sendBuffer.append(jsonArray.toString());
                    System.out.println("addRemoteDevice senddata=" + jsonArray.toString());
                    // The connection is checked only after the request is built, so a missing
                    // socket still costs the JSON work but writes nothing.
                    if (mOutputStream == null) {
                        return false;
                    }
                    mOutputStream.write(sendBuffer.toString().getBytes());
                    mOutputStream.flush();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Replaces the listener, closes any earlier socket, then connects with a 5000 ms timeout.
     * Returns true only if the connect and both stream lookups succeed.
     */
    public boolean createLelinkControlSocket(String ip, int lelinkport, IHappyCastEventListener mHappyCastEventListener) {
        boolean ret = false;
        this.mHappyCastEventListener = mHappyCastEventListener;
        if (mSocket != null) {
            releaseLelinkControlSocket();
        }
        // If releaseLelinkControlSocket failed because close threw, mSocket is still set, no new
        // connection is tried and false is returned.
        if (mSocket == null) {
            try {
                mSocket = new Socket();
                // The 16 KB receive buffer is set before connect, because the buffer size can
                // affect the window agreed when the connection is made.
                mSocket.setReceiveBufferSize(1024 * 16);
                System.out.println("createLelinkControlSocket ip=" + ip + ",lelinkport=" + lelinkport);
                mSocket.connect(new InetSocketAddress(ip, lelinkport), 5000);
                mSocket.setReuseAddress(true);
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sends a bodyless GET /cast_state with Content-Length 0. The task result only reports whether
     * the write succeeded. Any reply arrives on the listener thread, not through this callback.
     */
    public void getCastState(ExecuteResultCallBack callBack, int taskID) {
        new CallbackTask(callBack, taskID) {
            @Override
            public Object execute() {
                try {
                    StringBuffer sendBuffer = new StringBuffer();
                    sendBuffer.append("GET /cast_state HTTP/1.1\r\n");
                    sendBuffer.append("User-Agent: HappyCast3,1\r\n");
                    sendBuffer.append("Content-Type: application/json\r\n");
                    sendBuffer.append("Content-Length: 0\r\n\r\n");
                    if (mOutputStream == null)
                        return false;
                    mOutputStream.write(sendBuffer.toString().getBytes());
                    mOutputStream.flush();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Same JSON fields and framing as addRemoteDevice, but posted to /remove_remote_device. It
     * shares the null-device and no-connection results.
     */
    public void removeRemoteDevice(ExecuteResultCallBack callBack, int taskID, HappyCastDevice happyCastDevice) {
        new CallbackTask(callBack, taskID) {
            @Override
            public Object execute() {
                if (happyCastDevice == null)
                    return false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("airplay_port", happyCastDevice.getAirplayPort());
                    jsonObject.put("areaname", happyCastDevice.getAreaName());
                    jsonObject.put("cityname", happyCastDevice.getCityName());
                    jsonObject.put("code", happyCastDevice.getPinCode());
                    jsonObject.put("domain", happyCastDevice.getDomain());
                    jsonObject.put("extendStr", happyCastDevice.getExtendStr());
                    jsonObject.put("ip", happyCastDevice.getRemoteIPAddress());
                    jsonObject.put("link_port", happyCastDevice.getLelinkPort());
                    jsonObject.put("mac", happyCastDevice.getMac());
                    jsonObject.put("mirror_port", happyCastDevice.getMirrorServicePort());
                    jsonObject.put("name", happyCastDevice.getDeviceName());
                    jsonObject.put("raop_port", happyCastDevice.getRaopServicePort());
                    jsonObject.put("remote_port", happyCastDevice.getRemotePort());
                    jsonObject.put("state", happyCastDevice.getState());

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                    String senddata = jsonArray.toString();
                    int len = senddata.getBytes().length;
                    StringBuffer sendBuffer = new StringBuffer();
                    sendBuffer.append("POST /remove_remote_device HTTP/1.1\r\n");
                    sendBuffer.append("User-Agent: HappyCast3,1\r\n");
                    sendBuffer.append("Content-Type: application/json\r\n");
                    sendBuffer.append("Content-Length: " + len + "\r\n\r\n");
                    sendBuffer.append(jsonArray.toString());
                    System.out.println("removeRemoteDevice senddata=" + jsonArray.toString());
                    if (mOutputStream == null)
                        return false;
                    mOutputStream.write(sendBuffer.toString().getBytes());
                    mOutputStream.flush();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * A Thread can be started only once, so a thread that is not running is replaced by a new one
     * instead of being restarted. A running thread is left alone.
     */
    public void startListenLelinkControlConnection() {
        if (mListenLelinkControlThread == null) {
            mListenLelinkControlThread = new ListenLelinkControlThread();
        } else if (mListenLelinkControlThread.isRunning()) {
            return;
        } else {
            mListenLelinkControlThread = null;
            mListenLelinkControlThread = new ListenLelinkControlThread();
        }
        mListenLelinkControlThread.start();
    }

    /**
     * Only clears the flag. The thread notices it at the top of its loop, so a read that is
     * blocked keeps it alive until data arrives, the stream ends or the socket is closed.
     */
    public void stopListenLelinkControlConnection() {
        if (mListenLelinkControlThread != null) {
            mListenLelinkControlThread.requestStop();
            mListenLelinkControlThread = null;
        }
    }

    //control connection
    private class ListenLelinkControlThread extends Thread {
        /**
         * Volatile, so that requestStop called from another thread is seen by the run loop.
         */
        private volatile boolean running = false;
        /**
         * Bytes already received but not yet returned as a full message. A read can end
         * mid-message or hold the start of the next one, and the leftover is kept here between
         * calls.
         */
        private byte[] pending = new byte[0];

        private boolean isRunning() {
            return running;
        }

        private void requestStop() {
            running = false;
        }

        /**
         * Returns one message: the headers up to the first blank line, plus as many body bytes as
         * Content-Length says. It reads more into buffer until that many bytes are held, and
         * returns null when the stream ends. For example, with the blank line at index 36 and
         * Content-Length: 10, total = 36 + 4 + 10 = 50; it reads more while fewer than 50 bytes
         * are held, then returns bytes 0..49 and keeps the rest.
         */
        private String readMessage(byte[] buffer) throws IOException {
            while (true) {
                // ISO-8859-1 maps each byte to exactly one char, so indexes in raw equal byte
                // offsets in pending, which the slicing by total depends on.
                String raw = new String(pending, "ISO-8859-1");
                int headerEnd = raw.indexOf("\r\n\r\n");
                if (headerEnd >= 0) {
                    int bodyLen = 0;
                    for (String line : raw.substring(0, headerEnd).split("\r\n")) {
                        int colon = line.indexOf(':');
                        // The header name is matched without regard to case. If it appears more
                        // than once the last value wins, and a missing or unparseable value means
                        // a body of 0 bytes.
                        if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                            try {
                                bodyLen = Integer.parseInt(line.substring(colon + 1).trim());
                            } catch (NumberFormatException e) {
                                bodyLen = 0;
                            }
                        }
                    }
                    int total = headerEnd + 4 + bodyLen;
                    if (pending.length >= total) {
                        // The message is decoded with the default charset, unlike raw, so a
                        // non-ASCII body is turned into text correctly only under that charset.
                        String msg = new String(pending, 0, total);
                        pending = Arrays.copyOfRange(pending, total, pending.length);
                        return msg;
                    }
                }
                // Blocks until data arrives. The n new bytes are appended to pending and the loop
                // tries to frame a message again.
                int n = mInputStream.read(buffer);
                // End of stream. Any partial message stays in pending and is never returned.
                if (n < 0)
                    return null;
                byte[] merged = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buffer, 0, merged, pending.length, n);
                pending = merged;
            }
        }

        @Override
        public void run() {
            running = true;
            byte[] buffer = new byte[1024 * 16];
            // The loop runs until requestStop or until the stream ends. Each pass handles at most
            // one framed message.
            while (running) {
                try {
                    Arrays.fill(buffer, (byte) 0);
                    // While no socket has been created the loop passes without reading.
                    if (mInputStream != null) {
                        String rsp = readMessage(buffer);
                        // The peer has closed the connection, so the thread ends. A later
                        // startListenLelinkControlConnection creates a new thread.
                        if (rsp == null) {
                            running = false;
                            break;
                        }
                        rsp = rsp.trim();
                        System.out.println("ListenLelinkControlThread data=" + rsp);
                        // Routing uses substring tests on the whole message, headers included,
                        // checked in this order; the first match wins.
                        if (rsp.contains("POST /main_state_update")) {
                            // Index 1 is the body. When the body is empty, the trim above strips
                            // the trailing blank line, so only one element exists. Index 1 then
                            // throws, the outer catch logs it, and the message is dropped.
                            String[] keyValues = rsp.split("\r\n\r\n");
                            String jsonArrayStr = keyValues[1];
                            try {
                                // The body is one JSON object with send_ip, send_mac and
                                // cast_state.
                                JSONObject val = new JSONObject(jsonArrayStr);
                                String ip = val.optString("send_ip");
                                String mac = val.optString("send_mac");
                                int state = val.optInt("cast_state");
                                // Maps 0 to Shut, 1 to Free and 2 to InUse; any other number falls
                                // back to Free. A missing cast_state reads as 0 through optInt and
                                // so becomes Shut.
                                HappyCastDeviceStateCode castState = HappyCastDeviceStateCode.HPCastDeviceStateFree;
                                switch (state) {
                                    case 0:
                                        castState = HappyCastDeviceStateCode.HPCastDeviceStateShut;
                                        break;
                                    case 1:
                                        castState = HappyCastDeviceStateCode.HPCastDeviceStateFree;
                                        break;
                                    case 2:
                                        castState = HappyCastDeviceStateCode.HPCastDeviceStateInUse;
                                        break;
                                }
                                if (mHappyCastEventListener != null) {
                                    // The first argument 1 marks this update as coming from the
                                    // main device, while remote updates below pass 0. The name is
                                    // empty and the reason is always CastSucceed.
                                    mHappyCastEventListener.onDeviceStateUpdateCallBack(1, ip, mac, "", castState, HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonCastSucceed);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (rsp.contains("POST /remote_state_update")) {
                            {
                                String[] keyValues = rsp.split("\r\n\r\n");
                                String jsonArrayStr = keyValues[1];
                                try {
                                    JSONObject sendData = new JSONObject(jsonArrayStr);
                                    // The value is read as text and parsed again. This accepts
                                    // both a JSON array and a string holding one, since optString
                                    // returns an array's text form.
                                    String jsonArray_remote_device = sendData.optString("remote_device");
                                    JSONArray jsonarray = new JSONArray(jsonArray_remote_device);
                                    // One listener call is made for each entry. If an entry is not
                                    // an object, getJSONObject throws and the remaining entries
                                    // are skipped.
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject st = jsonarray.getJSONObject(i);
                                        String ip = st.optString("ip");
                                        String mac = st.optString("mac");
                                        String name = st.optString("name");
                                        int state = st.optInt("state");

                                        // Same mapping as for main updates: unknown numbers give
                                        // Free, and a missing state gives Shut.
                                        HappyCastDeviceStateCode castState = HappyCastDeviceStateCode.HPCastDeviceStateFree;
                                        switch (state) {
                                            case 0:
                                                castState = HappyCastDeviceStateCode.HPCastDeviceStateShut;
                                                break;
                                            case 1:
                                                castState = HappyCastDeviceStateCode.HPCastDeviceStateFree;
                                                break;
                                            case 2:
                                                castState = HappyCastDeviceStateCode.HPCastDeviceStateInUse;
                                                break;
                                        }

                                        int reason = st.optInt("reason");

                                        // Maps 0 to 7 to the listed reasons. A missing reason
                                        // reads as 0, and any value outside 0 to 7 also stays
                                        // CastSucceed.
                                        HappyCastDeviceStateReasonCode castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonCastSucceed;
                                        switch (reason) {
                                            case 0:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonCastSucceed;
                                                break;
                                            case 1:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonConnectFailure;
                                                break;
                                            case 2:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonCastFailureNotAllow;
                                                break;
                                            case 3:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonNormalDisconnect;
                                                break;
                                            case 4:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonFromDeviceDisconnect;
                                                break;
                                            case 5:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonDisconnectBeOccupy;
                                                break;
                                            case 6:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonFromServerBackgroundDisconnect;
                                                break;
                                            case 7:
                                                castReason = HappyCastDeviceStateReasonCode.HPCastDeviceStateReasonDisconnectUnknown;
                                                break;
                                        }
                                        if (mHappyCastEventListener != null) {
                                            mHappyCastEventListener.onDeviceStateUpdateCallBack(0, ip, mac, name, castState, castReason);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (rsp.contains("POST /occupy")) {
                            if (mHappyCastEventListener != null) {
                                mHappyCastEventListener.onLelinkControlCallBack(HappyCastLelinkEventCode.EVENT_LELINK_OCCUPIED_BY_OTHERS);
                            }
                        } else if (rsp.contains("POST /not_allow_occupy")) {
                            if (mHappyCastEventListener != null) {
                                mHappyCastEventListener.onLelinkControlCallBack(HappyCastLelinkEventCode.EVENT_LELINK_NOT_ALLOW_OCCUPY);
                            }
                        } else if (rsp.contains("cast_state")) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
