package com.galvonex.common.ui.decoration.sticky;

/**
 * Names the group of each list position for StickyDecoration; rows with the same name form one
 * group. An implementation overrides one of the two names (each defaults to the other).
 */
public interface StickyHeaderProvider {

    default String getGroupName(int position) {
        return getHeaderTitle(position);
    }

    default String getHeaderTitle(int position) {
        return getGroupName(position);
    }
}
