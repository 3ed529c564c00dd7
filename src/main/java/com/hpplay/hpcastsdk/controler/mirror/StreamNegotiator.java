/*
 * Negotiates a mirroring stream with a remote receiver over one socket and then carries the frames
 * on it. sendStreamRequest connects, sends an HTTP-style GET /stream.xml with device headers and
 * an optional Authorization line, and acts on the status line. On 200 it parses a plist body and
 * stores the output resolution on the device. On 401 it stores realm and nonce in the device's
 * auth helper for a repeat request, and on 403/453 it drops the socket. writeFrame and writeFrames
 * then push buffers on the same connection, and failures are reported to the device's listener as
 * stage-3 mirror event codes.
 */
package com.hpplay.hpcastsdk.controler.mirror;

import android.annotation.SuppressLint;

import com.hpplay.hpcastsdk.module.plist.PlistArray;
import com.hpplay.hpcastsdk.module.plist.PlistDictionary;
import com.hpplay.hpcastsdk.module.plist.PlistNumber;
import com.hpplay.hpcastsdk.module.plist.PlistObject;
import com.hpplay.hpcastsdk.module.plist.PlistParser;
import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils.HappyCastMirrorEventCode;
import com.hpplay.hpcastsdk.utils.mirror.CastLogUtils;
import com.hpplay.hpcastsdk.utils.mirror.CryptoUtils;
import com.hpplay.hpcastsdk.utils.mirror.SocketClient;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StreamNegotiator {
    private final String logTag = StreamNegotiator.class.getSimpleName();
    private SocketClient streamSocket = null;
    /**
     * Set true by a 403 or 453 reply and reset to false by a 200 reply.
     */
    private boolean forbidden = false;
    private HappyCastDevice device = null;

    /**
     * The socket is only created here; it is connected later, in sendStreamRequest.
     */
    StreamNegotiator(HappyCastDevice device) {
        this.device = device;
        streamSocket = new SocketClient(device.getRemoteIPAddress(), device.getMirrorServicePort());
    }

    private PlistDictionary buildNameParam(String name) {
        PlistDictionary params = new PlistDictionary();
        params.put("name", name);
        return params;
    }

    /**
     * Returns a dictionary with deviceId taken from sessionId and fixed latency, sessionID and
     * version values. fpsInfo holds eight entries and timestampInfo holds seven, and each entry is
     * a dictionary with only a name key.
     */
    public PlistDictionary buildSessionInfo(long sessionId) {
        PlistDictionary params = new PlistDictionary();
        params.put("deviceId", sessionId);
        params.put("latencyMs", 90L);
        params.put("sessionID", 12345678L);
        params.put("version", "150.33");
        PlistObject[] fps = {
                buildNameParam("SubS"),
                buildNameParam("B4En"),
                buildNameParam("EnDp"),
                buildNameParam("IdEn"),
                buildNameParam("IdDp"),
                buildNameParam("EQDp"),
                buildNameParam("QueF"),
                buildNameParam("Sent"),
        };
        PlistArray fpsInfo = new PlistArray(fps);
        params.put("fpsInfo", fpsInfo);

        PlistObject[] timestamps = {
                buildNameParam("SubSu"),
                buildNameParam("BePxT"),
                buildNameParam("AfPxT"),
                buildNameParam("BefEn"),
                buildNameParam("EmEnc"),
                buildNameParam("QueFr"),
                buildNameParam("SndFr"),
        };
        PlistArray timeStampsInfo = new PlistArray(timestamps);
        params.put("timestampInfo", timeStampsInfo);
        return params;
    }

    /**
     * Nulls the socket after closing it, so a second call does nothing.
     */
    public void close() {
        if (streamSocket != null) {
            streamSocket.close();
            streamSocket = null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean sendStreamRequest(String auth) {
        IHappyCastEventListener IHappyCastEventListener = device.getHappyCastEventListener();
        // A failed connect is reported as a socket-prepare error, and no request is sent.
        if (!streamSocket.connect()) {
            if (IHappyCastEventListener != null) {
                IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_PREPARE_EXCEPTION);
            }
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String streamTime = dateFormat.format(new Date());
        // The same streamTime string goes into the Stream-Time header below, so the cipher setup
        // and the request share one timestamp.
        CryptoUtils.initCipher(CryptoUtils.md5Xor("Happycast/1.0"), CryptoUtils.md5Xor(streamTime));
        // Without auth the request carries only Content-Length: 0; with auth an Authorization line
        // follows it.
        String authString = auth == null ? "Content-Length: 0" : "Content-Length: 0" + "\r\n" + "Authorization: " + auth;

        // The whole reply, headers and plist body, is read into this 2048-byte buffer.
        byte[] readBuffer = new byte[0x800];
        String message = "GET /stream.xml" + " HTTP/1.1" + "\r\n" +
                "X-LeLink-Device-ID: " + device.getDeviceHexID() + "\r\n" +
                "X-LeLink-Device-Name: " + device.getDeviceName() + "\r\n" +
                "X-LeLink-ProtocolVersion: " + "0" + "\r\n"
                + "X-LeLink-Client-Name: " + device.getHappyLinkName() + "\r\n"
                + "Stream-Time: " + streamTime + "\r\n"
                + "User-Agent: " + "Happycast/1.0" + "\r\n"
                + authString + "\r\n"
                + "Hpplay:happyplay" + "\r\n\r\n";
        int length = streamSocket.sendAndReceive(message, readBuffer);
        // A reply of zero or fewer bytes is reported as a socket I/O error.
        if (length <= 0) {
            CastLogUtils.info(logTag, "get airplay info failed!!");
            if (IHappyCastEventListener != null) {
                IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION);
            }
            return false;
        }
        String string = new String(readBuffer, 0, length);
        String[] arr = string.split("\r\n");
        if (arr.length <= 0) {
            if (IHappyCastEventListener != null) {
                IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION);
            }
            return false;
        }
        String codeStr = arr[0];
        // The status is matched by substring on the first line, not by parsing the code.
        if (codeStr.contains("200")) {
            forbidden = false;
            // Any occurrence of happycast anywhere in the reply, headers or body, turns on stream
            // encryption for the device.
            if (string.contains("happycast")) {
                device.setStreamEncryptFlag(true);
            }
            // The body starts 4 bytes after the blank line. For example, with length 300 and the
            // blank line at 100, the body is 196 bytes copied from offset 104.
            int headDataPos = string.indexOf("\r\n\r\n");
            byte[] body = new byte[length - headDataPos - 4];
            System.arraycopy(readBuffer, headDataPos + 4, body, 0, body.length);
            try {
                PlistDictionary dataSon = (PlistDictionary) PlistParser.parse(body);
                if (dataSon != null) {
                    // Missing width or height keys, or a body that is not a dictionary, throw here
                    // and end in the catch below with a file-I/O error code.
                    int realWidth = ((PlistNumber) dataSon.get("width")).intValue();
                    int realHeight = ((PlistNumber) dataSon.get("height")).intValue();
                    int screenWidth = device.getRequestWidth();
                    int screenHeight = device.getRequestHeight();
                    // The output is chosen by comparing the long sides. With video 1920x1080 and a
                    // 720x1280 request, 1920 > 1280, so the request is kept and turned landscape
                    // as 1280x720. With a 1080x1920 request, 1920 is not greater, so the standard
                    // 1920x1080 is used. With video 1280x720 and a 1600x900 request, neither
                    // standard size matches, so 1600x900 is kept.
                    int videoLarge = realWidth > realHeight ? realWidth : realHeight;
                    int screenLarge = screenWidth > screenHeight ? screenWidth : screenHeight;
                    if (videoLarge > screenLarge) {//视频的长边大于请求的长边时，保留请求的宽高，并保证宽大于高
                        if (screenHeight > screenWidth) {
                            int temp = screenHeight;
                            screenHeight = screenWidth;
                            screenWidth = temp;
                        }
                    } else {
                        if (screenLarge == 1280) {//请求的长边为1280或1920时，使用标准的宽高
                            screenWidth = 1280;
                            screenHeight = 720;
                        } else if (screenLarge == 1920) {
                            screenWidth = 1920;
                            screenHeight = 1080;
                        } else {
                            if (screenHeight > screenWidth) {
                                int temp = screenHeight;
                                screenHeight = screenWidth;
                                screenWidth = temp;
                            }
                        }
                    }
                    // The cap applies only when both sides exceed it: 2560x1440 becomes 1920x1080,
                    // but 2560x1000 is left as it is.
                    if (screenWidth > 1920 && screenHeight > 1080) {
                        screenWidth = 1920;
                        screenHeight = 1080;
                    }
                    // Both the real and the receiver dimensions get the same chosen size.
                    device.setRealWitdh(screenWidth);
                    device.setRealHeight(screenHeight);
                    device.setReceiverWidth(screenWidth);
                    device.setReceiverHeight(screenHeight);
                    return true;
                }
                if (IHappyCastEventListener != null) {
                    IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_PROTOCOL_EXCEPTION);
                }
                return false;
            } catch (Exception e) {
                CastLogUtils.error(logTag, "Error during register" + e);
                if (IHappyCastEventListener != null) {
                    IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_FILE_IO_EXCEPTION);
                }
                return false;
            }
        } else if (codeStr.contains("401")) {
            // The fourth reply line is taken as the challenge. For Digest realm="abc",
            // nonce="xyz", realm is cut from the first = to one character before the first comma,
            // giving "abc before the quotes are removed, so abc. The nonce is the text after the =
            // in the remainder once quotes are removed, so xyz.
            if (arr.length >= 4) {
                int pos;
                String realm;
                String nonce;
                String authHeader = arr[3];
                pos = authHeader.indexOf("=");
                if (pos > 0 && authHeader.indexOf(",") > pos + 1) {
                    String realmValue = authHeader.substring(pos + 1, authHeader.indexOf(",") - 1).replace("\"", "");///XXXXXX/,一般会是这样的，
                    // 先获取"，再获取以后的字符串，然后获取第一个","再截取
                    String noncePart = authHeader.substring(authHeader.indexOf(",") + 1).replace("\"", "");
                    int equalsPos = noncePart.indexOf("=");
                    realm = realmValue;
                    nonce = noncePart.substring(equalsPos + 1);

                } else {
                    if (IHappyCastEventListener != null) {
                        IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_PROTOCOL_EXCEPTION);
                    }
                    return false;
                }
                // Returns true as a 200 does, though no stream was granted. The stored values let
                // the caller build an Authorization string for a second request.
                device.getScreenAuthUtils().setRealm(realm);
                device.getScreenAuthUtils().setNonce(nonce);
                device.getScreenAuthUtils().setMethod("GET");
                device.getScreenAuthUtils().setUri("/stream.xml");
                return true;
            }
            if (IHappyCastEventListener != null) {
                IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_PROTOCOL_EXCEPTION);
            }
            return false;
        } else if (codeStr.contains("403") || codeStr.contains("453")) {
            forbidden = true;
            streamSocket.close();
            streamSocket = null;
            return false;
        } else {
            if (IHappyCastEventListener != null) {
                IHappyCastEventListener.onStage3MirrorEventCallBack(HappyCastMirrorEventCode.EVENT_ERROR_STREAM_PROTOCOL_EXCEPTION);
            }
            return false;
        }
    }

    /**
     * Writes go to the socket connected by sendStreamRequest. Close and the 403/453 branch null
     * it, so call this only while that connection is live.
     */
    public boolean writeFrame(ByteBuffer buffer) {
        if (buffer == null) {
            return false;
        }
        return streamSocket.writeBuffer(buffer);
    }

    /**
     * Same precondition as writeFrame, and the whole array goes to the socket in one call.
     */
    public boolean writeFrames(ByteBuffer[] buffer) {
        if (buffer == null) {
            return false;
        }
        return streamSocket.writeBuffers(buffer);
    }
}
