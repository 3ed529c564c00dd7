package com.melvenix.android.ui.homemain.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The home drawer's layout as a build's drawer.json gives it (read with Gson): whether the work
 * status shows, which of the stats row's entrances show, and the entry rows in their order, each by
 * key (Customer, ValueAdded, AdminZone, Collection, Team, Wallet, NameCard, Setting) and visibility.
 */
public class DrawerConfig {

    /** The stats row: red packet, vitality and medal, or the whole row hidden. */
    public static class Entrances {
        private boolean hideAll;
        private boolean showRedPacket;
        private boolean showVitality;
        private boolean showMedal;

        public boolean isHideAll() {
            return hideAll;
        }

        public boolean isShowRedPacket() {
            return showRedPacket;
        }

        public boolean isShowVitality() {
            return showVitality;
        }

        public boolean isShowMedal() {
            return showMedal;
        }
    }

    /** One entry row: its key and whether it shows. */
    public static class DrawerItem {
        private String key;
        private boolean visible;

        public String getKey() {
            return key;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    private boolean showStatus;
    private Entrances entrances = new Entrances();
    private List<DrawerItem> drawerItems = new ArrayList<>();

    public boolean isShowStatus() {
        return showStatus;
    }

    public Entrances getEntrances() {
        return entrances;
    }

    public List<DrawerItem> getDrawerItems() {
        return drawerItems;
    }
}
