package com.galvonex.ecosystem.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The current pick as the server takes it: for each kind of picked item (space, league, user,
 * enterprise, role group, partner ...) the ids picked, in the order they were picked.
 */
public class EcoApiDataContainer {

    private final Map<String, List<String>> ids = new LinkedHashMap<>();

    public void add(String kind, String id) {
        List<String> list = ids.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            ids.put(kind, list);
        }
        list.add(id);
    }

    /** Kind to ids; kinds with nothing picked are absent. */
    public Map<String, List<String>> getIds() {
        return ids;
    }
}
