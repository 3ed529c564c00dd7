/*
 * A person entry in the space item hierarchy, read from JSON by Gson and turned into a selectable
 * tag on demand. Equality goes by the inherited id; the org id may arrive in either of two fields,
 * and getOid merges them. setAncestralId is overridden so a user never stores an ancestral id.
 */
package com.galvonex.ecosystem.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * 人员
 */
public class EcoUser extends AbsSpaceItemView {

    /**
     * Image URL copied into PersonDetail.photoUrl when exchange users are converted.
     */
    private String photoUrl;

    /**
     * Primary org id; getOid returns it whenever it is non-empty.
     */
    private String oid;

    /**
     * user id
     */
    @SerializedName(
            value = "wbUserId",
            alternate = "userId"
    )
    private String userId;

    /**
     * 部门
     */
    private String department;

    /**
     * 职位
     */
    private String jobTitle;


    /**
     * Defaults to 1 when the JSON has no value for it.
     */
    private int userType = 1;
    /**
     * Cache for getEcoTagData; stays null until the first call.
     */
    private EcoTagData ecoTagData;

    /**
     * Fallback org id, read by getOid only when oid is null or empty.
     */
    private String oId;

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Two users are equal only when the other object is an EcoUser whose inherited id equals this
     * one's; all other fields are ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (this == obj) {
                return true;
            } else {
                return (obj instanceof EcoUser) && ((EcoUser) obj).id.equals(this.id);
            }
        }
    }

    /**
     * Returns oid, or oId when oid is null or "". For example, oid "" and oId "o7" gives "o7".
     */
    public String getOid() {
        if (TextUtils.isEmpty(oid)) {
            return oId;
        } else {
            return oid;
        }
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDepartment() {
        return department;
    }

    public String getUserId() {
        return userId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    /**
     * Builds the tag from this user on the first call and then returns the same cached instance.
     */
    @Override
    public EcoTagData getEcoTagData() {
        if (ecoTagData == null) {
            ecoTagData = EcoTagData.create(this);
        }
        return ecoTagData;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public void setAncestralId(String ancestralId) {
        // intentionally ignored for users
    }
}
