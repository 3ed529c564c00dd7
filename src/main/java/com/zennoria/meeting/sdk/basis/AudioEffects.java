package com.zennoria.meeting.sdk.basis;

/**
 * Sound effects of the meeting engine (ring tones and prompts), by sound id.
 */
public interface AudioEffects {

    /**
     * @return 0 on success
     */
    int playEffect(int soundId, String path);

    int preloadEffect(int soundId, String path);

    int stopAllEffects();
}
