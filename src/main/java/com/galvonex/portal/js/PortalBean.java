package com.galvonex.portal.js;

import com.galvonex.request.IProguardKeeper;

/**
 * One workbench portal as the portal page describes it: its id, the title it shows, the app it
 * opens (appId, thirdUrl) and whether it is the user's personal portal or one the app does not
 * remember as the last visited.
 */
public class PortalBean implements IProguardKeeper {

    public String id;
    public String showTitle;
    public String appId;
    public String thirdUrl;
    public boolean personalPortal;
    public boolean ignoreRememberPortal;

    /** A plain portal known only by its id (the remembered one). */
    public static PortalBean createNormalBean(String id) {
        PortalBean bean = new PortalBean();
        bean.id = id;
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public boolean isPersonalPortal() {
        return personalPortal;
    }

    public boolean isIgnoreRememberPortal() {
        return ignoreRememberPortal;
    }

    @Override
    public String toString() {
        return "PortalBean{id=" + id + ", showTitle=" + showTitle + ", appId=" + appId + ", thirdUrl=" + thirdUrl
                + ", personal=" + personalPortal + ", ignoreRemember=" + ignoreRememberPortal + "}";
    }
}
