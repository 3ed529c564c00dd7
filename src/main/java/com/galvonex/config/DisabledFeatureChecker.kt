/*
 * Reads the comma-separated disableFeatures config once, on first lookup, and caches it as a set
 * used to answer whether a feature name is disabled.
 */
package com.galvonex.config

/**
 * 该对象用于从{@link FeatureConfigsManager}中只读取一次disableFeatures的值，以缓存的方式进行存储，
 * 提供给判断某些功能点是否已被禁用的能力。
 * */
object DisabledFeatureChecker {
    private val featuresCache: Lazy<Set<String>> = lazy {
        val features = FeatureConfigsManager.getInstance().getConfig<String>("disableFeatures", "")
        if (features.isNullOrBlank()) {
            mutableSetOf()
        } else {
            // Entries are not trimmed: "a, b" gives "a" and " b".
            features.split(",").toSet()
        }
    }

    private val disableFeatures: Set<String>
        get() = featuresCache.value

    fun contains(feature: String): Boolean {
        return disableFeatures.contains(feature)
    }
}
