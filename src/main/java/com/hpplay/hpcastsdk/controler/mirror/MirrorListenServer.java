/*
 * Runs a local TCP server through which a receiver can report that the mirror stream was taken
 * over. startServer binds the shared serverSocket, trying port 57321 first and then any free port,
 * and records the listener. startListenThread then accepts connections, reads one chunk from each
 * and reports a POST /occupy request to the listener. stopListenThread clears the flag, closes the
 * socket so that a blocked accept returns, and waits for the thread. startServer has to run first,
 * because the accept loop ends at once when serverSocket is null.
 */
package com.hpplay.hpcastsdk.controler.mirror;

import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class MirrorListenServer {
    private static MirrorListenServer instance = null;
    private ServerSocket serverSocket = null;
    private MirrorAcceptThread listenThread = null;
    private IHappyCastEventListener listener = null;

    public static MirrorListenServer getInstance() {
        if (instance == null) {
            instance = new MirrorListenServer();
        }
        return instance;
    }

    /**
     * If close throws, the field keeps the closed socket.
     */
    private void closeServerSocket() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
            serverSocket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the listening server socket if needed.
     *
     * @return the local port, or -1 on failure
     */
    public int startServer(IHappyCastEventListener listener) {
        // The listener is replaced on every call, even when an existing socket is reused.
        this.listener = listener;
        if (serverSocket != null) {
            // A socket that is still bound and open is kept and its port returned, so repeated
            // calls do not rebind.
            boolean isBound = serverSocket.isBound() && !serverSocket.isClosed();
            if (isBound) {
                int localPort = serverSocket.getLocalPort();
                if (localPort <= 0)
                    closeServerSocket();
                else
                    return localPort;
            } else {
                closeServerSocket();
            }
        }
        if (serverSocket == null) {
            try {
                // The fixed port is tried first with a backlog of 100. If it is taken, the
                // constructor throws and the code falls through to an ephemeral port.
                serverSocket = new ServerSocket(57321, 100);
                return 57321;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Port 0 lets the system choose any free port, which is then read back.
                serverSocket = new ServerSocket(0, 100);
                return serverSocket.getLocalPort();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when closeServerSocket failed and left the field set, so its port is
            // returned.
            return serverSocket.getLocalPort();
        }
        // -1 means both binds failed.
        return -1;
    }

    public void startListenThread() {
        if (listenThread == null) {
            listenThread = new MirrorAcceptThread();
        } else if (listenThread.isRunning()) {
            return;
        } else {
            listenThread = null;
            listenThread = new MirrorAcceptThread();
        }
        listenThread.start();
    }

    public void stopListenThread() {
        if (listenThread != null) {
            listenThread.requestStop();
            // Closing before join makes a blocked accept throw, so run leaves its loop. Without
            // it, join could wait for a connection that never comes.
            closeServerSocket();
            try {
                listenThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            listenThread = null;
        }
    }

    private class MirrorAcceptThread extends Thread {
        private volatile boolean running = false;

        private boolean isRunning() {
            return running;
        }

        private void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            byte[] buffer = new byte[2048];
            while (running) {
                Socket clientSocket;
                try {
                    clientSocket = serverSocket.accept();
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    running = false;
                    break;
                }
                if (clientSocket == null) {
                    closeServerSocket();
                    running = false;
                    break;
                }
                try {
                    // A single read of up to 2048 bytes is done for each connection. Only what
                    // arrives in that read is examined.
                    int len = clientSocket.getInputStream().read(buffer);
                    if (len < 0)
                        continue;
                    String message = new String(buffer, 0, len);
                    System.out.println("ReceiveMessage:" + message);
                    // Only a request whose first line is exactly this one triggers the event.
                    if (message.startsWith("POST /occupy HTTP/1.1")) {
                        // A stop requested while the read was pending suppresses the event.
                        if (!running)
                            break;
                        if (listener != null) {
                            listener.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_STREAM_DISCONNECT_OCCUPIED_BY_OTHERS);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each client is closed after its one read, so every notification needs its
                    // own connection.
                    if (clientSocket != null)
                        try {
                            clientSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }
    }
}
