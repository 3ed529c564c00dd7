package com.melvarex.x.network;

/** Told each time a watched state (network, screen) changes, with its new value. */
public interface Callback2<T> {
    void onChanged(T value);
}
