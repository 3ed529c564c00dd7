/*
 * Adds a role id and name to the ERP fields; Gson fills all of them reflectively, since they have
 * no setters.
 */
package com.galvonex.erp.bean;

/**
 * 备注：erp role相关的model类，用于解析json
 */
public class ErpRoleInfo extends ErpInfo {

    private String erpRoleId;//角色ID
    private String erpRoleName;//角色名称


    public String getErpRoleId() {
        return erpRoleId;
    }

    public String getErpRoleName() {
        return erpRoleName;
    }

}
