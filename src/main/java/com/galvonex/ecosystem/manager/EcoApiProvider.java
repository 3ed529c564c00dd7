package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.List;

/** Puts the picked tags into the form the ecosystem server takes (ids by kind of item). */
public class EcoApiProvider {

    public EcoApiDataContainer toContainer(List<EcoTagData> tags) {
        EcoApiDataContainer container = new EcoApiDataContainer();
        for (EcoTagData tag : tags) {
            container.add(tag.getTagType().name(), tag.getId());
        }
        return container;
    }
}
