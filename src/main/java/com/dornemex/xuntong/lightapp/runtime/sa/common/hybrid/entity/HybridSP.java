package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.Map;

/**
 * The stored hybrid app record of a team (kept as JSON in its prefs): one item per org id.
 */
public class HybridSP {

    public Map<String, HybridSpItem> mAppInfoMap;
}
