/*
 * Reads a user's counters and configured app entries from JSON. The keys differ from the field
 * names: microblogs fills news, energyBeans fills energy, medals fills medal and redPackets fills
 * redPacket.
 */
package com.galvonex.userinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalStats {

    private boolean hasDynamic;
    private List<AppEntry> configInfos;

    public int getMedal() {
        return medal;
    }

    public int getEnergy() {
        return energy;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public int getNews() {
        return news;
    }

    public boolean isHasDynamic() {
        return hasDynamic;
    }

    private int medal, energy, redPacket, news;

    public PersonalStats(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // A null object leaves configInfos null. Otherwise the list exists, and it is empty when
        // "confs" is missing.
        configInfos = new ArrayList<>();
        news = jsonObject.optInt("microblogs");
        energy = jsonObject.optInt("energyBeans");
        medal = jsonObject.optInt("medals");
        redPacket = jsonObject.optInt("redPackets");
        hasDynamic = jsonObject.optBoolean("hasDynamic");
        JSONArray conf = jsonObject.optJSONArray("confs");
        if (conf != null) {
            for (int i = 0; i < conf.length(); i++) {
                // An element that is not an object gives an AppEntry whose fields are all null.
                configInfos.add(new AppEntry(conf.optJSONObject(i)));
            }
        }
    }

    public List<AppEntry> getConfigInfos() {
        return configInfos;
    }
}
