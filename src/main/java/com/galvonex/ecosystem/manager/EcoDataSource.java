package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.ui.main.EcoTagData;

/** The ecosystem pick as the choice screens change it: a picked item is added as its tag. */
public interface EcoDataSource {

    void select(EcoTagData tagData);
}
