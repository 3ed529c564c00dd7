/*
 * Controls a speech recognizer: start and stop listening, query its state, set silence skipping,
 * and release it.
 */
package com.galvonex.assistant.speech;

public interface SpeechController {

    void destroy();

    void setSkipSilence(boolean skipSilence);

    boolean isListening();

    //start recording
    void startListening();

    //finish speech
    void stopListening();
}
