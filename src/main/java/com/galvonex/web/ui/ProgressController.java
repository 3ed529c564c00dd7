package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebProgressListener;

/**
 * The page's loading bar: shown from the page's start, following the web core's progress, gone
 * when the page finished or failed.
 */
public class ProgressController implements AbsWebHost.PageListener, WebProgressListener {

    private final Activity activity;
    private ProgressBar progressBar;

    public ProgressController(Activity activity, WebControl webControl) {
        this.activity = activity;
        webControl.addProgressListener(this);
    }

    public void bindProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        progressBar.setMax(100);
    }

    @Override
    public void onProgressChanged(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageUrlChanged(String url) {
    }

    @Override
    public void onPageFinished() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageError() {
        onPageFinished();
    }
}
