package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Sent to the workbench page when the user comes back from a light app: which app it was.
 */
public class AppBackData {
    public String appId;
}
