// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.SimpleExoPlayer; not served on Maven
// Central). Plays one local media source through the platform MediaPlayer and reports ExoPlayer's
// states (idle, buffering, ready, ended) and errors to its listeners on the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private AudioAttributes audioAttributes;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        this.audioAttributes = attributes;
        if (mediaPlayer != null) {
            applyAudioAttributes(mediaPlayer);
        }
    }

    private void applyAudioAttributes(MediaPlayer player) {
        if (audioAttributes != null) {
            player.setAudioAttributes(new android.media.AudioAttributes.Builder()
                    .setUsage(audioAttributes.toPlatformUsage()).build());
        }
    }

    private void setState(int state) {
        playbackState = state;
        final boolean ready = playWhenReady;
        for (final EventListener listener : listeners) {
            handler.post(() -> listener.onPlayerStateChanged(ready, state));
        }
    }

    private void fail(Exception e) {
        releasePlayer();
        final ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
        for (final EventListener listener : listeners) {
            handler.post(() -> listener.onPlayerError(error));
        }
        setState(STATE_IDLE);
    }

    /** Loads the source: buffering while it opens, then ready (playing if play-when-ready). */
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        setState(STATE_BUFFERING);
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            applyAudioAttributes(player);
            player.setDataSource(context, mediaSource.getUri());
            player.setOnCompletionListener(mp -> {
                if (mp == mediaPlayer) {
                    setState(STATE_ENDED);
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mediaPlayer) {
                    fail(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
                }
                return true;
            });
            player.prepare();
        } catch (Exception e) {
            fail(e);
            return;
        }
        if (playWhenReady) {
            player.start();
        }
        setState(STATE_READY);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        setState(playbackState);
        for (final EventListener listener : listeners) {
            handler.post(() -> listener.onIsPlayingChanged(playWhenReady && playbackState == STATE_READY));
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /** Seeks in the single window; an unset position means its start. Seeking after the end replays. */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo(positionMs == TIME_UNSET ? 0 : (int) positionMs);
        if (playbackState == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setState(STATE_READY);
        }
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer == null || playbackState == STATE_IDLE || playbackState == STATE_BUFFERING) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }
}
