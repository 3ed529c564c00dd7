/*
 * Gives the SDK's screen quality constants shorter names, nested in ScreenTypeConstants, so
 * callers write ScreenType.ScreenTypeConstants.HD without importing the SDK class.
 */
package com.galvonex.meeting.av.helper.main;

import com.tencent.ilivesdk.adapter.CommonConstants;

public class ScreenType {


    public static class ScreenTypeConstants {
        /**
         * 超高清模式
         */
        public static final int SUPER_HD = CommonConstants.Const_Screen_Super_HD;

        /**
         * 高清模式
         */
        public static final int HD = CommonConstants.Const_Screen_HD;

        /**
         * 标清模式
         */
        public static final int SD = CommonConstants.Const_Screen_SD;
    }
}
