package com.galvonex.utils;

/** Which login flow is running, so the shared screens (e.g. setting a password) go on to the right next step. */
public final class LoginFlowConfig {

    private LoginFlowConfig() {
    }

    public static final class Flow {
        /** 0: none; 1, 2: flows that end in the app; 3, 4: flows that end by going back. */
        public static volatile int flowType;

        private Flow() {
        }
    }
}
