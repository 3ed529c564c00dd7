/*
 * Holds two shared static app lists and sends the local broadcasts that tell listeners to force a
 * refresh or to query the app list again. toAppGroups wraps each app in its own group.
 */
package com.melvenix.android.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.PortalGroup;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class AppListCache {
	/**
	 * Public and static, so any code may read or replace it; clearAppListCaches leaves it null.
	 */
	public static List<PortalModel> appListCache;

	public static List<PortalModel> appListCacheSecondary;

	/**
	 * clear() runs before nulling, so any other holder of the same list object also sees it empty.
	 */
	public static void clearAppListCaches() {
		if (appListCache != null) {
			appListCache.clear();
			appListCache = null;
		}
		if (appListCacheSecondary != null) {
			appListCacheSecondary.clear();
			appListCacheSecondary = null;
		}
	}

	public static final void sendForceRefreshBroadcast(){
		LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(new Intent("force_refresh_app_list"));
	}

	public static final void sendQueryAppListBroadcast(){
		LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(new Intent("action_query_app_list"));
	}

	/**
	 * Returns null, not an empty list, for null or empty input. Otherwise it makes one group per
	 * app, all tagged fromType, so 3 apps give 3 groups of one app each.
	 */
	public static List<PortalGroup> toAppGroups(List<PortalModel> map, int fromType) {
		if (map == null || map.isEmpty()) {
			return null;
		}
		final List<PortalGroup> groups = new ArrayList<PortalGroup>();
		for (PortalModel model : map) {
			final PortalGroup group = new PortalGroup();
			group.type_from = fromType;
			group.apps.add(model);
			groups.add(group);
		}
		return groups;
	}
}
