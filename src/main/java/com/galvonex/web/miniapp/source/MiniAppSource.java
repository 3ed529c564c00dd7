/*
 * Common type for package sources, with the Callback through which a load reports its outcome.
 */
package com.galvonex.web.miniapp.source;

import com.galvonex.web.miniapp.data.MiniAppRemoteData;

public interface MiniAppSource {

    interface Callback {
        void onSuccess(MiniAppRemoteData data);

        void onNoUpdate();

        void onFail(String msg);
    }
}
