/*
 * Maps a string key to one of three fixed entries, each holding a title string resource, an icon
 * drawable resource and a sort order, all built once in the static block. Callers look entries up
 * through fromKey, which never returns null because unknown keys fall back to the public-account
 * entry. getType returns the same number as getSortOrder.
 */
package com.galvonex.im.group;

import androidx.annotation.NonNull;

import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

public class FoldedGroupType {

    private int titleResId;
    private int iconResId;
    private int sortOrder;

    private static Map<String, FoldedGroupType> map = new HashMap<>();

    static {
        map.put("Android_PublicAccount", new FoldedGroupType(R.string.title_public_account_kingdee, R.drawable.message_rss, 1));
        map.put("Android_DoNotDisturb", new FoldedGroupType(R.string.title_do_not_disturb_folded_group, R.drawable.do_not_disturb_groups, 8));
        map.put("Android_ExternalGroups", new FoldedGroupType(R.string.title_external_groups_folded_group, R.drawable.external_folded_group_avatar, 9));
    }

    public FoldedGroupType(int titleResId, int iconResId, int sortOrder) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.sortOrder = sortOrder;
    }

    @NonNull
    public static FoldedGroupType fromKey(String key) {
        // A key that is not in the map, including null since HashMap allows null lookups, gets the
        // public-account entry, so fromKey("x") yields sort order 1.
        FoldedGroupType type = map.get(key);
        if (type == null) {
            type = map.get("Android_PublicAccount");
        }
        return type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getIconResId() {
        return iconResId;
    }

    /** The list type (NewMsgFragment's showType) that shows the folded conversations: its sort order. */
    public int getType() {
        return sortOrder;
    }

}
