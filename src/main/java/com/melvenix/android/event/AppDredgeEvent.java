package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PortalModel;

/** An app was opened for (or closed to) the company; type tells which change it was. */
public class AppDredgeEvent {

    private int type;
    private PortalModel portalModel;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPortalModel(PortalModel portalModel) {
        this.portalModel = portalModel;
    }
}
