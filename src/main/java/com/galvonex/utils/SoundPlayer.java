/*
 * Plays short sound effects and a looping call ring through SoundPool. A lazily created singleton
 * loads two effects into a shared pool when it is constructed. The ring uses its own single-stream
 * pool, created by playCallRing and started or stopped once its sample has loaded.
 */
package com.galvonex.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

public class SoundPlayer {


    private static volatile SoundPlayer instance;

    private SoundPlayer() {

    }

    private SoundPool pool;

    private int calypsoSoundId;

    private int assistantSoundId;

    private int callSoundId;

    private SoundPool callPool;

    private int callStreamId;

    private boolean isLoad;

    /**
     * Double-checked locking on the volatile field builds the instance, and so loads the effect
     * sounds, at most once.
     */
    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    {
        // Runs as part of the private constructor; this pool mixes up to four streams on the music
        // stream.
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC,0);
        calypsoSoundId = pool.load(MelvenixApplication.getContext(), R.raw.calypso, 1);
        assistantSoundId = pool.load(MelvenixApplication.getContext(), R.raw.assistant_start, 1);
    }


    public void playCalypso() {
        // Plays once at 0.8 volume on both channels with no loop and normal rate; the assistant
        // sound below uses the same settings.
        pool.play(calypsoSoundId, 0.8f, 0.8f, 0, 0, 1);
    }

    public void playAssistantStart() {
        pool.play(assistantSoundId, 0.8f, 0.8f, 0, 0, 1);
    }

    /**
     * The first call creates the ring pool and defers starting or stopping until the load
     * completes. A call made before loading finishes replaces that pool, and the deferred action
     * uses the play value captured from the latest such call. Later calls act immediately.
     */
    public void playCallRing(final boolean play) {
        if(!isLoad||callPool==null){
            if(callPool!=null){
                callPool.release();
            }
            callPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            callPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Ignores completions from a pool that a later call has already replaced and
                    // released.
                    if(soundPool!=callPool){
                        return;
                    }
                    isLoad = true;
                    setCallRingPlaying(play);
                }
            });
            callSoundId = callPool.load(MelvenixApplication.getContext(), R.raw.notification_call, 1);
        }else{
            setCallRingPlaying(play);
        }

    }

    /**
     * callPool is created only in playCallRing, so this must not run before it. Loop -1 repeats
     * the ring until stopped, and only the latest stream id is kept, so stop affects the most
     * recently started ring.
     */
    public void setCallRingPlaying(boolean playing) {
        if(playing){
            callStreamId = callPool.play(callSoundId, 0.8f, 0.8f, 0, -1, 1);
        }else{
            callPool.stop(callStreamId);
        }
    }

}
