package com.galvonex.im.chat.entity;

/**
 * Fixed texts and ids of the chat: the content a file, image or traceless message shows in lists,
 * the file helper's name and the light apps the chat opens.
 */
public final class ChatEntityConstants {
    public static final String FILE_NORMAL_CONTENT = "[file]";
    public static final String IMAGE_NORMAL_CONTENT = "[image]";
    public static final String TRACELESS_NORMAL_CONTENT = "[traceless]";
    public static final String FILE_HELPER_NAME = "file_helper";
    /** Light app ids of the user's name card and zone. */
    public static final String MY_NAME_CARD = "10151";
    public static final String MY_ZONE = "10152";
    public static final String MY_ZONE_URL = MY_ZONE;

    /** Server codes of a message the server refused; their text is shown under the bubble. */
    private static final int[] SEND_FAIL_ERRORS = {10001, 10002, 10003, 10004};

    private ChatEntityConstants() {
    }

    public static boolean isSendFailError(int errorCode) {
        for (int code : SEND_FAIL_ERRORS) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }
}
