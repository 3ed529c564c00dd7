/*
 * Adapts the Agora audio effect manager to the app's AudioEffects interface, passing each call
 * through and returning the SDK result code.
 */
package com.zennoria.meeting.sdk.agora;

import com.zennoria.meeting.sdk.basis.AudioEffects;

import io.agora.rtc.IAudioEffectManager;

/**
 * 声音音效
 */
public class AgoraAudioEffects implements AudioEffects {

    private IAudioEffectManager audioEffectManager;

    public AgoraAudioEffects(IAudioEffectManager manager) {
        this.audioEffectManager = manager;
    }

    @Override
    public int playEffect(int soundId, String path) {
        // A loop count of -1 repeats until stopped; pitch is 1.0, pan is centred, gain is 100, and
        // the effect is not published to remote users.
        return audioEffectManager.playEffect(soundId, path, -1, 1.0, 0.0, 100.0, false);
    }

    @Override
    public int preloadEffect(int soundId, String path) {
        return audioEffectManager.preloadEffect(soundId, path);
    }

    @Override
    public int stopAllEffects() {
        return audioEffectManager.stopAllEffects();
    }
}
