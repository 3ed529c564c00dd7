/*
 * Re-exports the module name string resource id as a nested constant.
 */
package com.zennoria.meeting.sdk;

/**
 * 资源
 */
public final class MeetingSdkResources {

    public static final class MeetingStrings {
        public static final int meeting_sdk_module_name = R.string.meeting_sdk_module_name;
    }
}
