/*
 * Holds the mutable settings of one cast receiver and of the mirroring session sent to it: network
 * address and service ports, identity and location strings, requested and real video geometry,
 * encoder parameters, encryption flags and an event listener. Every member is a plain getter or
 * setter with no validation or derived state, so values stay exactly as the caller last wrote
 * them. ScreenCaptureManager keeps the instance it receives in prepare and hands it to each
 * ScreenEncoder it starts, so one object is shared with that encoder thread. The instance owns a
 * single ScreenAuthInfo, created along with the object.
 */
package com.hpplay.hpcastsdk.module.mirror;

import android.content.Context;

import com.hpplay.hpcastsdk.controler.mirror.IHappyCastEventListener;

public class HappyCastDevice {

    private String extendStr;
    private String remoteIPAddress;
    /**
     * The numeric and hex forms of the ID are stored by separate setters and are not kept in step;
     * the numeric one starts at 0 and the hex one at null.
     */
    private long   mDeviceID        = 0l;
    private String mDeviceIDHex;
    /**
     * Starts as the empty string rather than null, like mMapServerIPAddress, so its getter returns
     * "" before any set.
     */
    private String mDeviceMacAddress    = "";
    private int    remotePort;
    private int    mirrorServicePort;
    private int    raopServicePort;
    private int    airplayPort;
    private int    lelinkPort;

    private String deviceName;
    private String happyLinkName;
    /**
     * Address and port of a map server; the address defaults to the empty string and the port to 0
     * until set.
     */
    private String mMapServerIPAddress  = "";
    private int    nMapServerListenPort;
    /**
     * State code kept as a raw int starting at 0; this class attaches no meaning to its values.
     */
    private int state;

    private String mUserID;
    private String mScreenCode;

    /**
     * Android context held by reference for the life of this object; only setContext fills it.
     */
    private Context                 context;
    private String                  AreaName;
    private String                  CityName;
    private String                  Domain;
    private String                  Mac;
    private String                  PinCode;

    /**
     * Read by isStreamEncryptFlag and written by setStreamEncryptFlag; independent of
     * bEncryptStreamFlag below, which has its own accessors and the opposite default.
     */
    private boolean                 streamEncryptFlag           = false;
    /**
     * Stays -1 until setReverseControlListenPort stores a port, so a negative value means none has
     * been set.
     */
    private int                     nReverseControlListenPort   = -1;
    /**
     * Receiver size defaults to 720 wide by 1280 high and changes only through its setters.
     */
    private int                     receiverWidth               = 720;
    private int                     receiverHeight              = 1280;

    /**
     * Requested width, height and bit rate start at 0; nothing here checks them against the
     * receiver size or the real size below.
     */
    private int requestWidth;
    private int requestHeight;
    private int requestBitRate;
    /**
     * Real size is stored apart from the requested size, and both start at 0.
     */
    private int realWitdh;
    private int realHeight;
    /**
     * Screen DPI starts at 1 and frame rate at 60 until replaced by their setters.
     */
    private int nScreenDPI              =1;
    private int requestFrameRate        =60;

    private int IFRAME_INTERVAL         =15;       //I帧间隔

    /**
     * Read by isStreamEncryptedFlag and written by setEncryptStreamFlag; it starts as true, while
     * streamEncryptFlag starts as false.
     */
    private boolean                 bEncryptStreamFlag          = true;
    private boolean                 bRequireSmoothFlag             = false;

    /**
     * Null until set, so readers of getHappyCastEventListener must allow for null.
     */
    private IHappyCastEventListener    mHappyCastEventListener  = null;
    /**
     * Created with the device and never replaced, as there is no setter; callers fill it through
     * the instance getScreenAuthUtils returns.
     */
    private ScreenAuthInfo screenAuthUtils =new ScreenAuthInfo();

    public int getAirplayPort() {
        return airplayPort;
    }

    public String getAreaName() {
        return AreaName;
    }

