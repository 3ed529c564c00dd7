/*
 * Finds installed apps whose version differs from the one in a server list. Each type 3 entry that
 * the PackageManager finds on the device is matched by package name against datalist. On a version
 * difference the entry gets both versions and the size, and is collected.
 */
package com.melvenix.android.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class AppVersionUtil {
	/**
	 * This list lives on the instance, so repeated calls on one instance keep appending to it.
	 */
	List<PortalModel> NeedUpdateAppList = new ArrayList<PortalModel>();
	
	public List<PortalModel> getNeedUpdateAppVersion(List<PortalModel> portalModels, List<PortalModel> datalist,PackageManager packageManager){
		for (int i = 0; i < portalModels.size(); i++) {			
			PortalModel portalbean = portalModels.get(i);
			if (portalbean.getAppType() == 3) {
				String nowversion;
				try {
					nowversion = packageManager.getPackageInfo(
							portalbean.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
				for (int j = 0; j < datalist.size(); j++) {
					PortalModel databean = datalist.get(j);
					if (databean.getPackageName() != null && portalbean.getPackageName() != null) {
						if (databean.getPackageName().trim().equalsIgnoreCase(portalbean.getPackageName())) {
							// Empty server versions are skipped, and the first matching entry with
							// a different version ends the inner search.
							if (!"".equals(databean.getVersion()) && !TextUtils.equals(nowversion, databean.getVersion())) {
								portalbean.setLocalVersion(nowversion);
								portalbean.setVersion(databean.getVersion());
								portalbean.setSize(databean.getSize());
								NeedUpdateAppList.add(portalbean);
								break;
							}
						}
					}
				} 


			}

		}

		return NeedUpdateAppList;
	}
}
