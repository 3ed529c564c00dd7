package com.galvonex.face.manager;

import java.io.Serializable;

/** How the enrol screen runs: whether it first shows its guide. */
public class FaceEnrollConfig implements Serializable {

    public boolean showGuide;

    public FaceEnrollConfig(boolean showGuide) {
        this.showGuide = showGuide;
    }
}
