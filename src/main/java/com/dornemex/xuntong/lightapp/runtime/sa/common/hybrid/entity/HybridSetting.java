package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's hybrid switch setting (JSON): one entry per light app that may load its pages
 * from a local package.
 */
public class HybridSetting {

    private List<SettingEntity> list;

    /** Never null: a setting without a list has no entries. */
    public List<SettingEntity> getList() {
        return list != null ? list : new ArrayList<SettingEntity>();
    }
}
