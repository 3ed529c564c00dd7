/*
 * Contract for helpers that bring the device's notification channels in line with the app's
 * current channel set.
 */
package com.melvenix.android.ui.notification;

interface ChannelRefreshable {

    /**
     * 刷新通知栏渠道
     */
    void refreshChannels();

}
