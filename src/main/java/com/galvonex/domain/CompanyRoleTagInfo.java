package com.galvonex.domain;

import java.io.Serializable;

/**
 * A role tag of the company (e.g. for app permissions): its id and name (Gson fields).
 */
public class CompanyRoleTagInfo implements Serializable {
    private String id;
    private String rolename;

    public String getId() {
        return id;
    }

    public String getRolename() {
        return rolename;
    }
}
