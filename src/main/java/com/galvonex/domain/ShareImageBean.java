package com.galvonex.domain;

import java.io.Serializable;

/**
 * An image handed to a chat to be sent (shared in from elsewhere): the path of its file.
 */
public class ShareImageBean implements Serializable {

    private final String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
