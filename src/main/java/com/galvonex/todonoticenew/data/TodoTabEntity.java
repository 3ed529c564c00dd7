package com.galvonex.todonoticenew.data;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of the to-do screen: its title only.
 */
public class TodoTabEntity implements CustomTabEntity {

    private final String title;

    public TodoTabEntity(String title) {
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