    public String getCityName() {
        return CityName;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceHexID() {
        return mDeviceIDHex;
    }

    public long getDeviceID() {
        return mDeviceID;
    }

    public String getDeviceMacAddress() {
        return mDeviceMacAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDomain() {
        return Domain;
    }

    public String getExtendStr() {
        return extendStr;
    }

    public IHappyCastEventListener getHappyCastEventListener() {
        return mHappyCastEventListener;
    }

    public String getHappyLinkName() {
        return happyLinkName;
    }

    public int getIFRAME_INTERVAL() {
        return IFRAME_INTERVAL;
    }

    public int getLelinkPort() {
        return lelinkPort;
    }

    public String getMac() {
        return Mac;
    }

    public String getMapServerIPAddress() {
        return mMapServerIPAddress;
    }

    public int getMapServerListenPort() {
        return nMapServerListenPort;
    }

    public int getMirrorServicePort() {
        return mirrorServicePort;
    }

    public String getPinCode() {
        return PinCode;
    }

    public int getRaopServicePort() {
        return raopServicePort;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWitdh() {
        return realWitdh;
    }

    public int getReceiverHeight() {
        return receiverHeight;
    }

    public int getReceiverWidth() {
        return receiverWidth;
    }

    public String getRemoteIPAddress() {
        return remoteIPAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getRequestBitRate() {
        return requestBitRate;
    }

    public int getRequestFrameRate() {
        return requestFrameRate;
    }

    public int getRequestHeight() {
        return requestHeight;
    }

    public int getRequestWidth() {
        return requestWidth;
    }

    public int getReverseControlListenPort() {
        return nReverseControlListenPort;
    }

    public ScreenAuthInfo getScreenAuthUtils() {
        return screenAuthUtils;
    }

    public String getScreenCode() {
        return mScreenCode;
    }

    public int getScreenDPI() {
        return nScreenDPI;
    }

    public int getState() {
        return state;
    }

    public String getUserID() {
        return mUserID;
    }

    /**
     * Reports streamEncryptFlag, not bEncryptStreamFlag; the names are close, so check which flag
     * a caller means.
     */
    public boolean isStreamEncryptFlag() {
        return streamEncryptFlag;
    }

    /**
     * Reports bEncryptStreamFlag, the flag written by setEncryptStreamFlag.
     */
    public boolean isStreamEncryptedFlag() {
        return bEncryptStreamFlag;
    }

    public boolean isbRequireSmoothFlag() {
        return bRequireSmoothFlag;
    }

    public void setAirplayPort(int airplayPort) {
        this.airplayPort = airplayPort;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Stores the hex ID string only; getDeviceID keeps returning whatever setDeviceID last stored.
     */
    public void setDeviceHexID(String mDeviceIDHex) {
        this.mDeviceIDHex =mDeviceIDHex;
    }

    public void setDeviceID(long mDeviceID) {
        this.mDeviceID =mDeviceID;
    }

    public void setDeviceMacAddress(String mDeviceMacAddress) {
        this.mDeviceMacAddress =mDeviceMacAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    /**
     * Sets the flag read by isStreamEncryptedFlag, not the one read by isStreamEncryptFlag.
     */
    public void setEncryptStreamFlag(boolean bEncryptStreamFlag) {
        this.bEncryptStreamFlag =bEncryptStreamFlag;
    }

    public void setExtendStr(String extendStr) {
        this.extendStr = extendStr;
    }

    public void setHappyCastEventListener(IHappyCastEventListener mHappyCastEventListener) {
        this.mHappyCastEventListener =mHappyCastEventListener;
    }

    public void setHappyLinkName(String happyLinkName) {
        this.happyLinkName = happyLinkName;
    }

    public void setIFRAME_INTERVAL(int IFRAME_INTERVAL) {
        this.IFRAME_INTERVAL =IFRAME_INTERVAL;
    }

    public void setLelinkPort(int lelinkPort) {
        this.lelinkPort = lelinkPort;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public void setMapServerIPAddress(String mapServerIPAddress) {
        this.mMapServerIPAddress =mapServerIPAddress;
    }

    public void setMapServerListenPort(int mapServerListenPort) {
        this.nMapServerListenPort =mapServerListenPort;
    }

    public void setMirrorServicePort(int mirrorServicePort) {
        this.mirrorServicePort =mirrorServicePort;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public void setRaopServicePort(int raopServicePort) {
        this.raopServicePort = raopServicePort;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public void setRealWitdh(int realWitdh) {
        this.realWitdh = realWitdh;
    }

    public void setReceiverHeight(int receiverHeight) {
        this.receiverHeight =receiverHeight;
    }

    public void setReceiverWidth(int receiverWidth) {
        this.receiverWidth =receiverWidth;
    }

    public void setRemoteIPAddress(String remoteIPAddress) {
        this.remoteIPAddress =remoteIPAddress;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setRequestBitRate(int requestBitRate) {
        this.requestBitRate = requestBitRate;
    }

    public void setRequestFrameRate(int requestFrameRate) {
        this.requestFrameRate =requestFrameRate;
    }

    public void setRequestHeight(int requestHeight) {
        this.requestHeight = requestHeight;
    }

    public void setRequestWidth(int requestWidth) {
        this.requestWidth = requestWidth;
    }

    public void setReverseControlListenPort(int reverseControlListenPort) {
        this.nReverseControlListenPort =reverseControlListenPort;
    }

    public void setScreenCode(String screenCode) {
        this.mScreenCode =screenCode;
    }

    public void setScreenDPI(int screenDPI) {
        this.nScreenDPI =screenDPI;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStreamEncryptFlag(boolean streamEncryptFlag) {
        this.streamEncryptFlag = streamEncryptFlag;
    }

    public void setUserID(String userID) {
        this.mUserID =userID;
    }

    public void setbRequireSmoothFlag(boolean bRequireSmoothFlag) {
        this.bRequireSmoothFlag =bRequireSmoothFlag;
    }
}
