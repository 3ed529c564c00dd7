// Stand-in for the Tencent iLive SDK's AV context (served by no registry): records which users'
// video has been requested; no video arrives.
package com.tencent.ilivesdk.adapter;

import java.util.HashSet;
import java.util.Set;

public class ContextEngine {
    private final Set<String> requested = new HashSet<>();

    public int requestUserVideoData(String identifier, int srcType) {
        if (identifier == null) {
            return -1;
        }
        requested.add(identifier + "|" + srcType);
        return 0;
    }

    public boolean isRequested(String identifier, int srcType) {
        return requested.contains(identifier + "|" + srcType);
    }
}
