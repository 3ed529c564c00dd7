package com.galvonex.erp.config;

import com.galvonex.erp.launcher.LauncherAliasManager;

/**
 * The entry components of the ERP styles: index 0 is the default StartActivity, indexes 1 to 6
 * the StartActivity aliases of the ERP types (ErpSymbols.ErpSymbol.erpType).
 */
public final class ErpConfig {

    public static final String[] COMPONENT_NAMES = LauncherAliasManager.componentAliases;

    private static final ErpConfig INSTANCE = new ErpConfig();

    public static ErpConfig getInstance() {
        return INSTANCE;
    }

    private ErpConfig() {
    }

    /** True for an ERP type that has its own entry component. */
    public boolean isSupported(int erpType) {
        return erpType > 0 && erpType < COMPONENT_NAMES.length;
    }
}
