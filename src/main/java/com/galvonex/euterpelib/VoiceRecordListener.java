package com.galvonex.euterpelib;

/**
 * Told what a voice recording gave: the file (in the folder given to
 * {@link VoiceManager#startRecord}), whether text was recognized from it and how fast, and each
 * piece of recognized text as it comes.
 */
public interface VoiceRecordListener {

    void onRecordFinished(String fileName, boolean validData, long speed);

    void onTextRecognized(String text);
}
