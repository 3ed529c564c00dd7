package com.hpplay.hpcastsdk.controler.mirror;

import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils;

import java.util.List;

/**
 * What a cast tells its starter: each stage's events, the devices a search found, and the
 * states the lelink control channel reports (type 1 the answer to a state query, 0 a pushed
 * change).
 */
public interface IHappyCastEventListener {

    void onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode code);

    void onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode code);

    void onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode code);

    void onUpdateRemoteDeviceList(List<HappyCastDevice> devices);

    void onLelinkControlCallBack(HappyCastEventUtils.HappyCastLelinkEventCode code);

    void onDeviceStateUpdateCallBack(int type, String ip, String mac, String name,
                                     HappyCastEventUtils.HappyCastDeviceStateCode state,
                                     HappyCastEventUtils.HappyCastDeviceStateReasonCode reason);
}
