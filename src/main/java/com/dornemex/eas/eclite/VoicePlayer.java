package com.dornemex.eas.eclite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.message.AudioMessageUtils;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays one voice message at a time. The message's file (MessageUtils' format) is fetched from the
 * server when it isn't kept yet, decoded to a scratch file and played; the callback hears each
 * step. A tap on the message that plays stops it; another message first cancels the one playing.
 */
public class VoicePlayer {

    public interface Callback {
        void onPrepare(RecMessageItem recMessageItem);

        void onLoadingStart();

        void onLoadingEnd();

        void onStart(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onCancel();

        void onError();

        String getPublicId();
    }

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static MediaPlayer player;
    private static String playingMsgId;
    private static Callback current;

    public static String getPlayingMsgId() {
        return playingMsgId;
    }

    public static void play(final RecMessageItem item, final Callback callback, final Context context) {
        boolean same = item.msgId.equals(playingMsgId);
        if (current != null) {
            current.onCancel();
        }
        clear();
        if (same) {
            return;
        }
        playingMsgId = item.msgId;
        current = callback;
        callback.onPrepare(item);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File kept = new File(AudioMessageUtils.getAudioFilePath(item.msgId));
                    if (!kept.exists()) {
                        post(callback, new Runnable() {
                            public void run() {
                                callback.onLoadingStart();
                            }
                        });
                        try {
                            kept = AudioMessageUtils.downloadAudio(callback.getPublicId(), item.msgId);
                        } finally { // a failed fetch ends the loading too, before onError
                            post(callback, new Runnable() {
                                public void run() {
                                    callback.onLoadingEnd();
                                }
                            });
                        }
                    }
                    final File plain = new File(context.getCacheDir(), "voice_playing");
                    InputStream in = new FileInputStream(kept);
                    OutputStream out = new FileOutputStream(plain);
                    try {
                        MessageUtils.deCrypt(in, out);
                    } finally {
                        in.close();
                        out.close();
                    }
                    post(callback, new Runnable() {
                        public void run() {
                            start(plain, callback);
                        }
                    });
                } catch (Exception e) {
                    post(callback, new Runnable() {
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }, "voice-" + item.msgId).start();
    }

    /** Runs the step on the main thread while the callback's message is still the one to play. */
    private static void post(final Callback callback, final Runnable step) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (current == callback) {
                    step.run();
                }
            }
        });
    }

    private static void start(File file, final Callback callback) {
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (current == callback) {
                        callback.onCompletion(mp);
                    }
                }
            });
            player.prepare();
            player.start();
            callback.onStart(player);
        } catch (Exception e) {
            callback.onError();
        }
    }

    /** Stops and forgets the message that plays; the callbacks call it once they are done. */
    public static void clear() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        playingMsgId = null;
        current = null;
    }

    /**
     * A listening run over several voice messages (one plays after another): other players keep
     * quiet from begin to end.
     */
    public static class Session {
        private static Session instance;
        private final AudioManager audioManager;

        private Session(Context context) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        public static synchronized Session get(Context context) {
            if (instance == null) {
                instance = new Session(context);
            }
            return instance;
        }

        public void begin() {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        public void end() {
            audioManager.abandonAudioFocus(null);
        }
    }
}
