/*
 * Event carrying the ERP role info, posted after a role fetch returns a result.
 */
package com.galvonex.erp.event;

import com.galvonex.erp.bean.ErpInfo;

public class ErpRefreshEvent {

    public ErpInfo erpInfo;

    public ErpRefreshEvent(ErpInfo erpInfo) {
        this.erpInfo = erpInfo;
    }
}
