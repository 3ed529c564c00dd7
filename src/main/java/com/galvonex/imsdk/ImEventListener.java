package com.galvonex.imsdk;

/**
 * Receives the commands the server pushes. isCmdSupported decides whether a command is parsed and
 * handed to onCmdReceived.
 */
public interface ImEventListener {
    boolean isCmdSupported(String cmd);

    void onCmdReceived(String cmd, String json);

    /**
     * Base for listeners that pick commands by name: accepts nothing until acceptsCommand is
     * overridden.
     */
    abstract class EventAdapter implements ImEventListener {
        public boolean acceptsCommand(String cmd) {
            return false;
        }

        public abstract void onCommand(String cmd, String jsonStr);

        @Override
        public boolean isCmdSupported(String cmd) {
            return acceptsCommand(cmd);
        }

        @Override
        public void onCmdReceived(String cmd, String json) {
            onCommand(cmd, json);
        }
    }
}
