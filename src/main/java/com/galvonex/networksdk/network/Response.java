package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of a request: either its parsed result or the error that stopped it.
 */
public class Response<T> {

    private final T result;
    private final NetworkException error;

    private Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error == null ? new NetworkException() : error);
    }

    /** A failure that still carries what the server told with it (e.g. a refused login's account). */
    public static <T> Response<T> error(NetworkException error, T result) {
        return new Response<>(result, error == null ? new NetworkException() : error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getError() {
        return error;
    }

    /**
     * Receives the outcome of a request sent with a callback. Exactly one of onSuccess and the
     * failure path runs, then onFinish; nothing runs when isCanceled() says so. The failure path
     * goes onFail, then (unless onFail is overridden) onError, then onFailure, so a callback
     * overrides whichever of the three it likes.
     */
    public abstract static class ResponseCallback<T> {

        protected void onSuccess(T result) {
        }

        protected void onFail(NetworkException exception) {
            onError(exception);
        }

        protected void onError(NetworkException exception) {
            onFailure(exception);
        }

        protected void onFailure(NetworkException exception) {
        }

        /** True when the receiver is gone (e.g. its screen finished) and wants no result. */
        protected boolean isCanceled() {
            return isRequestCanceled() || !isPageActive();
        }

        /** The receiver's own word that it wants no result (read by isCanceled). */
        protected boolean isRequestCanceled() {
            return false;
        }

        /** False once the page that waits for the result is gone (read by isCanceled). */
        protected boolean isPageActive() {
            return true;
        }

        /** Hands a result to this callback as a successful response (the id names the call, for logs). */
        public void notifySuccess(String requestId, T result) {
            deliver(Response.success(result));
        }

        /** Hands a failure to this callback (the id names the call, for logs). */
        public void notifyFailure(String requestId, NetworkException exception) {
            deliver(Response.<T>error(exception));
        }

        /** Runs after the success or failure path. */
        public void onFinish() {
        }

        /** Hands a response to this callback. */
        public final void deliver(Response<T> response) {
            if (isCanceled()) {
                return;
            }
            try {
                if (response.isSuccess()) {
                    onSuccess(response.getResult());
                } else {
                    onFail(response.getError());
                }
            } finally {
                onFinish();
            }
        }
    }

    /** A ResponseCallback by another name. */
    public abstract static class Listener<T> extends ResponseCallback<T> {
    }

    /** A ResponseCallback by another name. */
    public abstract static class Callback<T> extends ResponseCallback<T> {
    }
}
