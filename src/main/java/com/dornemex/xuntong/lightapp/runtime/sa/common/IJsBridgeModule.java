package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/**
 * A module that adds JS bridge actions (name the page calls -> operation class). Modules are
 * named in the manifest as application meta-data with the value "IJsBridgeModule".
 */
public interface IJsBridgeModule {

    void applyOptions(Context context);

    void registerBaseOperation(Map<String, Class<? extends BaseOperation>> operations);

    void registerBaseJsOperation(Map<String, Class<? extends ActivityOperation>> operations);
}
