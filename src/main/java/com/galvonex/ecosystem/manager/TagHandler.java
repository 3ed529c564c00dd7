package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.ui.main.EcoTagData;

/** A part of the pick (a node's picked children) that a tag can be taken out of. */
public interface TagHandler {

    void removeTag(EcoTagData tagData);
}
