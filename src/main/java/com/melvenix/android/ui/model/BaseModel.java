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
    private final Handler main = new Handler(Looper.getMainLooper());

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
            main.post(new Runnable() {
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

    protected abstract void dispatchUpdate(L listener, U type, Object... values);

    /** A message for the model; models that post none leave it empty. */
    protected void onHandleMessage(Message msg) {
    }
}
