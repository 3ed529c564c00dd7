package com.galvonex.service;

/**
 * The "Application" service: the state of the app process as a whole.
 */
public interface IApplicationService {
    /** True while one of the app's screens is in the foreground. */
    boolean isForeground();
}
