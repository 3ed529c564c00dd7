package com.huawei.svn.sdk.thirdpart;

import java.security.PrivilegedAction;

/**
 * Reads one system property with the caller's privileges (AccessController.doPrivileged).
 */
public class PriviAction implements PrivilegedAction<String> {

    private final String key;

    public PriviAction(String key) {
        this.key = key;
    }

    @Override
    public String run() {
        return System.getProperty(key);
    }
}
