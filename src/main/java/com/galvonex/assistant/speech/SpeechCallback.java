/*
 * Receives recognition events: text results with a final flag, errors, start and end of speech,
 * and volume changes.
 */
package com.galvonex.assistant.speech;

public interface SpeechCallback {

    void onResult(String resultJson, boolean isLast, String resultString);

    void onError(String errorCode, String errorDesc);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(float volume);
}
