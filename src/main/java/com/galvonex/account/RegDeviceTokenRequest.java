package com.galvonex.account;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Registers this device's push token with the server, so pushes for the signed-in user reach it.
 */
public class RegDeviceTokenRequest extends Request {

    private String openToken;
    private String deviceId;
    private String appClientId;
    private String deviceToken;
    private String pushType;
    private String manufacturer;
    private boolean useGalvonexPush;

    @Override
    public Pair[] getParams() {
        return Pair.p("openToken", openToken)
                .p("deviceId", deviceId)
                .p("appClientId", appClientId)
                .p("deviceToken", deviceToken)
                .p("pushType", pushType)
                .p("manufacturer", manufacturer)
                .p("useGalvonexPush", useGalvonexPush)
                .get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_EMP, "ecLite/convers/regDeviceToken.action");
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setUseGalvonexPush(boolean useGalvonexPush) {
        this.useGalvonexPush = useGalvonexPush;
    }
}
