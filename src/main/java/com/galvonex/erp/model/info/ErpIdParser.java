package com.galvonex.erp.model.info;

import android.text.TextUtils;

import com.galvonex.erp.model.symbol.ErpSymbols;

/**
 * Reads a user's erpId ("101" to "106") into its ERP type and name.
 */
public final class ErpIdParser {

    public static final class ErpInfo {
        public int type;
        public String name;
    }

    private ErpIdParser() {
    }

    /** Null for an empty or unknown erpId. */
    public static ErpInfo parse(String erpId) {
        if (TextUtils.isEmpty(erpId)) {
            return null;
        }
        ErpSymbols.ErpSymbol symbol = ErpSymbols.getSymbol(erpId.trim());
        if (symbol == null) {
            return null;
        }
        ErpInfo info = new ErpInfo();
        info.type = symbol.erpType;
        info.name = symbol.erpName;
        return info;
    }
}
