/*
 * Marker type with no fields or methods; only its class carries meaning.
 */
package com.galvonex.meeting.audio.model2;

public class EmptyAudioMessage {
}
