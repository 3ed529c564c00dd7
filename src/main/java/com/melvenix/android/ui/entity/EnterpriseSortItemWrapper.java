package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * A row of the team's enabled-apps list: the app and the row's view type (1 for an app row).
 */
public class EnterpriseSortItemWrapper {

    private PortalModel portalModel;
    private int viewType;

    public PortalModel getPortalModel() {
        return portalModel;
    }

    public void setPortalModel(PortalModel portalModel) {
        this.portalModel = portalModel;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
