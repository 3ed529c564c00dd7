/*
 * Result of one space member load: role groups, partners and the request context that produced
 * them.
 */
package com.galvonex.ecosystem.data;

import java.util.List;

public class SpaceMemberData {
    public String spaceName;
    public String title;
    public String spaceId;
    public String roleGroupId;
    public boolean selected;

    public List<RoleGroupsBean> roleGroups;
    public List<PartnerBean> partners;
}
