package com.galvonex.module.sdk.factory;

import androidx.annotation.NonNull;

import com.galvonex.module.sdk.ModuleInfo;

/**
 * Makes the module of a key.
 */
public interface ModuleFactory {
    ModuleInfo create(@NonNull String key);
}
