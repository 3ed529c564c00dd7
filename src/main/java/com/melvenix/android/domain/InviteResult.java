package com.melvenix.android.domain;

import com.galvonex.request.IProguardKeeper;

/**
 * The server's answer to an invite request: the invite link, its description and its timeline.
 */
public class InviteResult implements IProguardKeeper {
    public String url;
    public String description;
    public String timeline;
}
