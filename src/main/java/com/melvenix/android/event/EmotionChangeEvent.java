package com.melvenix.android.event;

/** The user's emotion packages changed. */
public class EmotionChangeEvent {
}
