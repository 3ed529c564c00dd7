package com.zennoria.meeting.sdk.basis;

/**
 * Which of a remote user's two video streams to receive.
 */
public enum VideoStreamType {
    HIGH,
    LOW
}
