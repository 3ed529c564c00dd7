package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picked items as tags, in the order they were picked (one per kind and id); the listener
 * hears each tag that comes or goes.
 */
public class TagManager {

    /** Told on the main thread of each tag added to or removed from the pick. */
    public interface TagListener {
        void onAdd(EcoTagData tagData);

        void onRemove(EcoTagData tagData);
    }

    private final Map<String, EcoTagData> tags = new LinkedHashMap<>();
    private final TagListener listener;

    public TagManager(TagListener listener) {
        this.listener = listener;
    }

    private static String key(EcoTagData.TagType type, String id) {
        return type + "/" + id;
    }

    public void add(EcoTagData tagData) {
        String key = key(tagData.getTagType(), tagData.getId());
        if (!tags.containsKey(key)) {
            tags.put(key, tagData);
            listener.onAdd(tagData);
        }
    }

    /** Takes out the tag of that kind and id, if picked. */
    public void remove(EcoTagData.TagType type, String id) {
        EcoTagData removed = tags.remove(key(type, id));
        if (removed != null) {
            listener.onRemove(removed);
        }
    }

    /** Takes out the tags of that kind reached from the ancestor. */
    public void removeUnder(EcoTagData.TagType type, String ancestralId) {
        for (EcoTagData tag : getTags()) {
            if (tag.getTagType() == type && ancestralId != null && ancestralId.equals(tag.getAncestralId())) {
                remove(type, tag.getId());
            }
        }
    }

    public List<EcoTagData> getTags() {
        return new ArrayList<>(tags.values());
    }
}
