package com.galvonex.meeting.common.request;

import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.context.AppContextHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

/**
 * The meeting requests' callback: a failure is shown to the user as a toast with the server's
 * message, unless the callback is silent (built with true, or isSilent says so for that error).
 */
public class MeetingResponseCallback<T> extends Response.ResponseCallback<T> {

    private final boolean silent;

    public MeetingResponseCallback() {
        this(false);
    }

    public MeetingResponseCallback(boolean silent) {
        this.silent = silent;
    }

    /** True when this failure shows no toast. */
    public boolean isSilent(NetworkException exception) {
        return silent;
    }

    @Override
    protected void onSuccess(T result) {
    }

    /**
     * Told first on a failure; true when it handled the failure, so no toast is shown.
     */
    public boolean onError() {
        return false;
    }

    @Override
    protected void onFail(NetworkException exception) {
        if (!onError() && !isSilent(exception)) {
            String message = exception.getErrorMessage();
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(AppContextHolder.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        }
        super.onFail(exception);
    }
}
