/*
 * Extends BaseCallback's message and error output with lists of ads and of portal models to show.
 */
package com.melvenix.android.ui.callback;

import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public interface PortalCallback extends BaseCallback {
    void showAds(List<CommonAd> ads);
    void showPortals(List<PortalModel> models);
}
