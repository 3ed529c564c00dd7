package com.galvonex.assistant.business;

/** The page's own commands, sent to the robot gateway as a ButtonClick of type Command. */
public final class AsCommand {

    /** Ask for the guide: what the assistant can do. */
    public static final String SHOW_GUIDE = "ShowGuide";

    private AsCommand() {
    }
}
