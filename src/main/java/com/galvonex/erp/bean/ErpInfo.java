/*
 * Abstract base holding an ERP id and name; the name has no setter, while the id can be replaced
 * or cleared through setErpId.
 */
package com.galvonex.erp.bean;

/**
 * 备注：erp相关的基类，Me.get()中也有相关的erp字段
 */
public abstract class ErpInfo {

    protected String erpId;
    protected String erpName;

    public String getErpName() {
        return erpName;
    }

    public String getErpId() {
        return erpId;
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

}
