/*
 * Wraps one TCP connection to a given address and port. connect opens it with a 5-second timeout
 * and builds input and output streams over the socket's file descriptor; sendAndReceive does one
 * text request and one read of the reply, writeBuffer and writeBuffers send binary data through
 * the output stream's channel, and close releases all three. Until connect succeeds the output
 * stream is null, so every send method returns -1 or false. The Socket is created with the object,
 * so each instance connects at most once.
 */
package com.hpplay.hpcastsdk.utils.mirror;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public class SocketClient {


    private String remoteAddress = null;
    private int remotePort = 0;

    private Socket socket = new Socket();
    FileOutputStream outputStream = null;
    ParcelFileDescriptor.AutoCloseInputStream inputStream = null;

    /**
     * Only stores the target; nothing touches the network until connect.
     */
    public SocketClient(String address, int port) {

        remoteAddress = address;
        remotePort = port;
    }

    public int sendAndReceive(String sendCommand, byte[] responeseBuffer) {
        // Before connect, outputStream is null, so this returns -1 without sending.
        if (null == outputStream || null == sendCommand || null == responeseBuffer) {
            return -1;
        }

        try {
            // The command text is encoded with the platform default charset.
            outputStream.write(sendCommand.getBytes());
            outputStream.flush();

            // A single read: the reply may arrive in parts, so len can be shorter than the full
            // response, and -1 means the peer closed the stream.
            int len = inputStream.read(responeseBuffer);
            return len;

        } catch (IOException ie) {
            ie.printStackTrace();
            return -1;
        }
    }


    public boolean connect() {
        // Rejects a missing address or a port of 0 or less before trying to connect.
        if (remoteAddress == null || remoteAddress.length() == 0 || remotePort <= 0) {
            return false;
        }

        try {
            Log.e("Socket.createConnection", "mRemoteDeviceIPAddress=" + remoteAddress + " mRemoteServiceSocketPort=" + remotePort);
            // Blocks up to 5000 ms; a timeout or refusal throws an IOException and returns false.
            socket.connect(new InetSocketAddress(remoteAddress, remotePort), 5 * 1000);
            if (!socket.isConnected()) return false;
            // Both streams use this one socket's descriptor: input through the
            // ParcelFileDescriptor stream, output through a FileOutputStream on the same
            // descriptor.
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.fromSocket(socket);

            inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);

            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
            outputStream = new FileOutputStream(fd);
        } catch (IOException ie) {
            ie.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean writeBuffer(ByteBuffer buffer) {
        // Returns false before connect or once the channel is closed; the buffer's position moves
        // forward by the bytes written.
        if (null == outputStream || null == buffer || null == outputStream || !outputStream.getChannel().isOpen()) {
            return false;
        }

        try {
            outputStream.getChannel().write(buffer);
        } catch (IOException ie) {
            ie.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean writeBuffers(ByteBuffer[] buffers) {
        if (null == outputStream || null == buffers || null == outputStream || !outputStream.getChannel().isOpen()) {
            return false;
        }

        try {
            // Gathers all buffers into one channel write, in array order.
            outputStream.getChannel().write(buffers);
        } catch (IOException ie) {
            ie.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Closes the input stream, the output stream and then the socket, each in its own try so one
     * failure does not skip the rest; the socket is set to null only when its close succeeds.
     */
    public void close() {
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (null != socket) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
