package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A screen model: listeners register with it, and each update (a type and its values) reaches
 * every registered listener on the main thread through the model's dispatchUpdate.
 */
public abstract class BaseModel<L, U> {

    /** The common type of a model's listeners; each model's own listeners extend it. */
    public interface BaseListener {
    }

    private final List<L> listeners = new CopyOnWriteArrayList<>();
    /** The model's own messages, handled on the main thread by handleMessage. */
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseModel.this.handleMessage(msg);
        }
    };

    public void register(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(L listener) {
        listeners.remove(listener);
    }

    protected void notifyUpdate(final U type, final Object... values) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyUpdate(type, values);
                }
            });
            return;
        }
        for (L listener : listeners) {
            dispatchUpdate(listener, type, values);
        }
    }

    /** The same as notifyUpdate, under the name that older models use. */
    protected void notifyListeners(U type, Object... values) {
        notifyUpdate(type, values);
    }

    /** Hands one update to one listener; older models override notifyListener instead. */
    protected void dispatchUpdate(L listener, U type, Object... values) {
        notifyListener(listener, type, values);
    }

    protected void notifyListener(L listener, U type, Object... values) {
    }

    protected void handleMessage(Message msg) {
        onHandleMessage(msg);
    }

    /** A message for the model; models that post none leave it empty. */
    protected void onHandleMessage(Message msg) {
    }
}
