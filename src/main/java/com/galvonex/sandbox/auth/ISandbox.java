/*
 * Interface for checking whether a sandbox is enabled and ready, entering it, and authorizing with
 * SandboxAuthInfo.
 */
package com.galvonex.sandbox.auth;

import android.app.Application;
import android.content.Context;

public interface ISandbox {
    boolean isSandboxEnabled(Application app);

    boolean isSandboxReady(Application app);

     void enterSandbox(Context context,int isFromWebview);

    void authorize(final Context context, final SandboxAuthInfo info);

}
