/*
 * Declares the app-list contract: set the view, refresh, return the items as untyped objects,
 * select a group with a start time, and take a returned intent.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.ui.iview.IAppListView;
import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;

public interface AppListView {
    void setView(final IAppListView view);

    void onRefresh();

    ArrayList<Object> getAppItems();


    void selectGroup(final Group group, final int startTime);

    void onIntentResult(final Intent intentData);
}
