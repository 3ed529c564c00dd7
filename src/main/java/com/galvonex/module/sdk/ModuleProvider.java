package com.galvonex.module.sdk;

import android.os.Bundle;

/**
 * A module as the shell sees it: it raises events and hands data to the listeners set here.
 */
public abstract class ModuleProvider {

    private ModuleEventListener moduleListener;
    private ModuleDataListener dataListener;

    public void setModuleListener(ModuleEventListener listener) {
        moduleListener = listener;
    }

    public void setDataListener(ModuleDataListener listener) {
        dataListener = listener;
    }

    public abstract String getKey();

    /** Tells the shell about an event of this module. */
    public void dispatchEvent(String event, Bundle data) {
        if (moduleListener != null) {
            moduleListener.onModuleEvent(getKey(), event, data);
        }
    }

    /** Hands data of this module to the shell. */
    public void dispatchData(Bundle data) {
        if (dataListener != null) {
            dataListener.onModuleData(getKey(), data);
        }
    }
}
