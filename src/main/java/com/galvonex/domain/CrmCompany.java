package com.galvonex.domain;

import java.io.Serializable;

/**
 * A customer company of the CRM, as the server lists it (Gson fields): its name, the person in
 * charge of it and the user's relation to it (2: may apply to follow, 3: application waiting).
 */
public class CrmCompany implements Serializable {
    public String companyId;
    public String companyName;
    public String responsiblePersonName;
    public int status;
}
