/*
 * Supplies a text-only tab to the tab layout: the title comes from the constructor and both icon
 * ids are 0.
 */
package com.galvonex.meeting.live.busi.member;

import com.flyco.tablayout.listener.CustomTabEntity;

class TabEntity implements CustomTabEntity {
    private String title;

    TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
