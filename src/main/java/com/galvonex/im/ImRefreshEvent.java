package com.galvonex.im;

/**
 * Asks the conversation list to reload.
 */
public class ImRefreshEvent {
}
