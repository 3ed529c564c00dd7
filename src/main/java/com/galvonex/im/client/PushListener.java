package com.galvonex.im.client;

import com.galvonex.imsdk.ImEventListener;

/**
 * Receives the commands of the IM link (and the ones the poll makes up) and hands each to its
 * command handler.
 */
class PushListener implements ImEventListener {
    private final AllCmdObserver observer = new AllCmdObserver();

    @Override
    public boolean isCmdSupported(String cmd) {
        return observer.acceptsCommand(cmd);
    }

    @Override
    public void onCmdReceived(String cmd, String json) {
        onPush(cmd, json);
    }

    void onPush(String cmd, String message) {
        if (observer.acceptsCommand(cmd)) {
            observer.onCommand(cmd, message);
        }
    }

    void cancelAll() {
        observer.cancelAll();
    }
}
