/*
 * Carries the data for one entry of an app permission change list: a ViewType tag, a person,
 * organization info, organization detail and role data, plus a list index and an app id. Callers
 * fill it through setters and read it back through getters. The equals, hashCode and toString
 * methods look only at the tag and the four data objects, so entries at different positions or for
 * different apps can still compare equal.
 */
package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.adapter.role.RoleData;

public class ChangeAppPermissionWrapper {

    /**
     * Null until setViewType is called; equals and hashCode treat a null tag as a value of its own
     * that matches only another null tag.
     */
    private ViewType viewType;
    private PersonDetail personDetail;
    private OrgInfo orgInfo;
    private OrgDetailResponse.OrgDetail orgDetail;
    private RoleData roleData;
    private int index;
    private String appId;

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setOrgDetail(OrgDetailResponse.OrgDetail orgDetail) {
        this.orgDetail = orgDetail;
    }

    public void setRoleData(RoleData data) {
        this.roleData = data;
    }

    public String getAppId() {
        return appId;
    }

    public int getIndex() {
        return index;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public OrgDetailResponse.OrgDetail getOrgDetail() {
        return orgDetail;
    }

    public RoleData getRoleData() {
        return roleData;
    }

    /**
     * A subclass can override this to refuse equality with plain instances. The equals method asks
     * the other object rather than this one, so the result stays symmetric when either side is a
     * subclass.
     */
    protected boolean canEqual(Object o) {
        return o instanceof ChangeAppPermissionWrapper;
    }

    // index and appId take no part in equality
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ChangeAppPermissionWrapper)) {
            return false;
        }
        ChangeAppPermissionWrapper other = (ChangeAppPermissionWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        ViewType thisViewType = getViewType();
        ViewType otherViewType = other.getViewType();
        // This null-safe field test repeats for each field below: two nulls match, a null and a
        // non-null differ, and otherwise the field's own equals decides.
        if (thisViewType == null ? otherViewType != null : !thisViewType.equals(otherViewType)) {
            return false;
        }
        PersonDetail thisPersonDetail = getPersonDetail();
        PersonDetail otherPersonDetail = other.getPersonDetail();
        if (thisPersonDetail == null ? otherPersonDetail != null : !thisPersonDetail.equals(otherPersonDetail)) {
            return false;
        }
        OrgInfo thisOrgInfo = getOrgInfo();
        OrgInfo otherOrgInfo = other.getOrgInfo();
        if (thisOrgInfo == null ? otherOrgInfo != null : !thisOrgInfo.equals(otherOrgInfo)) {
            return false;
        }
        OrgDetailResponse.OrgDetail thisOrgDetail = getOrgDetail();
        OrgDetailResponse.OrgDetail otherOrgDetail = other.getOrgDetail();
        if (thisOrgDetail == null ? otherOrgDetail != null : !thisOrgDetail.equals(otherOrgDetail)) {
            return false;
        }
        RoleData thisRoleData = getRoleData();
        RoleData otherRoleData = other.getRoleData();
        if (thisRoleData == null ? otherRoleData != null : !thisRoleData.equals(otherRoleData)) {
            return false;
        }
        return true;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    /**
     * Starts from the tag's hash, or 43 for null, plus 59, so a null tag gives 102. Each data
     * field is then folded in as result * 59 + hash, with 43 for null. Index and appId stay out
     * here as they do in equals, which keeps equal objects hashing alike; int overflow just wraps.
     */
    @Override
    public int hashCode() {
        ViewType thisViewType = getViewType();
        int result = (thisViewType == null ? 43 : thisViewType.hashCode()) + 59;
        PersonDetail thisPersonDetail = getPersonDetail();
        result = result * 59 + (thisPersonDetail == null ? 43 : thisPersonDetail.hashCode());
        OrgInfo thisOrgInfo = getOrgInfo();
        result = result * 59 + (thisOrgInfo == null ? 43 : thisOrgInfo.hashCode());
        OrgDetailResponse.OrgDetail thisOrgDetail = getOrgDetail();
        result = result * 59 + (thisOrgDetail == null ? 43 : thisOrgDetail.hashCode());
        RoleData thisRoleData = getRoleData();
        return result * 59 + (thisRoleData != null ? thisRoleData.hashCode() : 43);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    /**
     * Prints the same five fields that equals compares; index and appId are not printed.
     */
    @Override
    public String toString() {
        return "ChangeAppPermissionWrapper(mViewType=" + getViewType() + ", mPersonDetail=" + getPersonDetail()
                + ", mOrgInfo=" + getOrgInfo() + ", mOrgDetail=" + getOrgDetail() + ", mRoleData=" + getRoleData()
                + ")";
    }

    /**
     * Kinds of entry the wrapper can stand for. The caller sets the tag, and nothing here checks
     * it against which data fields are filled.
     */
    public enum ViewType {
        DEPARTMENT,
        MEMBER,
        ROLE,
        TAG
    }

}
