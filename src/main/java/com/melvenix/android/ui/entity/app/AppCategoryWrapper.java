/*
 * Pairs an AppCategoryEntity with a BOUTIQUE or NORMAL tag. Equality and hashing cover both fields
 * and reach into the entity's Lombok-generated equals and hashCode, which include its app list, so
 * adding an app to a wrapped category changes the wrapper's hash.
 */
package com.melvenix.android.ui.entity.app;

public class AppCategoryWrapper {
    private ViewType viewType;
    private AppCategoryEntity appCategoryEntity;

    public enum ViewType {
        BOUTIQUE,
        NORMAL
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setAppCategoryEntity(AppCategoryEntity appCategoryEntity) {
        this.appCategoryEntity = appCategoryEntity;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public AppCategoryEntity getAppCategoryEntity() {
        return appCategoryEntity;
    }

    protected boolean canEqual(Object o) {
        return o instanceof AppCategoryWrapper;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppCategoryWrapper)) {
            return false;
        }
        AppCategoryWrapper other = (AppCategoryWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        ViewType thisViewType = getViewType();
        ViewType otherViewType = other.getViewType();
        if (thisViewType == null ? otherViewType != null : !thisViewType.equals(otherViewType)) {
            return false;
        }
        AppCategoryEntity thisEntity = getAppCategoryEntity();
        AppCategoryEntity otherEntity = other.getAppCategoryEntity();
        // Delegates to the entity's field-by-field equals, so two wrappers differ when any
        // category field differs, including when the app lists are unequal.
        if (thisEntity == null ? otherEntity != null : !thisEntity.equals(otherEntity)) {
            return false;
        }
        return true;
    }

    /**
     * With both fields null, this gives 43 + 59 = 102, and then 102 * 59 + 43 = 6061.
     */
    @Override
    public int hashCode() {
        ViewType thisViewType = getViewType();
        int result = (thisViewType == null ? 43 : thisViewType.hashCode()) + 59;
        AppCategoryEntity thisEntity = getAppCategoryEntity();
        return result * 59 + (thisEntity != null ? thisEntity.hashCode() : 43);
    }

    @Override
    public String toString() {
        return "AppCategoryWrapper(mViewType=" + getViewType() + ", mAppCategoryEntity=" + getAppCategoryEntity()
                + ")";
    }
}
