/*
 * Runs message translation for chat and records its progress. translate marks a message id as in
 * progress, writes the state code to MsgCacheItem on a background executor and announces it with a
 * local MSG_TRANSLATION_CHANGE broadcast carrying the id and state. The network callback later
 * clears the mark and records either the translated text or a failure in the same two ways.
 * clearTranslation resets a message to no translation by the same route. The single instance owns
 * the executor and the set of ids in progress, which all callers share.
 */
package com.galvonex.im.chat;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.common.util.ExecutorFactory;
import com.galvonex.language.LanguageManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MsgTranslateRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Description：消息翻译管理器
 */
public class MsgTranslationManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static MsgTranslationManager INSTANCE = new MsgTranslationManager();
    private ExecutorService executor;
    /**
     * Ids with a request in flight; an id is added in translate and removed only in the onFail or
     * onSuccess callback.
     */
    private Set<String> translatingMsgIds;

    private MsgTranslationManager() {
        executor = ExecutorFactory.createNamedExecutor("MsgTranslationManager-%d");
        translatingMsgIds = new HashSet<>();
    }

    public static MsgTranslationManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param groupId 群组id
     * @param msgId   消息id
     * @param content 要翻译的文本
     */
    public void translate(final String groupId, final String msgId, String content) {
        // A second call for the same id while its request is pending returns here, so no duplicate
        // request or broadcast is made.
        if (isTranslating(msgId)) {
            return;
        }
        translatingMsgIds.add(msgId);
        // The cache write is only queued, while the broadcast below goes out at once on the
        // calling thread, so a receiver may handle the broadcast before the write has run.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // 1: 翻译中
                MsgCacheItem.updateMsgTranslationState(groupId, msgId, 1);
            }
        });

        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 1);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);

        // Passes "zh" when LanguageManager reports Chinese and "en" otherwise; content is passed
        // through unchanged.
        String arg = MsgTranslateRequest.genArg(content, null, LanguageManager.isChinese() ? "zh" : "en");
        final MsgTranslateRequest request = new MsgTranslateRequest(arg,new Response.ResponseCallback<String>() {
            @Override
            protected void onFail(NetworkException e) {
                // Removed before the writes so that a later translate call for this id is accepted
                // again.
                translatingMsgIds.remove(msgId);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // 3: 翻译失败
                        MsgCacheItem.updateMsgTranslationState(groupId, msgId, 3);
                    }
                });

                Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
                intent.putExtra("INTENT_KEY_MSG_ID", msgId);
                intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 3);
                LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
            }

            @Override
            protected void onSuccess(final String s) {
                translatingMsgIds.remove(msgId);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // 2: 翻译成功
                        MsgCacheItem.updateMsgTranslation(groupId, msgId, 2, s, null);
                    }
                });

                Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
                intent.putExtra("INTENT_KEY_MSG_ID", msgId);
                intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 2);
                // The translated text also travels in the broadcast, so receivers can show it
                // without reading the cache back.
                intent.putExtra("INTENT_KEY_TRANSLATION", s);
                intent.putExtra("INTENT_KEY_TRANSLATION_EXTRA", (String)null);
                LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 获取消息翻译线程池
     */
    public ExecutorService getExecutor() {
        // Hands out the same executor that holds the cache writes, so other code can queue its own
        // work on it.
        return executor;
    }

    /**
     * 清空消息翻译
     */
    public void clearTranslation(final String groupId, final String msgId) {
        // Resets the state to 0 and clears the stored translation, but leaves translatingMsgIds as
        // is, so a request still in flight will later overwrite this with its own success or
        // failure.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // 0: 无翻译
                MsgCacheItem.updateMsgTranslation(groupId, msgId, 0, null, null);
            }
        });

        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 0);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 是否正在翻译中，防止翻译过程中开启2次翻译线程
     */
    public boolean isTranslating(String msgId) {
        return translatingMsgIds.contains(msgId);
    }
}
