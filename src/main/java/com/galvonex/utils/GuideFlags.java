package com.galvonex.utils;

/** The state of the home screen's guides for this run of the app. */
public final class GuideFlags {

    private GuideFlags() {
    }

    /** Steps of the main guide. */
    public static final class Main {
        public static int guideStep;
        public static int guideSubStep;

        private Main() {
        }
    }

    /** The company guide shows at most once a run. */
    public static final class Company {
        public static boolean companyGuideEnabled = true;

        private Company() {
        }
    }
}
