package com.galdarix.melvenix.client;

/**
 * Holds permission name constants declared for this package; the string must match the manifest
 * declaration exactly.
 */
public final class Manifest {
    
    public static final class permission {
        /**
         * 允许应用程序接收X推送消息
         */
        public static final java.lang.String MIPUSH_RECEIVE = "com.galdarix.melvenix.client.permission.MIPUSH_RECEIVE";
    }
}
