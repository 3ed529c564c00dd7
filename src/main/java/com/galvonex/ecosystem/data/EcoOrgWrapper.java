package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an enterprise's organisation (its people under a department) as the server sends
 * it; the view model adds which node it belongs to and whether that node is picked.
 */
public class EcoOrgWrapper implements IProguardKeeper {
    public String title;
    public String ancestralId;
    public int userType;
    public String enterpriseId;
    public boolean selected;
    public boolean isLoadNoDepartment;

    public List<EcoUser> users = new ArrayList<>();
}
