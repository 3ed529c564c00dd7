package com.galvonex.service.provider;

import android.content.Context;

import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.service.IApplicationService;
import com.galvonex.utils.ActivityLifecycleHub;

/**
 * The "Application" service: whether one of the app's screens is in the foreground, as the
 * activity lifecycle hub counts the started screens.
 */
public class ApplicationProvider implements IYzjProvider<IApplicationService> {

    @Override
    public String getServiceName() {
        return "Application";
    }

    @Override
    public IApplicationService newService(Context context) {
        return () -> ActivityLifecycleHub.getInstance().isForeground();
    }

    @Override
    public void applyOptions(Context context) {
    }
}
