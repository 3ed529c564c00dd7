/*
 * Builds AppItemHolder instances for app rows and defines the callback used when an app has been
 * added from a list.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.ui.baseview.ViewHolderBinder;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppItemBinder extends ViewHolderBinder {

	@Override
	public AppItemHolder createHolder(View itemView) {
		return createAppItemHolder(itemView);
	}

	public AppItemHolder createAppItemHolder(View itemView) {
		return new AppItemHolder(itemView);
	}

    public interface AppAddListener {
        void onAppAdded(int position, PortalModel portal);
    }
}
