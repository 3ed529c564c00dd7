package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The user's avatar changed; screens showing it reload it from Me.
 */
public class AvatarChangeEvent {
}
