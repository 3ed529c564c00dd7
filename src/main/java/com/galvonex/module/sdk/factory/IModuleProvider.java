package com.galvonex.module.sdk.factory;

import com.galvonex.module.sdk.ModuleInfo;

import java.util.List;

/**
 * A source of modules: the modules it declares up front (may be null) and the factory that makes
 * a module by key.
 */
public interface IModuleProvider {
    List<ModuleInfo> manifestOf();

    ModuleFactory of();
}
