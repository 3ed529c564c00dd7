package com.melvarex.x.network.util;

/** Told when a collector can't do its work, e.g. for want of the named permission. */
public interface ErrorListener {
    void onError(String tag, String message, String permission);
}
