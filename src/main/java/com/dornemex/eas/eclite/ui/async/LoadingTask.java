/*
 * An AsyncTask base that shows its LoadingIndicator in onPreExecute and dismisses it when the task
 * finishes or is cancelled.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.melvenix.android.util.ActivityGuard;

public abstract class LoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Activity activity;
    protected LoadingIndicator loading;

    public LoadingTask(Activity activity, LoadingIndicator loading) {
        this.activity = activity;
        // A null indicator becomes a DialogLoading, so loading is never null here; pass
        // LoadingIndicator.NONE to show nothing.
        this.loading = (loading == null ? new LoadingIndicator.DialogLoading(activity) : loading);
    }

    @Override
    protected void onPostExecute(Result o) {
        if (loading != null) {
            loading.dismiss();
        }
        if (ActivityGuard.isInvalid(activity)) {
            return;
        }
    }

    @Override
    protected void onCancelled(Result result) {
        // The indicator is dismissed before the superclass cancellation handling runs.
        if (loading != null) {
            loading.dismiss();
        }
        super.onCancelled(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If the activity is invalid no indicator is shown, but the task still executes.
        if (ActivityGuard.isInvalid(activity)) {
            return;
        }
        if (loading != null) {
            loading.show();
        }
    }

}
