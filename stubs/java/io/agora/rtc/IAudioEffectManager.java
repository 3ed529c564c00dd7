// Stand-in for the Agora RTC SDK (io.agora.rtc.IAudioEffectManager, served by no registry): sound
// effects. No sound is played; effects are only kept as preloaded/playing ids, and a played effect
// that does not loop reports onAudioEffectFinished at once.
package io.agora.rtc;

import java.util.HashSet;
import java.util.Set;

public class IAudioEffectManager {

    private final RtcEngine engine;
    private final Set<Integer> preloaded = new HashSet<>();
    private final Set<Integer> playing = new HashSet<>();

    IAudioEffectManager(RtcEngine engine) {
        this.engine = engine;
    }

    public int preloadEffect(int soundId, String filePath) {
        if (filePath == null) {
            return -2;
        }
        preloaded.add(soundId);
        return 0;
    }

    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        if (filePath == null) {
            return -2;
        }
        if (loopCount < 0) {
            playing.add(soundId);
        } else {
            engine.post(() -> engine.handler().onAudioEffectFinished(soundId));
        }
        return 0;
    }

    public int stopEffect(int soundId) {
        playing.remove(soundId);
        return 0;
    }

    public int stopAllEffects() {
        playing.clear();
        return 0;
    }

    public int unloadEffect(int soundId) {
        preloaded.remove(soundId);
        return 0;
    }
}
