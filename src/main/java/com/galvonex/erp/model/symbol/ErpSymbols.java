/*
 * Static lookup from ERP id strings "101" to "106" to a display name, an icon drawable, a logo
 * drawable and a numeric type. The map is filled once in the static block. getSymbol returns null
 * for any other id, including "100", which ErpInfoHelper treats as having no ERP.
 */
package com.galvonex.erp.model.symbol;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.melvenix.client.R;

public final class ErpSymbols {

    public static class ErpSymbol {
        public String erpName;
        public int iconRes;
        public int logoRes;

        /**
         * The type runs in the same order as the ids, so "104" has type 4.
         */
        public int erpType;//ERP类型：1 云星空 2 KIS 3 WISE 4 EAS 5 精斗云 6 云苍穹
    }

    private static SimpleArrayMap<String, ErpSymbol> symbolMap = new SimpleArrayMap<>();

    static {
        symbolMap.put("101",createSymbol("星桥云星空", R.drawable.app_icon_kingdee_yunxingkong,
                R.drawable.kingdee_yunxingkong_logo,1));
        symbolMap.put("102",createSymbol("星桥KIS", R.drawable.app_icon_kis,
                R.drawable.kis_logo,2));
        symbolMap.put("103",createSymbol("星桥K/3", R.drawable.app_icon_wise,
                R.drawable.wise_logo,3));
        symbolMap.put("104",createSymbol("星桥EAS", R.drawable.app_icon_eas,
                R.drawable.eas_logo,4));
        symbolMap.put("105",createSymbol("精斗云", R.drawable.app_icon_jdyun,
                R.drawable.jdyun_logo,5));
        symbolMap.put("106",createSymbol("星桥云苍穹", R.drawable.app_icon_cangqiong,
                R.drawable.cangqiong_logo,6));
    }

    /**
     * Fills a new symbol on each call, so no two ids share one instance.
     */
    private static ErpSymbol createSymbol(@NonNull String erpName, @DrawableRes int iconRes, @DrawableRes int logoRes,int erpType) {
        ErpSymbol symbol = new ErpSymbol();
        symbol.erpName = erpName;
        symbol.iconRes = iconRes;
        symbol.logoRes = logoRes;
        symbol.erpType = erpType;
        return symbol;
    }

    public static ErpSymbol getSymbol(@NonNull String erpId) {
        // An empty map or an unknown id gives null, and callers must handle that.
        if (symbolMap == null || symbolMap.isEmpty()) {
            return null;
        }
        // Lookup uses string equality on the id, so "103" returns the K/3 symbol, which has type
        // 3.
        return symbolMap.get(erpId);
    }

}
