// Stand-in for the Agora RTC SDK (io.agora.rtc.IRtcEngineEventHandlerEx, served by no registry).
package io.agora.rtc;

public abstract class IRtcEngineEventHandlerEx extends IRtcEngineEventHandler {
}
