package com.melvenix.android.event;

/** A chat asks for its app menu again. */
public class AppMenuRequestEvent {
}
