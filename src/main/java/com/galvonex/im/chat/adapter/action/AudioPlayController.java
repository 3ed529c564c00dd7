/*
 * Plays chat voice messages through one shared ExoPlayer and keeps the chat adapter's voice items
 * in step. init must run first: it stores the ChatContext and builds the player, data source
 * factory and loading dialog, then initPlayer attaches a state listener and a main-thread Runnable
 * that polls position. play either resumes the current message or loads a cached or downloaded
 * file and starts it. When a clip ends, the listener stops polling and plays the next unread voice
 * message after it. currentMsgId ties player, poll and adapter updates together; release clears
 * the player and handler, so init is needed again.
 */
package com.galvonex.im.chat.adapter.action;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.Player;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AudioMessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.euterpelib.util.LogUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.dialog.DialogFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AudioPlayController {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static AudioPlayController instance;
    private ChatContext chatContext;
    /**
     * Created in initPlayer; the runnable reposts itself every 32 ms while playing, and release
     * sets handler to null.
     */
    Handler handler;
    Runnable runnable;
    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;
    private com.google.android.exoplayer2.DefaultControlDispatcher audioHelper;
    /**
     * Set by markAsRead to whether the chosen message was already read; while true,
     * playNextUnreadAudio skips every message and so finds none.
     */
    private boolean isRead = false;
    public int playMode = 0;
    private V9LoadingDialog loadingDialog;
    /**
     * 暂存的点击跳转前的消息ID
     */
    private String pendingMsgId;
    /**
     * 暂存的点击跳转前的消息播放进度
     */
    private long pendingSeekPosition = 0;

    private AudioPlayController() {
    }

    /**
     * Needs init to have created player and stored chatContext first, since it adds a listener to
     * player and builds the handler on the activity's main looper.
     */
    private void initPlayer() {
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                switch (playbackState) {
                    case 1: // STATE_IDLE 停止或者出错
                        LogUtils.log(": STATE_IDLE;  playWhenReady = " + playWhenReady);
                        break;
                    case 2: // STATE_BUFFERING 加载中
                        LogUtils.log(": STATE_BUFFERING;  playWhenReady = " + playWhenReady);
                        break;
                    case 3: // STATE_READY 准备完成(播放或暂停)
                        LogUtils.log(": STATE_READY;  playWhenReady = " + playWhenReady);
                        if (playWhenReady) {
                            // A stored seek is applied once, on the first ready-and-playing state
                            // of the message it was stored for, then cleared; e.g.
                            // setPendingSeek(id, 5000) then play(id) resumes at 5000 ms. A stored
                            // position of 0 counts as none.
                            if (pendingSeekPosition!=0 && currentMsgId.equals(pendingMsgId)) {
                                player.seekTo(pendingSeekPosition);
                                pendingSeekPosition = 0;
                                pendingMsgId = null;
                            }
                            // Polling starts 10 ms later; a paused ready state removes it instead,
                            // so no progress updates arrive while paused.
                            handler.postDelayed(runnable, 10);
                        } else {
                            handler.removeCallbacks(runnable);
                        }
                        break;
                    case 4: // STATE_ENDED 播放结束
                        LogUtils.log(": STATE_ENDED;  playWhenReady = " + playWhenReady);
                        handler.removeCallbacks(runnable);
                        // Resets the finished item's progress, then looks for the next unread
                        // voice message to play on its own.
                        chatContext.chatAdapter.updateVoiceProgress(1, 0L, 0L, currentMsgId);
                        playNextUnreadAudio();
                        break;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);
                LogUtils.log(": onPlayerError = " + error.toString());
            }
        });
        handler = new Handler(chatContext.mActivity.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // A missing player counts as idle, so the poll resets the item and stops instead
                // of touching player.
                int playbackState = player == null ? 1 : player.getPlaybackState();
                if (playbackState == 1 || playbackState == 4) {
                    LogUtils.log("播放完结 msgId = " + currentMsgId);
                    chatContext.chatAdapter.updateVoiceProgress(1, 0L, 0L, currentMsgId);
                } else if (player.getPlayWhenReady() && playbackState == 3) {
                    // Progress is reported only for a positive duration below this bound. The poll
                    // reposts itself while ready and playing, and otherwise reports a pause and
                    // stops.
                    if (getDuration() > 0 && getDuration() < 214748364L) {
                        chatContext.chatAdapter.updateVoiceProgress(4, getCurrentPosition(), getDuration(), currentMsgId);
                    }
                    handler.postDelayed(runnable, 32);
                } else {
                    LogUtils.log("暂停 msgId = " + currentMsgId);
                    chatContext.chatAdapter.updateVoiceStatus(6, currentMsgId);
                }
            }
        };
    }

    public static AudioPlayController getInstance() {
        if (instance == null) {
            synchronized (AudioPlayController.class) {
                if (instance == null) {
                    instance = new AudioPlayController();
                }
            }
        }
        return instance;
    }

    private boolean isActivityAlive() {
        if (chatContext == null) {
            return false;
        }
        return chatContext.mActivity != null && !chatContext.mActivity.isFinishing();
    }

    /**
     * Walks the messages from newest back to the current one and keeps the last unread voice
     * message seen, the one right after the current message. Example: [A current, B unread voice,
     * C unread voice] is visited as C, B, A, so C and then B is kept, and B plays next. If the
     * current message is not in the list, the oldest unread voice message wins.
     */
    private void playNextUnreadAudio() {

        if (chatContext.chatAdapter.mMessages == null) {
            return;
        }
        boolean find = false;
        RecMessageItem nextUnReadAudioMsg = null;
        for (int position = 0; position < chatContext.chatAdapter.mMessages.size(); position++) {
            RecMessageItem msg = chatContext.chatAdapter.mMessages.get(chatContext.chatAdapter.mMessages.size() - position - 1);
            if (msg.msgId.equals(currentMsgId)) {
                find = true;
            }
            // Once the current message is reached, it and every older message are skipped.
            if (find || isRead) {
                continue;
            }

            // 3 为语音消息，0 为未读
            if (msg.msgType == 3 && msg.status == 0) {
                nextUnReadAudioMsg = msg;
            }
        }
        // A found message is marked read and played through markAsRead; otherwise the adapter is
        // only refreshed.
        if (nextUnReadAudioMsg != null && nextUnReadAudioMsg.msgType == 3) {
            markAsRead(nextUnReadAudioMsg);
        } else {
            chatContext.chatAdapter.notifyDataSetChanged();
        }
    }

    public void dismissLoading() {
        if (chatContext != null && chatContext.mActivity != null) {
            chatContext.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Creates a new dialog, dispatcher, player and data source factory for the given context. The
     * player starts with play-when-ready off, so nothing plays until play or onStart.
     */
    public void init(ChatContext chatContext) {
        this.chatContext = chatContext;
        loadingDialog = DialogFactory.createLoadingDialog(chatContext.mActivity, "");
        audioHelper = new com.google.android.exoplayer2.DefaultControlDispatcher();
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(chatContext.mActivity, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector());
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(chatContext.mActivity, "audio/mpeg");
        player.setPlayWhenReady(false);
        LogUtils.log("AudioController init = " + player);
        initPlayer();
    }

    public String getCurrentMsgId() {
        return currentMsgId;
    }

    private String currentMsgId;

    public void restart() {
        if(player!=null) {
            player.seekTo(0);
            onStart();
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    public void showLoading() {
        if (chatContext != null && chatContext.mActivity != null && !chatContext.mActivity.isFinishing()) {
            chatContext.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            });
        }
    }

    /**
     * The poll is removed before seeking and play-when-ready is set afterwards, so the listener's
     * ready state restarts polling from the new position.
     */
    public void seekTo(long positionMs) {
        if (handler == null ||  audioHelper == null || player == null) {
            return;
        }
        handler.removeCallbacks(runnable);
        player.seekTo(positionMs);
        audioHelper.dispatchSetPlayWhenReady(player, true);
    }

    /**
     * Resets the old item's progress and gives the new item status 4, the same status onStart sets
     * when playback begins.
     */
    public void switchMessageState(String oldMsgId, String newMsgId) {
        chatContext.chatAdapter.updateVoiceProgress(1, 0L, 0L, oldMsgId);
        chatContext.chatAdapter.updateVoiceStatus(4, newMsgId);
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Buffering with play-when-ready on also counts as playing; idle and ended do not.
     */
    public boolean isPlaying() {
        int playbackState = player == null ? 1 : player.getPlaybackState();
        return  player != null && player.getPlayWhenReady()
                && playbackState != 1
                && playbackState != 4;
    }

    /**
     * Switches the player's audio attributes between two usage and content-type pairs chosen by
     * speakerOn; does nothing while there is no player.
     */
    public void setSpeakerOn(boolean speakerOn) {
        if(player!=null) {
            player.setAudioAttributes(new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(speakerOn
                    ? 1 : 2).setContentType(!speakerOn
                    ? 1 : 0).build());
        }
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Pauses through the control dispatcher and gives the current item status 6, the same status
     * the poll reports on a pause.
     */
    public void onPause() {
        if (audioHelper == null || player == null) {
            return;
        }
        audioHelper.dispatchSetPlayWhenReady(player, false);
        chatContext.chatAdapter.updateVoiceStatus(6, currentMsgId);
        LogUtils.log("AudioController onPause = " + player);
    }

    /**
     * From idle the item's progress is reset first; from ended a seek within the current window is
     * dispatched so the clip plays again. Both cases then set play-when-ready and mark the item as
     * playing.
     */
    public void onStart() {
        if (audioHelper == null || player == null) {
            return;
        }
        if (player.getPlaybackState() == 1) {
            LogUtils.log("STATE_IDLE");
            chatContext.chatAdapter.updateVoiceProgress(1, 0L, 0L, currentMsgId);
        } else if (player.getPlaybackState() == 4) {
            LogUtils.log("重新播放");
            audioHelper.dispatchSeekTo(player, player.getCurrentWindowIndex(), -9223372036854775807L);
        }
        audioHelper.dispatchSetPlayWhenReady(player, true);
        chatContext.chatAdapter.updateVoiceStatus(4, currentMsgId);
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Status 3 and non-voice messages are ignored. An unread message, status 0, is reported read,
     * set to 1 and saved to Cache for the chat's group before playback; an already-read one is
     * just played.
     */
    public void markAsRead(RecMessageItem audioMsg) {
        if (audioMsg.status == 3 || audioMsg.msgType != 3) {
            return;
        }
        // An already-read message sets isRead, so the search that runs when this clip ends picks
        // nothing; auto-play therefore continues only from messages that were unread.
        isRead = audioMsg.status == 1;
        if (audioMsg.status == 0) {
            AudioMessageUtils.markAudioRead(audioMsg.msgId);
            audioMsg.status = 1;
            chatContext.chatAdapter.notifyDataSetChanged();
            Cache.saveMessage(chatContext.chatData.groupId, audioMsg);
        }
        chatContext.chatAdapter.notifyDataSetChanged();
        play(audioMsg.msgId);
    }

    /**
     * Clears currentMsgId, stops and frees the player and drops pending polls; play prepares
     * nothing until init runs again.
     */
    public void release() {
        LogUtils.log("AudioController release = " + player);
        currentMsgId = null;
        if (player!=null) {
            player.stop();
            player.release();
            player = null;
        }

        if (handler!=null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    @SuppressLint("CheckResult")
    public void play(String msgID) {

        // Tapping the message that is already current resumes it instead of reloading the file.
        if (msgID.equals(currentMsgId)) {
            LogUtils.log("继续播放");
            onStart();
            return;
        }
        // The adapter is updated before currentMsgId changes, because switchMessageState needs the
        // old id.
        switchMessageState(currentMsgId, msgID);
        currentMsgId = msgID;
        File cacheFile = new File(AudioMessageUtils.getAudioFilePath(currentMsgId));
        if (cacheFile.exists()) {
            LogUtils.log("文件已存在 开始播放");
            com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                    .createMediaSource(Uri.fromFile(cacheFile));
            if (player!=null) {
                player.prepare(mediaSource);
                onStart();
            }
        } else {
            // The download runs on the io scheduler, waits 100 ms and delivers on the main thread
            // while the loading dialog is shown.
            showLoading();
            io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<File> emitter) throws Exception {
                    try {
                        emitter.onNext(AudioMessageUtils.downloadAudio(chatContext.chatData.publicId, msgID));
                        emitter.onComplete();
                    } catch (Exception e) {
                        // A failed download emits the cache file instead; if that file does not
                        // exist, the result is handled as a failure below.
                        emitter.onNext(cacheFile);
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .delay(100, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<File>() {
                        @Override
                        public void accept(File audioFile) throws Exception {
                            dismissLoading();
                            // msgID is captured from this call, so a result that arrives after
                            // another message became current is dropped once the dialog is closed.
                            if (!msgID.equals(currentMsgId)) {
                                return;
                            }
                            if (audioFile != null && audioFile.exists()) {
                                LogUtils.log("下载成功 开始播放");
                                com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                                        .setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                                        .createMediaSource(Uri.fromFile(audioFile));
                                if (player != null) {
                                    player.prepare(mediaSource);
                                    onStart();
                                }
                            } else {
                                LogUtils.log("下载失败");
                                // On failure the item's progress is reset and currentMsgId
                                // cleared, so tapping the same message again starts a new download
                                // rather than resuming.
                                chatContext.chatAdapter.updateVoiceProgress(1, 0L, 0L, currentMsgId);
                                currentMsgId = null;
                            }
                        }
                    });
        }
    }

    /**
     * 高亮显示音频消息
     */
    public void highlightMessage(String msgId) {
        // Scrolls only when the context exists and its activity is not finishing; any other
        // activity type is ignored.
        if (!isActivityAlive()) {
            return;
        }
        if (chatContext.mActivity instanceof ChatActivity) {
            ((ChatActivity) chatContext.mActivity).scrollToHighlightMessage(msgId);
        }

    }

    /**
     * 暂存点击跳转前的消息ID 和 消息进度，等待消息初始化后设置
     */
    public void setPendingSeek(String msgId, long position) {
        // Read back in the listener's ready state; applied only when play later makes this id
        // current.
        this.pendingMsgId = msgId;
        this.pendingSeekPosition = position;
    }

}
