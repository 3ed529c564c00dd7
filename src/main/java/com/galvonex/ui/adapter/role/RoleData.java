package com.galvonex.ui.adapter.role;

import java.io.Serializable;
import java.util.Objects;

/** A role tag of the company as a permission list shows it: its name and how many members hold it (as text). */
public class RoleData implements Serializable {
    public String roleId;
    public String roleName;
    public String memberCount;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoleData)) {
            return false;
        }
        RoleData other = (RoleData) o;
        return Objects.equals(roleId, other.roleId) && Objects.equals(roleName, other.roleName)
                && Objects.equals(memberCount, other.memberCount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(roleId, roleName, memberCount);
    }

    @Override
    public String toString() {
        return "RoleData{roleId=" + roleId + ", roleName=" + roleName + ", memberCount=" + memberCount + "}";
    }
}
