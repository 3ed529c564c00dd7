/*
 * Delivers chat messages to listeners without losing any while an observer is inactive.
 * dispatchMessage, also reached through setValue, appends the message to every registered
 * observer's pending list and then sets it as the LiveData value. When LiveData calls an observer,
 * the observer hands over its pending messages: one through onMessage, several through
 * onMessagesBatch. Listeners register only through observeMessages, since the inherited observe is
 * overridden to do nothing.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LivingMsgLiveData extends MutableLiveData {
    /**
     * Registration list; entries are removed when LiveData removes their observer.
     */
    private List<MsgObserver> observers = new LinkedList<>();

    public interface MsgListener {
        /**
         * 一条消息
         *
         * @param msg 新消息
         */
        void onMessage(LivingMsgBean msg);

        void onMessagesBatch(List<LivingMsgBean> msgs);
    }

    @MainThread
    public void observeMessages(@NonNull LifecycleOwner owner, @NonNull MsgListener listener) {
        MsgObserver msgObserver = new MsgObserver(listener);
        observers.add(msgObserver);
        // Also registered with LiveData, so the lifecycle decides when it is called and when it is
        // removed.
        super.observe(owner, msgObserver);
    }

    public void dispatchMessage(LivingMsgBean msg) {
        for (MsgObserver observer : observers) {
            observer.addPending(msg);
        }
        super.setValue(msg);
    }

    @Override
    @Deprecated
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer observer) {

    }

    @Override
    public void setValue(Object o) {
        dispatchMessage((LivingMsgBean) o);
    }

    @Override
    public void removeObserver(@NonNull Observer observer) {
        super.removeObserver(observer);
        observers.remove(observer);
    }

    private static class MsgObserver implements Observer {

        private List<LivingMsgBean> pendingMessages = new ArrayList<>();
        private MsgListener listener;

        private MsgObserver(MsgListener listener) {
            this.listener = listener;
        }

        private void addPending(LivingMsgBean msg) {
            pendingMessages.add(msg);
        }

        /**
         * LiveData calls only active observers and gives them the latest value on becoming active,
         * so messages queued while inactive come out here together. With one pending message, that
         * message is the delivered value; e.g. three queued messages give one batch of three.
         */
        public void flushPending(@Nullable LivingMsgBean msg) {
            if (pendingMessages.size() == 0) {
                return;
            }
            if (pendingMessages.size() == 1) {
                pendingMessages.clear();
                listener.onMessage(msg);
                return;
            }
            listener.onMessagesBatch(new ArrayList<>(pendingMessages));
            pendingMessages.clear();
        }

        @Override
        public void onChanged(@Nullable Object o) {
            flushPending((LivingMsgBean) o);
        }
    }
}
