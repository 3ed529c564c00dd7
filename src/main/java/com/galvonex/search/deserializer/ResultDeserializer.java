package com.galvonex.search.deserializer;

import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Arranges the hits of a search round: the rows of one search type stay together, the types in
 * ascending code (people 1xx, chats 2xx, files 3xx, other 4xx), the rows of a type in arrival order.
 */
public class ResultDeserializer {

    public static void arrangeResults(List<SearchInfo> results) {
        if (results == null || results.size() < 2) {
            return;
        }
        synchronized (results) {
            Map<Integer, List<SearchInfo>> byType = new TreeMap<>();
            for (SearchInfo info : results) {
                List<SearchInfo> group = byType.get(info.searchType);
                if (group == null) {
                    group = new ArrayList<>();
                    byType.put(info.searchType, group);
                }
                group.add(info);
            }
            results.clear();
            for (List<SearchInfo> group : byType.values()) {
                results.addAll(group);
            }
        }
    }
}
