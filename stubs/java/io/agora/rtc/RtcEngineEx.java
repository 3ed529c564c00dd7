// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngineEx, served by no registry).
package io.agora.rtc;

import android.content.Context;

public class RtcEngineEx extends RtcEngine {
    protected RtcEngineEx(Context context, String appId, IRtcEngineEventHandler handler) {
        super(context, appId, handler);
    }
}
