/*
 * Exposes, under the name "JsBridgeUtil", a service whose single method forwards an activity, an
 * operation name and varargs to OperationFactory.create and returns what it builds. newService
 * returns the one shared instance, and applyOptions is empty.
 */
package com.galvonex.service.provider;

import android.app.Activity;
import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationFactory;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.base.IYzjProvider;

public class JsBridgeProvider implements IYzjProvider<IJsBridgeService> {

    /**
     * Holds no state of its own, so one instance per provider is shared by every newService call,
     * whatever the context.
     */
    private IJsBridgeService mService = new IJsBridgeService() {
        @Override
        public Object createOperation(Activity activity, String name, Object... objects) {
            return OperationFactory.create(activity, name, objects);
        }
    };

    @Override
    public String getServiceName() {
        return "JsBridgeUtil";
    }

    @Override
    public IJsBridgeService newService(Context context) {
        return mService;
    }

    @Override
    public void applyOptions(Context context) {

    }
}
