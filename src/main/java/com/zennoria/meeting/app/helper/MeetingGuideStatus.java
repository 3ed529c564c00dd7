/*
 * Records which of three meeting guides have been shown, each as one bit of a single integer saved
 * under a fixed key through FeatureSwitchUtil. Every check reads the whole value, and every mark
 * ORs in its bit and writes the value back, so no bit is ever cleared here.
 */
package com.zennoria.meeting.app.helper;

import com.melvenix.android.data.team.FeatureSwitchUtil;

public class MeetingGuideStatus {

    public static boolean isGuide2Shown() {
        return isGuideBitSet(2);
    }

    public static void markGuide2Shown() {
        setGuideBit(2);
    }

    public static boolean isGuide0Shown() {
        return isGuideBitSet(0);
    }

    public static void markGuide0Shown() {
        setGuideBit(0);
    }

    public static boolean isGuide1Shown() {
        return isGuideBitSet(1);
    }

    public static void markGuide1Shown() {
        setGuideBit(1);
    }

    private static final String KEY = "meeting_guide_status";

    private static int getStatus() {
        return FeatureSwitchUtil.getInstance().getIntValue(KEY, 0);
    }

    private static void setStatus(int status) {
        FeatureSwitchUtil.getInstance().putIntValue(KEY, status);
    }

    // Each guide is stored as one bit of the saved status value.
    private static boolean isGuideBitSet(int bitIndex) {
        int status = getStatus();
        return ((status >> bitIndex) & 0x1) == 1;
    }

    private static void setGuideBit(int bitIndex) {
        int status = getStatus();
        // Example: a stored 1 with bit index 2 gives 1 | 4 = 5, which keeps guide 0 marked.
        status |= (1 << bitIndex);
        setStatus(status);
    }
}
