/*
 * Captures the screen through a MediaProjection into a virtual display that feeds an H.264
 * MediaCodec encoder, then streams the encoded output on its own thread through a
 * MirrorSessionManager. run connects first, then prepares the encoder, then loops. The first
 * format change sends a POST /stream request with the encoded session, followed by a viewport and
 * avcC record. Each later output buffer goes out as a 128-byte little-endian header, a 4-byte
 * big-endian length and the NAL payload, with keep-alive and timestamp messages in between.
 * requestStop sets the shared stop flag and releases the codec, display and projection.
 */
package com.hpplay.hpcastsdk.controler.mirror;

import android.annotation.SuppressLint;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Process;
import android.view.Surface;

import com.hpplay.hpcastsdk.module.codec.SessionEncoder;
import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils;
import com.hpplay.hpcastsdk.utils.mirror.CastLogUtils;
import com.hpplay.hpcastsdk.utils.mirror.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * This class encodes screen data to h264
 */
@SuppressLint("NewApi")
public class ScreenEncoder extends Thread {
    /**
     * Created and configured in prepareEncoder, drained in runEncodeLoop and nulled by
     * releaseEncoder; runEncodeLoop reports a codec-prepare error and returns at once if it is
     * null.
     */
    private MediaCodec encoder = null;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection = null;
    private HappyCastDevice device = null;
    private String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * One 128-byte little-endian header is reused for every message. Each send resets position to
     * 0 and limit to capacity, so all 128 bytes go out, and bytes a message does not rewrite keep
     * earlier values; this is how the viewport floats at bytes 40 to 63 reach later headers.
     */
    private ByteBuffer header = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN);
    private MirrorSessionManager socket;
    /**
     * Set by releaseEncoder from any thread and checked at the top of each loop pass, so a stop
     * takes effect within about one dequeue timeout.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    private final String tag = ScreenEncoder.class.getSimpleName();
    /**
     * Dequeue timeout in microseconds; 33333 matches 30 frames per second. It is static, so any
     * constructor given a positive frame rate changes it for every instance.
     */
    private static long frameIntervalUs = 33333;

    /***
     * Creates the encoder thread
     * @param device target device and stream settings
     * @param projection source of the captured screen
     */
    public ScreenEncoder(HappyCastDevice device, MediaProjection projection) {
        // The session manager is created here but only connected in run.
        socket = new MirrorSessionManager();
        this.device = device;
        this.mediaProjection = projection;
        if (device != null) {
            int framerate = device.getRequestFrameRate();
            if (framerate > 0) {
                // Integer division: 30 fps gives 33333 us and 60 fps gives 16666 us; a rate of
                // zero or less keeps the previous value.
                frameIntervalUs = 1000000 / framerate;
            }
        }
    }

    /***
     * Writes a microsecond timestamp as a 32-bit fraction followed by 32-bit seconds
     */
    @SuppressLint("Assert")
    private void writeTimestamp(long timestamp) {
        // The caller must first have written exactly the 4-byte size and two 2-byte fields, so the
        // timestamp lands at bytes 8 to 15.
        assert (this.header.position() == 8);
        long networkClock = timestamp / 1000 / 1000;
        // Turns the sub-second microseconds into a 32-bit binary fraction by multiplying by 2^32 /
        // 10^6; for 1,500,000 us this gives 1 second and 500000 * 4294.967296 = 0x80000000.
        long ntpClock = (long) ((timestamp % 1000000) * 4294.967296);
        long ntpTimestamp = (networkClock << 32) | (ntpClock & 0xffffffffL);
        // The low word (fraction) is written before the high word (seconds), each little-endian
        // through the header's byte order.
        this.header.putInt((int) ntpTimestamp);
        this.header.putInt((int) (ntpTimestamp >> 32));
    }


    /***
     * Prepare the encoder and set the parameters
     * @return True if configured successfully, false otherwise
     */
    @SuppressLint("NewApi")
    private synchronized boolean prepareEncoder() {
        boolean configured = false;
        // The surface color format means input frames reach the codec through an input surface
        // rather than through queued buffers.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, device.getRealWitdh(), device.getRealHeight());
        format.setInteger(MediaFormat.KEY_BIT_RATE, device.getRequestBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, device.getRequestFrameRate());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, device.getIFRAME_INTERVAL());
        if (device.isbRequireSmoothFlag()) {
            // try constant bitrate first, fall back to the default mode
            try {
                // If creating or configuring with constant bitrate throws, configured stays false
                // and the fallback below runs.
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                encoder = MediaCodec.createEncoderByType(mimeType);
                if (null != encoder) {
                    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    configured = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!configured) {
                try {
                    // A codec created before the failed configure is released first, so two codecs
                    // are not held at once.
                    if (null != encoder) {
                        encoder.release();
                        encoder = null;
                    }
                    // The format is rebuilt from scratch rather than reused, so it carries no
                    // bitrate mode key.
                    format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, device.getRealWitdh(), device.getRealHeight());
                    format.setInteger(MediaFormat.KEY_BIT_RATE, device.getRequestBitRate());
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, device.getRequestFrameRate());
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, device.getIFRAME_INTERVAL());
                    encoder = MediaCodec.createEncoderByType(mimeType);
                    if (null != encoder) {
                        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        configured = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                encoder = MediaCodec.createEncoderByType(mimeType);
                if (null != encoder) {
                    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    configured = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!configured) {
            // releaseEncoder also sets the stop flag and stops the projection.
            releaseEncoder();
            return false;
        } else {
            // start encoder
            if (null == mediaProjection) {
                // Returns false without starting the configured codec.
                return false;
            }
            try {
                // The input surface has to be created after configure and before start; the
                // virtual display then renders the projected screen into it, so frames reach the
                // encoder without any copying in this class.
                Surface surface = encoder.createInputSurface();
                if (null != encoder) {
                    encoder.start();
                    virtualDisplay = mediaProjection.createVirtualDisplay("HappyCastScreen", device.getRealWitdh(),
                            device.getRealHeight(), device.getScreenDPI(), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any failure while creating the surface, starting the codec or creating the
                // display tears everything down.
                releaseEncoder();
                return false;
            }

        }
    }

    /***
     * Release the encoder
     */
    @SuppressLint("NewApi")
    private synchronized void releaseEncoder() {
        // The flag is set before anything is released, so the encode loop stops on its next pass
        // instead of dequeuing from a released codec.
        stopped.set(true);
        if (encoder != null) {
            try {
                // stop comes before release; an exception from either is only printed, and the
                // display and projection releases below still run.
                encoder.stop();
                encoder.release();
                encoder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // Stopping the projection ends screen capture, and clearing the field makes a later
            // prepareEncoder on this instance return false.
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /***
     * Set viewport header
     */
    private void writeViewportHeader() {
        int containerWidth = device.getReceiverWidth();
        int containerHeight = device.getReceiverHeight();
        int sourceWitdh = device.getRealWitdh();
        int sourceHeight = device.getRealHeight();

        int renderWidth, renderHeight, xoffset, yoffset;
        // Fits the source into the receiver keeping its aspect ratio, then centres it. For a
        // 1920x1080 receiver and a 1080x1920 source, 1.778 > 0.5625, so the render size is
        // 607x1080 at x offset 656 and y offset 0.
        float screenProportion = containerWidth / (float) containerHeight;
        float videoProportion = device.getRealWitdh() / (float) device.getRealHeight();

        CastLogUtils.info(tag, "screenProportion=" + screenProportion + ",videoProportion=" + videoProportion);
        if (screenProportion > videoProportion) {
            renderWidth = (int) (containerHeight * videoProportion);
            renderHeight = containerHeight;
        } else {
            renderHeight = (int) (containerWidth / videoProportion);
            renderWidth = containerWidth;
        }
        xoffset = (containerWidth - renderWidth) / 2;
        yoffset = (containerHeight - renderHeight) / 2;
        // Only bytes 40 to 63 matter later: the avcC and frame headers rewrite just bytes 0 to 23,
        // so the source size, offsets and render size written here stay in every later header.
        header.position(0);
        header.putInt(0); // size
        header.putShort((short) 0);
        header.putShort((short) 4);
        header.putLong(0);
        header.putLong(0);
        header.putInt(0);
        header.putInt(0);
        header.putInt(0);
        header.putInt(0);
        header.putFloat(sourceWitdh); // source width
        header.putFloat(sourceHeight); // source height
        header.putFloat(xoffset); // origin x
        header.putFloat(yoffset); // origin y
        header.putFloat(renderWidth);  //width
        header.putFloat(renderHeight); // height
        header.putInt(0);
        header.putInt(0);
    }

    /***
     * Stop encoding and release the encoder
     */
    public void requestStop() {
        releaseEncoder();
    }

    /***
     * Send screen data to remote device
     */
    @SuppressLint("NewApi")
    @Override
    public void run() {
        // Runs the send loop at the platform's urgent-audio thread priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        // Connecting comes before encoder setup, so capture starts only once the receiver is
        // reachable; on failure releaseEncoder is still called so the projection is stopped.
        if (!socket.connect(device)) {
            releaseEncoder();
            socket = null;
            return;
        }

        // On codec failure the listener gets a prepare error and the already connected socket is
        // released.
        if (!prepareEncoder()) {
            IHappyCastEventListener l = device.getHappyCastEventListener();
            if (null != l) {
                l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_CODEC_PREPARE_EXCEPTION);
            }
            socket.release();
            socket = null;
            return;
        }
        // reuse one preallocated buffer for encrypted frames
        runEncodeLoop(2);

    }

    /***
     * Send encoded data to remote device
     * @param mode 1 allocates the encryption buffer per frame, 2 reuses a preallocated one
     */
    private void runEncodeLoop(int mode) {
        MediaCodec.BufferInfo info;
        ByteBuffer[] buffers = null;
        // The listener may be null; every error path checks it before reporting.
        IHappyCastEventListener l = device.getHappyCastEventListener();
        if (null == encoder) {
            if (null != l) {
                l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_CODEC_PREPARE_EXCEPTION);
            }
            return;
        }
        info = new MediaCodec.BufferInfo();
        // Holds the big-endian length that replaces each frame's 4-byte start code on the wire.
        ByteBuffer lengthPrefix = ByteBuffer.allocateDirect(4).order(ByteOrder.BIG_ENDIAN);
        long lastPingTime = System.currentTimeMillis();
        long lastKeepAliveTime = System.currentTimeMillis();
        // Output indices refer to this array, so it is fetched again whenever the codec reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        buffers = encoder.getOutputBuffers();
        ByteBuffer[] streamBuffers = new ByteBuffer[3];
        ByteBuffer[] headerBuffers = new ByteBuffer[2];
        // In mode 2 these are allocated on the first IDR frame and reused; in mode 1 they are
        // reallocated for each IDR frame.
        ByteBuffer encryptedFrames = null;
        byte[] bytes = null;

        while (!stopped.get()) {
            // fetch the next encoded output buffer
            try {
                // With a timeout of one frame interval the loop wakes at least once per interval
                // even with no output, so the keep-alive and ping checks below still run.
                int index = encoder.dequeueOutputBuffer(info, frameIntervalUs);
                // This event carries the SPS and PPS; the setup request, viewport and avcC record
                // are sent here before any frame data.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // send stream setup request
                    MediaFormat fmt = encoder.getOutputFormat();
                    byte[] raw = null;
                    String boxStr;
                    try {
                        raw = SessionEncoder.encode(socket.getSession());
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_FILE_IO_EXCEPTION);
                        }
                        break;
                    }
                    boxStr = "POST /stream HTTP/1.1\r\n";
                    boxStr += "Content-Type: application/octet-stream\r\n";
                    boxStr += "X-LeLink-Device-ID: " + device.getDeviceID() + "\r\n";
                    boxStr += "User-Agent: AirPlay/150.33\r\n";
                    // Content-Length counts the encoded session bytes, which follow the blank line
                    // in the second buffer.
                    boxStr += "Content-Length: " + raw.length + "\r\n" + "\r\n";
                    // Sized by character count, which matches the getBytes length only while every
                    // character encodes to one byte.
                    headerBuffers[0] = ByteBuffer.allocate(boxStr.length());
                    headerBuffers[0].put(boxStr.getBytes());
                    headerBuffers[0].position(0);
                    headerBuffers[1] = ByteBuffer.allocate(raw.length);
                    headerBuffers[1].put(raw);
                    headerBuffers[1].position(0);
                    if (!socket.sendBuffers(headerBuffers)) {
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION);
                        }
                        break;
                    }
                    if (null != l) {
                        l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_STREAM_PREPARED_FINISHED_REQSTOP_ANIMATION);
                    }
                    // Must run before the avcC header below, which rewrites only the first 24
                    // bytes and so keeps the viewport fields.
                    writeViewportHeader();
                    ByteArrayOutputStream sps = new ByteArrayOutputStream();
                    DataOutputStream os = new DataOutputStream(sps);
                    // csd-0 holds the SPS and csd-1 the PPS, each beginning with a 4-byte start
                    // code; duplicate copies them without moving the format's own buffers.
                    ByteBuffer buffer0 = fmt.getByteBuffer("csd-0");
                    byte[] buf0 = new byte[buffer0.remaining()];
                    buffer0.duplicate().get(buf0);
                    ByteBuffer buffer1 = fmt.getByteBuffer("csd-1");
                    byte[] buf1 = new byte[buffer1.remaining()];
                    buffer1.duplicate().get(buf1);

                    try {
                        /* AVCDecoderConfigurationRecord */
                        os.write(1); // version
                        // buf0[4] is the NAL header byte, so bytes 5 to 7 are the SPS profile,
                        // constraint flags and level.
                        os.write(buf0[5]); /* profile */
                        os.write(buf0[6]); /* profile compat */
                        os.write(buf0[7]); /* level */
                        // lengthSizeMinusOne of 3 declares 4-byte NAL lengths, matching the
                        // lengthPrefix sent with each frame.
                        os.write(0xff); /* 6 bits reserved | 2 bits lengthSizeMinusOne */
                        os.write(0xe1); /* 3 bits reserved | 5 bits numOfSequenceParameterSets */
                        // Lengths leave out the start code: a 20-byte csd-0 gives an SPS length of
                        // 16, followed by bytes 4 to 19.
                        os.writeShort(buf0.length - 4);
                        os.write(buf0, 4, buf0.length - 4);
                        os.write(1); /* numPPS */
                        os.writeShort(buf1.length - 4);
                        os.write(buf1, 4, buf1.length - 4);
                        os.flush();
                    } catch (IOException e) {
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_FILE_IO_EXCEPTION);
                        }
                        e.printStackTrace();
                        break;
                    }

                    // send avcC
                    byte[] avcC = sps.toByteArray();
                    header.position(0);
                    // The size field is the avcC length; the first short is 1 here, where frame
                    // headers use 0.
                    header.putInt(avcC.length);
                    header.putShort((short) 1);
                    header.putShort((short) 262);
                    writeTimestamp(System.nanoTime() / 1000); // timestamp
                    header.putFloat(device.getRealWitdh()); // width
                    header.putFloat(device.getRealHeight()); // height
                    header.position(0);
                    // Resets the limit so the full 128 bytes are sent, including the viewport
                    // fields written above.
                    header.limit(header.capacity());

                    headerBuffers[0] = header;
                    headerBuffers[1] = ByteBuffer.allocate(avcC.length);
                    headerBuffers[1].put(avcC);
                    headerBuffers[1].position(0);

                    if (!socket.sendBuffers(headerBuffers)) {
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION);
                        }
                        break;
                    }

                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    buffers = encoder.getOutputBuffers();
                } else if (index >= 0) {
                    ByteBuffer buffer = buffers[index];
                    // Absolute read of the byte after the start code, so the position does not
                    // move; its low five bits are the NAL type, where 5 is an IDR slice.
                    byte nalType = (byte) (buffer.get(4) & 0x1F);

                    header.position(0);
                    // info.size equals the 4-byte length prefix plus the payload without its start
                    // code, so it covers everything sent after this header.
                    header.putInt(info.size);
                    header.putShort((short) 0);
                    header.putShort((short) 262);
                    writeTimestamp(System.nanoTime() / 1000); // timestamp
                    header.putFloat(device.getRealWitdh()); // width
                    header.putFloat(device.getRealHeight()); // height
                    header.position(0);
                    header.limit(header.capacity());

                    ByteOrder old = buffer.order();

                    buffer.order(ByteOrder.BIG_ENDIAN);

                    // The relative getInt reads the start code big-endian and leaves the position
                    // at 4, so the payload sent later begins after it; any other prefix returns
                    // the buffer and ends the loop with a format error.
                    if (buffer.getInt() != 0x00000001) {
                        CastLogUtils.warn(tag, "did not receive expected annex b mHeader");
                        buffer.clear();
                        encoder.releaseOutputBuffer(index, false);
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_FORMAT_EXCEPTION);
                        }
                        break;
                    }

                    // Ends the payload where the encoder's reported data ends.
                    buffer.limit(info.offset + info.size);

                    buffer.order(old);

                    lengthPrefix.clear();
                    // Example: info.size 10004 gives a prefix of 10000 for the 10000 payload
                    // bytes; clear then sets position 0 and limit 4 so all four bytes are sent.
                    lengthPrefix.putInt(info.size - 4);
                    lengthPrefix.clear();

                    streamBuffers[0] = this.header;
                    streamBuffers[1] = lengthPrefix;
                    if (!device.isStreamEncryptedFlag()) {
                        // Without encryption the codec's own buffer is sent directly, positioned
                        // after the start code.
                        streamBuffers[2] = buffer;
                    } else {
                        if (nalType == 5) {
                            if (mode == 2 && encryptedFrames == null) {
                                // Support maximum frame up to 3M
                                encryptedFrames = ByteBuffer.allocate(3145728);
                                bytes = new byte[3145728];
                            }
                            // length includes the start code, so the copied NAL is length - 4
                            // bytes.
                            int length = info.size;
                            if (mode == 1) {
                                bytes = new byte[length - 4];
                                encryptedFrames = ByteBuffer.allocate(length);
                            }
                            buffer.position(4);
                            buffer.get(bytes, 0, length - 4);

                            // Encrypts whole 16-byte blocks covering about half of the bytes after
                            // the NAL header byte, in place from offset 1 so the header byte is
                            // left as is: length 1005 leaves 1000 bytes, 1000 / 32 = 31, so 496
                            // bytes.
                            int numBytesEncrypted = ((length - 5) / 32) * 16;
                            CryptoUtils.updateCipher(bytes, 1, numBytesEncrypted, bytes, 1);
                            encryptedFrames.clear();
                            if (mode == 1) {
                                encryptedFrames.put(bytes);
                            } else if (mode == 2) {
                                encryptedFrames.put(bytes, 0, length - 4);
                            }
                            // flip limits the send to the length - 4 copied bytes, even in mode 2
                            // where the buffer holds 3 MiB.
                            encryptedFrames.flip();
                            streamBuffers[2] = encryptedFrames;
                        } else {
                            // only IDR frames are encrypted
                            streamBuffers[2] = buffer;
                        }
                    }
                    // Header, length prefix and payload go out in one sendBuffers call; the output
                    // buffer is returned to the codec on both success and failure.
                    if (!socket.sendBuffers(streamBuffers)) {
                        buffer.clear();
                        encoder.releaseOutputBuffer(index, false);
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION);
                        }
                        break;
                    }
                    // clear undoes the position and limit changes made above before the buffer
                    // goes back to the codec.
                    buffer.clear();
                    encoder.releaseOutputBuffer(index, false);
                }

                long timeMillis = System.currentTimeMillis();
                // After more than 1000 ms only the size and one short are rewritten; the other
                // bytes of the 128 keep the last header's contents.
                if (timeMillis > lastKeepAliveTime + 1000) {
                    // keep-alive once a second
                    header.position(0);
                    header.putInt(0);
                    header.putShort((short) 5);
                    header.position(0);
                    header.limit(header.capacity());
                    if (!socket.sendBuffer(header)) {
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION);
                        }
                        break;
                    }
                    lastKeepAliveTime = System.currentTimeMillis();
                }
                timeMillis = System.currentTimeMillis();

                if (timeMillis > lastPingTime + 2000) {
                    // After more than 2000 ms a zero-size timestamped message rewrites bytes 0 to
                    // 15, which the next frame header overwrites again.
                    header.position(0);
                    header.putInt(0); // size
                    header.putShort((short) 2);
                    header.putShort((short) 30);
                    writeTimestamp(System.nanoTime() / 1000); // timestamp
                    header.position(0);
                    header.limit(header.capacity());
                    if (!socket.sendBuffer(header)) {
                        if (null != l) {
                            l.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION);
                        }
                        break;
                    }
                    lastPingTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                // Any exception, including one from a codec released by requestStop on another
                // thread, ends the loop.
                e.printStackTrace();
                CastLogUtils.error(tag, "dequeueOutputBuffer exception,exception!!");
                break;
            }
        }
        // The header is dropped and not recreated, so the loop runs once per instance; the socket
        // and codec are released whether the loop ended by request or by error.
        header = null;
        if (null != socket) {
            socket.release();
            socket = null;
        }
        releaseEncoder();
    }

}
