package com.galvonex.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * One route about to be opened: its extras and flags, then navigate (or open) with or without a
 * callback. Returns false (and tells the callback) when nothing serves the address.
 */
public class RouteBuilder {

    private final Context context;
    private final String uri;
    private final Bundle extras = new Bundle();
    private int flags;

    RouteBuilder(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public RouteBuilder withBundle(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public RouteBuilder withExtras(Bundle bundle) {
        return withBundle(bundle);
    }

    public RouteBuilder putExtras(Bundle bundle) {
        return withBundle(bundle);
    }

    public RouteBuilder addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public boolean navigate() {
        return start(null);
    }

    public boolean open() {
        return navigate();
    }

    public boolean navigate(final RouteCallback callback) {
        if (callback == null) {
            return start(null);
        }
        boolean opened = start(callback::onResult);
        if (!opened) {
            callback.onResult(false, null);
        }
        return opened;
    }

    public <T> boolean navigate(final RouterCallback<T> callback) {
        return forResult(callback);
    }

    @SuppressWarnings("unchecked")
    public <T> boolean forResult(final RouterCallback<T> callback) {
        if (callback == null) {
            return start(null);
        }
        boolean opened = start((success, data) -> callback.onResult(success, (T) data));
        if (opened) {
            callback.onOpen(null);
        } else {
            callback.onResult(false, null);
        }
        return opened;
    }

    public boolean navigateForResult(final RouterResultCallback callback) {
        if (callback == null) {
            return start(null);
        }
        boolean opened = start(callback::onResult);
        if (!opened) {
            callback.onError("No screen serves " + uri);
        }
        return opened;
    }

    private boolean start(Pending pending) {
        Intent intent = Router.resolve(context, uri);
        if (intent == null) {
            return false;
        }
        intent.putExtras(extras);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (pending != null) {
            String callbackId = UUID.randomUUID().toString();
            intent.putExtra(Router.EXTRA_CALLBACK_ID, callbackId);
            Router.await(callbackId, pending);
        }
        context.startActivity(intent);
        return true;
    }

    interface Pending {
        void deliver(boolean success, Object data);
    }
}
