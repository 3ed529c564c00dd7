/*
 * A section model for an app list. It holds the full app list and a display list capped at the
 * first eight apps, and isSorted chooses which of the two getDisplayList returns. setAppList
 * recomputes the cap and hasMoreApps. setTag clears isSorted, so the full list is shown.
 */
package com.melvenix.android.data.entity;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class AppSortedEntity {
    public enum ViewType {
        APP_SECTION,
        LINK_SECTION
    }

    public enum Mode {
        NORMAL_MODE,
        SORTED_MODE
    }

    public ViewType viewType = ViewType.APP_SECTION;
    public List<PortalModel> appList = new ArrayList<>();
    public List<PortalModel> displayList = new ArrayList<>();
    public String mTag;
    public Mode mode;
    public String sectionTitle;
    public String sectionSubtitle;
    public boolean isSorted = true;
    public int sortIndex;
    public boolean hasMoreApps = true;
    /** The app category (tag) the section shows. */
    public int tagId;
    /** Of a link section: its title, and whether the user closed it. */
    public String linkTitle;
    public boolean linkClosed;

    public AppSortedEntity() {
        // Defaults: the tag comes from the app_sort string resource, the mode is NORMAL_MODE and
        // the titles are empty.
        mTag = DeviceUtils.getStringById(R.string.app_sort);
        mode = Mode.NORMAL_MODE;
        sectionTitle = "";
        sectionSubtitle = "";
    }

    public void toggleSorted() {
        isSorted = !isSorted;
    }

    public boolean isRecommendTag() {
        // Matches only the exact fixed text, so any other tag string is not treated as the
        // recommend tag.
        return "推荐应用".equals(mTag);
    }

    // 最多展示前 8 个应用
    public void updateDisplayList() {
        // subList is a view backed by appList, not a copy. Example: 10 apps give the first 8 and
        // hasMoreApps true; 8 apps give the whole list and false.
        displayList = appList.size() > 8 ? appList.subList(0, 8) : appList;
        if (appList.size() <= 8) {
            hasMoreApps = false;
        } else {
            hasMoreApps = true;
        }
    }

    public List<PortalModel> getDisplayList() {
        // True returns the capped list; false returns every app.
        return isSorted ? displayList : appList;
    }

    public void setAppList(List<PortalModel> apps) {
        appList = apps;
        updateDisplayList();
    }

    public void setTag(String tag) {
        mTag = tag;
        // After a tag change getDisplayList returns the full appList until toggleSorted flips the
        // flag back.
        isSorted = false;
    }


}
