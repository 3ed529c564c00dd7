package com.galvonex.face.util;

import com.galvonex.face.manager.FaceRecognizeConfig;

/** Whether the recognize screen stayed open past the time its config allows (then no photo is taken). */
public final class RecognizeGuard {

    private RecognizeGuard() {
    }

    public static boolean check(FaceRecognizeConfig config, long startTime) {
        return config != null && config.timeoutMillis > 0 && startTime > 0
                && System.currentTimeMillis() - startTime > config.timeoutMillis;
    }
}
