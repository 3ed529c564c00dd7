/*
 * Runs a phone-side screen casting session: it checks an app key, asks the MAPServer for
 * receivers, connects to one and asks the user for permission to capture the screen. A singleton
 * holds one HappyCastDevice record, and later calls read it back. setServiceIp,
 * initializeScreenShareManager and requestScreenSharePermission fill that record in turn, beside
 * the shared context, Lelink control manager and capture manager. The expected order is
 * verifyAppkey, then setServiceIp, then startHPOfficeCastService or SearchRemoteDeviceByKey; their
 * server work runs on a new thread and reports only through the listener. The host activity passes
 * the permission result to startScreenShareResult, and stopHPOfficeCastService or
 * releaseHPOfficeCastResources end the session.
 */
package com.hpplay.hpcastsdk.controler.mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hpplay.hpcastsdk.controler.mirror.https.MAPServerHTTPSUtils;
import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils;
import com.hpplay.hpcastsdk.module.mirror.ScreenCaptureManager;
import com.hpplay.hpcastsdk.utils.mirror.CastLogUtils;
import com.hpplay.hpcastsdk.utils.mirror.CryptoUtils;
import com.hpplay.hpcastsdk.utils.mirror.ExecuteResultCallBack;
import com.hpplay.hpcastsdk.utils.mirror.IpAddressUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappyCastManager
{
    private final String TAG = HappyCastManager.class.getSimpleName();
    /**
     * Last context handed to an entry point. The Wi-Fi checks, band query and permission request
     * all dereference it, so SearchRemoteDeviceByKey, startHPOfficeCastService or
     * initializeScreenShareManager must have set it first. The permission request also casts it to
     * Activity, so it must be one by then.
     */
    private Context mContext = null;
    /**
     * Set only after a start request gets status 200, and cleared by stopHPOfficeCastService.
     * addRemoteDevice and removeRemoteDevice return false while it is null.
     */
    private LelinkControlManager mLelinkControlManager = null;
    /**
     * Created on first use by getInstance. The constructor is public too, so a separately built
     * instance has its own device record and list.
     */
    private static HappyCastManager mHappyCastManagerInstance = null;
    /**
     * The one record for the session: server address and screen code from setServiceIp, receiver
     * address and local identity from initializeScreenShareManager, and capture settings from
     * requestScreenSharePermission. It also carries the listener that the permission and result
     * methods report to.
     */
    private HappyCastDevice mHappyCastDevice = null;
    /**
     * Assigned only when a permission request is built and never cleared afterwards. Until such a
     * request has been made, startScreenShareResult refuses to start capture.
     */
    private ScreenCaptureManager mScreenShareSessionUtils = null;
    /**
     * Static, so it covers every instance. Only a matching verifyAppkey sets it to true, and
     * nothing here sets it back to false. The search, start, permission and result entry points
     * refuse to run while it is false.
     */
    private static boolean bSDKAuthCheckFlag = false;

    /**
     * Search results. The copy-on-write list lets callers iterate a fixed snapshot while a search
     * thread clears and refills it.
     */
    private final List<HappyCastDevice> lstRemoteDevice = new CopyOnWriteArrayList<HappyCastDevice>();

    /**
     * Total device and page counts from the last search response that carried an eqinfo object.
     * Searches that fail before that object leave both unchanged, and both are 0 before any
     * search.
     */
    private int mAllCount = 0;
    private int mAllPage  = 0;

    /**
     * Request code passed to startActivityForResult for the capture dialog. startScreenShareResult
     * treats any other code as a denial.
     */
    private final static int SCREENSHARE_PERMISSION_REQUEST_CODE = 1;

    /**
     * 获取单例
     *
     * @return
     */
    public static HappyCastManager getInstance()
    {
        if(mHappyCastManagerInstance == null)
        {
            mHappyCastManagerInstance = new HappyCastManager();
        }

        return mHappyCastManagerInstance;
    }

    public HappyCastManager()
    {
        // Each instance starts with an empty record. setServiceIp must fill the server fields
        // before a search or start reads them.
        mHappyCastDevice = new HappyCastDevice();
    }

    /**
     * 判断是否支持SDK，若支持则返回true
     * 目前5.0及以上系统支持
     * @return
     */
    public static boolean isDeviceSupportHappyOfficeCast()
    {
        // Screen capture here relies on MediaProjection, which Android added in API 21 (Lollipop).
        // Older systems are reported as unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 遍历系统网卡,获取本设备的MAC地址
     *
     * @return
     */
    @SuppressLint("NewApi")
    private String getCurDeviceMacAddress()
    {
        // Returns null when no interface with a LAN address yields a hardware address.
        // initializeScreenShareManager then falls back to WifiInfo.
        String retStr = null;

        String lanIpAddress = null;
        byte[] hardwareAddress = null;
        try
        {
            Enumeration<?> enumIf = NetworkInterface.getNetworkInterfaces();
            NetworkInterface ni = null;
            InetAddress ip = null;
            // Every interface and every address is visited. When several interfaces hold a LAN
            // address, the last one seen wins, because each match overwrites the previous one.
            while(enumIf.hasMoreElements())
            {
                ni = (NetworkInterface) enumIf.nextElement();
                Enumeration<?> enumIpAddr = ni.getInetAddresses();
                while(enumIpAddr.hasMoreElements())
                {
                    ip = (InetAddress) enumIpAddr.nextElement();
                    // Loopback addresses are skipped before the LAN test, so only interfaces with
                    // a real LAN address can supply the MAC.
                    if(!ip.isLoopbackAddress())
                    {
                        lanIpAddress = ip.getHostAddress();

                        //若是属于局域网地址，则选中
                        if(IpAddressUtils.isLanAddress(lanIpAddress))
                        {
                            // getHardwareAddress may return null. A null here replaces any address
                            // found earlier in the scan.
                            hardwareAddress = ni.getHardwareAddress();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception ends the scan, and an address already found before it is still
            // converted and returned.
            e.printStackTrace();
        }

        if(null != hardwareAddress)
        {
            retStr = byteMacToStr(hardwareAddress);
        }

        return retStr;
    }

    /**
     * 将binary型MAC地址转换成字符串型
     *
     * @param arrByMac
     * @return
     */
    private String byteMacToStr(byte[] arrByMac)
    {
        String strTwo;
        StringBuilder sb = new StringBuilder();

        // Each byte becomes two uppercase hex digits, joined by colons. %02X formats a negative
        // byte as its unsigned value, so {0x0A, (byte)0xFF} gives "0A:FF".
        for(byte b: arrByMac)
        {
            // A colon goes in before every byte except the first; the first is detected by the
            // builder still being empty.
            if(!sb.toString().equals(""))
            {
                sb.append(":");
            }
            strTwo = String.format("%02X", b);
            sb.append(strTwo);
        }

        return sb.toString();
    }

    /**
     * 获取当前设备的内网IP地址(即192.168.1.6)
     *
     * @return
     */
    private String getCurrentDeciveIpAddress()
    {
        // Returns null when there is no context or when Wi-Fi is switched off.
        if(null == mContext)
        {
            return null;
        }

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if(!wifiManager.isWifiEnabled())
        {
            return null;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // WifiInfo packs the IPv4 address with the first octet in the low byte, so the octets are
        // read from low to high: 0x0601A8C0 gives 192.168.1.6.
        int ipAddress = wifiInfo.getIpAddress();
        int ipaddr0 = (ipAddress) & 255;
        int ipaddr1 = (ipAddress >> 8) & 255;
        int ipaddr2 = (ipAddress >> 16) & 255;
        int ipaddr3 = (ipAddress >> 24) & 255;

        StringBuilder sb = new StringBuilder();

        sb.append(ipaddr0).append(".").append(ipaddr1);
        sb.append(".").append(ipaddr2).append(".").append(ipaddr3);

        return sb.toString();
    }

    /**
     * 获取当前设备连接的网络类型， 2.4G还是5.0G or other
     * @return
     */
    @SuppressLint("NewApi")
    private int getCurConnWirelessNetworkType()
    {
        int retVal = 0; //1-2.4G, 2-5G, 3-设备仅支持2.4G, 负值-检查失败

        // Needs mContext set beforehand. With Wi-Fi off it returns -1001 before any connection
        // info is read.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if(!wifiManager.isWifiEnabled())
        {
            return -1001;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(null != wifiInfo)
        {
            // Only a 5 GHz capable device has its current frequency checked. A 2.4 GHz-only device
            // returns 3 whatever it is connected to.
            boolean is5GSupported = wifiManager.is5GHzBandSupported();

            if(is5GSupported)
            {
                //若wifi支持5G频段，则判断当前连接的网络是2.4G or 5G
                CastLogUtils.log(TAG, "current device suppport 5G device,so need to check wifi connection!!");
                int networkFrequency = wifiInfo.getFrequency();
                String sNetworkFrequency = String.valueOf(networkFrequency);

                // The frequency is in MHz and only its first digit is tested. 2437 gives "2437"
                // and result 1, 5180 gives 2, and anything else, such as a negative value, gives
                // -1002.
                if(sNetworkFrequency.startsWith("2"))
                {
                    CastLogUtils.log(TAG, "current network: 2.4G!!");
                    retVal = 1; //2.4G
                }
                else if(sNetworkFrequency.startsWith("5"))
                {
                    CastLogUtils.log(TAG, "current network: 5G!!");
                    retVal = 2; //5G
                }
                else
                {
                    CastLogUtils.log(TAG, "current network: unknown!!");
                    retVal = -1002;
                }
            }
            else
            {
                CastLogUtils.log(TAG, "current phone only support 2.4G!!");
                retVal = 3; //设备仅支持2.4G
            }
        }
        else
        {
            CastLogUtils.log(TAG, "current network check failed!!");
            retVal = -1002;
        }

        return retVal;
    }

    public static boolean verifyAppkey(Context context,String appkey)
    {
        // Passes when appkey equals, ignoring case, the CryptoUtils.md5Hex digest of the calling
        // app's package name. A match sets the static flag for the whole process. A mismatch
        // returns false but leaves a flag that is already true as it is.
        String packageName = context.getPackageName();
        if(packageName == null || packageName.length() == 0)
            return false;

        String encodeStr = CryptoUtils.md5Hex(packageName);
        if(encodeStr != null && encodeStr.equalsIgnoreCase(appkey))
        {
            bSDKAuthCheckFlag = true;
            return true;
        }

        return false;
    }

    /**
     * 按投屏码分页向MAPServer查询远程设备列表
     *
     * @param contextIn
     * @param happyCastEventListenerIn
     */
    public void SearchRemoteDeviceByKey(Context contextIn, IHappyCastEventListener happyCastEventListenerIn, final String screenCode, final int PageSize, final int PageIndex)
    {
        // A null context or listener returns quietly with no event. The context is stored before
        // the checks because checkCurDeviceNetWorkConnStatus reads mContext.
        if(null == contextIn || null == happyCastEventListenerIn)
            return;

        mContext = contextIn;

        final IHappyCastEventListener happyCastEventListener = happyCastEventListenerIn;

        // Auth and Wi-Fi failures are reported on the calling thread, and nothing is started. All
        // later results arrive on the worker thread.
        if(!bSDKAuthCheckFlag) {
            if(null != happyCastEventListener)
            {
                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED);
            }
            return;
        }

        if(!checkCurDeviceNetWorkConnStatus())
        {
            if(null != happyCastEventListener)
            {
                System.out.println("current device network can't connect with wifi!!");
                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_NETWORK_CONN_WITHOUT_WIFI);
            }

            return;
        }

        // Each call starts its own thread and the method returns at once, so every outcome reaches
        // the caller through the listener. Concurrent searches each refill the same shared list.
        Thread mReqThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Unsupported systems are reported through the stage 2 protocol callback, unlike
                // the other failures in this method, which use stage 1.
                if (!isDeviceSupportHappyOfficeCast()) {
                    if (null != happyCastEventListener) {
                        happyCastEventListener.onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode.EVENT_ERROR_UNSUPPORTED_DEVICE);
                    }
                    return;
                }

                if (null != happyCastEventListener) {
                    happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_SEARCH_PREPARE_BEGIN_REQSTART_ANIMATION);
                }

                MAPServerHTTPSUtils mServerHTTPSUtils = new MAPServerHTTPSUtils(happyCastEventListener);
                JSONObject mDataJsonOb = null;
                // The server address and port come from setServiceIp, while the screen code and
                // paging come from this call's arguments. A null response produces no event from
                // this method.
                mDataJsonOb = mServerHTTPSUtils.getHttpRemoteDeviceResponse(mHappyCastDevice.getMapServerIPAddress(),
                        mHappyCastDevice.getMapServerListenPort(), screenCode, PageSize, PageIndex);

                if(null != mDataJsonOb)
                {
                    try
                    {
                        // A missing or non-numeric status throws JSONException and ends with the
                        // format event. Other codes map to events: 201 data timeout, 202 cache
                        // timeout, 220 bad input, 221 bad screen code, 222 authorised count full,
                        // 223 unauthorised device, and 203 or any other code the unknown event.
                        int resultStatus = mDataJsonOb.getInt("status");

                        if(200 == resultStatus)
                        {
                            // getJSONObject throws JSONException when "data" or, below, "eqinfo"
                            // is absent, so those cases also reach the catch and the format event.
                            JSONObject jsonObject = mDataJsonOb.getJSONObject("data");
                            if(jsonObject == null)
                            {
                                if(happyCastEventListener != null)
                                {
                                    happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_FORMAT_EXCEPTION);
                                }
                                return;
                            }
                            JSONObject mDataJsonObinner = jsonObject.getJSONObject("eqinfo");

                            if (mDataJsonObinner != null) {
                                // The shared list is cleared and refilled on the worker thread.
                                // The listener then receives the same list object that
                                // getRemoteDeviceList returns, so only one search refills it at
                                // a time.
                                synchronized (lstRemoteDevice) {
                                lstRemoteDevice.clear();
                                // The totals are written before the list is parsed. If an element
                                // then lacks a key, the catch sends the format event, the list
                                // keeps the elements added so far, and the totals stay updated.
                                mAllCount = mDataJsonObinner.getInt("totalcount");
                                mAllPage = mDataJsonObinner.getInt("totalPage");
                                // The list field is read as a string and parsed again, so it must
                                // hold a JSON array. Every element must carry all fourteen keys
                                // read below.
                                String list = mDataJsonObinner.getString("list");
                                JSONArray listJsonArray = new JSONArray(list);

                                // An empty array leaves the list cleared, and the empty list is
                                // still handed to the listener.
                                if (listJsonArray.length() > 0) {
                                    for (int i = 0; i < listJsonArray.length(); i++) {
                                        JSONObject eleJsonObject = listJsonArray.getJSONObject(i);

                                        HappyCastDevice elementHappyCastDevice = new HappyCastDevice();
                                        elementHappyCastDevice.setRemoteIPAddress(eleJsonObject.getString("ip"));
                                        elementHappyCastDevice.setRaopServicePort(eleJsonObject.getInt("raop_port"));
                                        elementHappyCastDevice.setAirplayPort(eleJsonObject.getInt("airplay_port"));
                                        elementHappyCastDevice.setMirrorServicePort(eleJsonObject.getInt("mirror_port"));
                                        elementHappyCastDevice.setLelinkPort(eleJsonObject.getInt("link_port"));
                                        elementHappyCastDevice.setRemotePort(eleJsonObject.getInt("remote_port"));
                                        elementHappyCastDevice.setExtendStr(eleJsonObject.getString("extendStr"));
                                        elementHappyCastDevice.setDomain(eleJsonObject.getString("domain"));
                                        elementHappyCastDevice.setDeviceName(eleJsonObject.getString("name"));
                                        elementHappyCastDevice.setMac(eleJsonObject.getString("mac"));
                                        elementHappyCastDevice.setState(eleJsonObject.getInt("state"));
                                        elementHappyCastDevice.setPinCode(eleJsonObject.getString("code"));
                                        elementHappyCastDevice.setAreaName(eleJsonObject.getString("areaname"));
                                        elementHappyCastDevice.setCityName(eleJsonObject.getString("cityname"));

                                        lstRemoteDevice.add(elementHappyCastDevice);

                                        CastLogUtils.log(TAG, "deviceIPAddress:" + elementHappyCastDevice.getRemoteIPAddress() + ",deviceRaopPort:" + elementHappyCastDevice.getRaopServicePort());
                                    }
                                }
                                }
                                // The listener is called after the lock is released and receives
                                // the live list object itself.
                                if(null != happyCastEventListener)
                                {
                                    happyCastEventListener.onUpdateRemoteDeviceList(lstRemoteDevice);
                                }
                            }
                        }
                        else if(201 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_DATA_TIMEOUT_EXCEPTION);
                            }
                        }
                        else if(202 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_CACHE_TIMEOUT_EXCEPTION);
                            }
                        }
                        else if(203 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_UNKNOWN_EXCEPTION);
                            }
                        }
                        else if(220 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_INPUT_PARAMETER_ERROR);
                            }
                        }
                        else if(221 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_INPUT_SCREENCODE_ERROR);
                            }
                        }
                        else if(222 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_AUTHED_NUMBER_IS_FULL);
                            }
                        }
                        else if(223 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_UNAUTHED_DEVICE);
                            }
                        }
                        else
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_UNKNOWN_EXCEPTION);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // Any missing key or wrong type, from the status down to the last list
                        // element, ends here with the format event.
                        e.printStackTrace();
                        if(null != happyCastEventListener)
                        {
                            happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_FORMAT_EXCEPTION);
                        }
                    }
                }
            }
        });

        mReqThread.start();

        return;
    }

    /**
     * 向MAPServer查询投屏码对应的接收端，建立连接并申请投屏权限
     *
     * @param contextIn
     * @param happyCastEventListenerIn
     */
    public boolean startHPOfficeCastService(Context contextIn, IHappyCastEventListener happyCastEventListenerIn)
    {
        // Returns true once the worker thread starts, which does not mean a receiver was found.
        // False covers only null arguments, failed auth or no Wi-Fi.
        if(null == contextIn || null == happyCastEventListenerIn)
            return false;

        mContext = contextIn;

        final Context context = contextIn;
        final IHappyCastEventListener happyCastEventListener = happyCastEventListenerIn;

        if(!bSDKAuthCheckFlag) {
            if(null != happyCastEventListener)
            {
                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED);
            }
            return false;
        }

        if(!checkCurDeviceNetWorkConnStatus())
        {
            if(null != happyCastEventListener)
            {
                System.out.println("current device network can't connect with wifi!!");
                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_NETWORK_CONN_WITHOUT_WIFI);
            }

            return false;
        }

        Thread mReqThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isDeviceSupportHappyOfficeCast())
                {
                    if (null != happyCastEventListener)
                    {
                        happyCastEventListener.onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode.EVENT_ERROR_UNSUPPORTED_DEVICE);
                    }
                    return;
                }

                if (null != happyCastEventListener)
                {
                    happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_STREAM_PREPARE_BEGIN_REQSTART_ANIMATION);
                }

                MAPServerHTTPSUtils mServerHTTPSUtils = new MAPServerHTTPSUtils(happyCastEventListener);
                JSONObject mDataJsonOb = null;
                // Looks up the receiver for the screen code stored by setServiceIp, at the stored
                // server address and port.
                mDataJsonOb = mServerHTTPSUtils.getHttpUrlConnectionResponse(mHappyCastDevice.getMapServerIPAddress(),
                        mHappyCastDevice.getMapServerListenPort(), mHappyCastDevice.getScreenCode());
                if(null != mDataJsonOb)
                {
                    try
                    {
                        // Status codes map to the same events as in SearchRemoteDeviceByKey.
                        int resultStatus = mDataJsonOb.getInt("status");

                        if(200 == resultStatus)
                        {
                            JSONObject mDataJsonObinner = mDataJsonOb.getJSONObject("data");
                            System.out.println("mDataJsonOb=" + mDataJsonObinner.toString());
                            if (mDataJsonObinner == null)
                            {
                                if(happyCastEventListener != null)
                                {
                                    happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_FORMAT_EXCEPTION);
                                }
                                return;
                            }
                            // ip, raop_port, mirror_port, remote_port and domain are required and
                            // throw JSONException when absent. The three optional keys below
                            // default to 0, 0 and null.
                            String deviceIPAddress = mDataJsonObinner.getString("ip");
                            int deviceRaopPort = mDataJsonObinner.getInt("raop_port");
                            int deviceMirrorPort = mDataJsonObinner.getInt("mirror_port");//投屏端
                            int deviceRemotePort = mDataJsonObinner.getInt("remote_port");//控制端
                            String deviceDomainName = mDataJsonObinner.getString("domain");//域名
                            int deviceAirplayPort = 0;
                            int deviceLinkPort = 0;
                            if(mDataJsonObinner.has("airplay_port"))
                            {
                                deviceAirplayPort = mDataJsonObinner.getInt("airplay_port");
                            }

                            if(mDataJsonObinner.has("link_port"))
                            {
                                deviceLinkPort = mDataJsonObinner.getInt("link_port");
                            }

                            String deviceExtendStr = null;
                            if(mDataJsonObinner.has("extendStr"))
                            {
                                deviceExtendStr = mDataJsonObinner.getString("extendStr");
                            }

                            CastLogUtils.log(TAG, "deviceIPAddress:" + deviceIPAddress + ",deviceRaopPort:" + deviceRaopPort);

                            CastLogUtils.log(TAG, "deviceMirrorPort:" + deviceMirrorPort + ",deviceRemotePort:" + deviceRemotePort + ",deviceDomainName:" + deviceDomainName);

                            CastLogUtils.log(TAG, "deviceAirplayPort:" + deviceAirplayPort + ",deviceLinkPort:" + deviceLinkPort + ",deviceExtendStr:" + deviceExtendStr);

                            //启动本地监听服务和逆向控制投屏线程
                            MirrorListenServer happyOfficeCastServer = MirrorListenServer.getInstance();
                            // The local server's port must be known before
                            // initializeScreenShareManager, which stores it as the reverse control
                            // listen port.
                            int nLocalListenPort = happyOfficeCastServer.startServer(happyCastEventListener);

                            //启动监听线程
                            happyOfficeCastServer.startListenThread();

                            //Lelink Control service
                            mLelinkControlManager = LelinkControlManager.getInstance();
                            // A missing link_port leaves deviceLinkPort at 0, and that value is
                            // passed on as it is. The manager kept here is what addRemoteDevice
                            // and removeRemoteDevice delegate to.
                            mLelinkControlManager.createLelinkControlSocket(deviceIPAddress, deviceLinkPort, happyCastEventListener);
                            // initializeScreenShareManager comes next and stores the receiver
                            // address, local port and listener on the shared record.
                            // reqScreenSharePermission then reads that listener and launches the
                            // dialog from this worker thread through mContext as an Activity.
                            mLelinkControlManager.startListenLelinkControlConnection();

                            //初始化投屏参数
                            initializeScreenShareManager(context, deviceIPAddress, deviceRaopPort, "乐投P7", nLocalListenPort, happyCastEventListener);

                            //申请投屏权限
                            if(reqScreenSharePermission(1920, 1080, 60, 4 * 1024 * 1024))
                            {
                                // Only logs. The user's answer to the dialog comes back through
                                // startScreenShareResult.
                                CastLogUtils.log(TAG, "开始请求申请投屏共享权限!!");
                            }
                        }
                        else if(201 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_DATA_TIMEOUT_EXCEPTION);
                            }
                        }
                        else if(202 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_CACHE_TIMEOUT_EXCEPTION);
                            }
                        }
                        else if(203 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_UNKNOWN_EXCEPTION);
                            }
                        }
                        else if(220 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_INPUT_PARAMETER_ERROR);
                            }
                        }
                        else if(221 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_INPUT_SCREENCODE_ERROR);
                            }
                        }
                        else if(222 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_AUTHED_NUMBER_IS_FULL);
                            }
                        }
                        else if(223 == resultStatus)
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_UNAUTHED_DEVICE);
                            }
                        }
                        else
                        {
                            if (null != happyCastEventListener)
                            {
                                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_UNKNOWN_EXCEPTION);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        if(null != happyCastEventListener)
                        {
                            happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_FORMAT_EXCEPTION);
                        }
                    }
                }
            }
        });

        mReqThread.start();

        return true;
    }


    /**
     * 逆向控制投屏监听服务终止
     *
     * 同时将常驻后台的服务进程释放
     *
     */
    public void releaseHPOfficeCastResources()
    {
        // The listen thread is stopped first; the control connection and capture are then stopped
        // through stopHPOfficeCastService.
        MirrorListenServer.getInstance().stopListenThread();

        //终止HappyOfficeCast服务
        stopHPOfficeCastService();
    }

    /**
     * 终止逆向控制投屏监听服务
     *
     * 并且请求设备释放相关存储资源，包括将投屏和逆向控制protocol通道置空
     */
    public void stopHPOfficeCastService()
    {
        //Lelink Control service
        if(null != mLelinkControlManager)
        {
            // Clearing the reference after stopping means add and remove calls return false until
            // another start request succeeds.
            mLelinkControlManager.stopListenLelinkControlConnection();
            mLelinkControlManager = null;
        }

        if(null != mScreenShareSessionUtils)
        {
            // The capture manager reference is kept, so a later permission request reuses it.
            // Calling stop twice calls stopCapture again.
            mScreenShareSessionUtils.stopCapture();
        }
    }

    /**
     * 获取当前设备的WIFI网络连接状态
     *
     * @return: false-当前没有连接有效网络
     *            true-当前已经连接有效网络
     */
    public boolean checkCurDeviceNetWorkConnStatus()
    {
        boolean retVal = false;

        // Only the Wi-Fi network info is consulted, so a phone on mobile data alone reports false.
        // Needs mContext set by an earlier entry point.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null)
        {
            retVal = networkInfo.isConnected();
        }
        else
        {
            retVal = false;
        }

        return retVal;
    }

    /**
     *
     * 存储投屏参数及本机设备信息
     *
     * @param
     *            appContextIn： 宿主app的context，方便SDK获取宿主App的包名和应用信息，从而方便解析
     *            
     * @param deviceIPAddressIn：  服务端内网IP地址
     * @param
     *            deviceRaopPortIn：服务端端口
     * @param deviceHappyLinkNameIn: 乐投接收端的名字，将返回给远程服务端用于对于接收端的辨认
     *
     * @param reverseControlListenPortIn: 本地用来监听远程服务端反向控制的@TCP@ port
     *
     *
     */
    public boolean initializeScreenShareManager(Context appContextIn, String deviceIPAddressIn, int deviceRaopPortIn, String deviceHappyLinkNameIn, int reverseControlListenPortIn, IHappyCastEventListener happyCastEventListenerIn)
    {
        // Rejects a null or empty receiver address, a raop port of 0 or less, and a null context
        // or listener. On false, nothing is stored on the record.
        if(null == appContextIn || null == deviceIPAddressIn || deviceIPAddressIn.length() == 0 || deviceRaopPortIn <= 0 || null == happyCastEventListenerIn)
        {
            return false;
        }

        // The context and listener set here are what the permission request and
        // startScreenShareResult use later.
        mContext = appContextIn;
        mHappyCastDevice.setContext(appContextIn);

        mHappyCastDevice.setRemoteIPAddress(deviceIPAddressIn);
        mHappyCastDevice.setRaopServicePort(deviceRaopPortIn);
        mHappyCastDevice.setHappyLinkName(deviceHappyLinkNameIn);
        mHappyCastDevice.setReverseControlListenPort(reverseControlListenPortIn);
        mHappyCastDevice.setHappyCastEventListener(happyCastEventListenerIn);

        // The MAC comes from the LAN interface scan first and from WifiInfo only when the scan
        // finds none. An empty string is the last resort.
        String macAddress = getCurDeviceMacAddress();

        if (null == macAddress)
        {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            macAddress = wifiManager.getConnectionInfo().getMacAddress();

            if(null == macAddress)
                macAddress = "";
        }

        // hexId keeps the MAC digits as text, so "AA:BB:CC:DD:EE:FF" becomes "0xAABBCCDDEEFF".
        String hexId = "0x" + macAddress.replace(":", "");
        // This parse only succeeds when the MAC text is pure hex. If the MAC is empty the ID
        // is 0. A 6-byte MAC such as "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF", which is 0xAABBCCDDEEFF and fits in a long.
        String hexMac = macAddress.replace(":", "");
        long id = hexMac.length() == 0 ? 0 : Long.parseLong(hexMac, 16);
        // This name replaces any device name set earlier on the record, such as one from a search
        // result.
        String name = Build.MANUFACTURER + " " + Build.MODEL;

        mHappyCastDevice.setDeviceHexID(hexId);
        mHappyCastDevice.setDeviceID(id);
        mHappyCastDevice.setDeviceMacAddress(macAddress);
        mHappyCastDevice.setDeviceName(name);

        return true;
    }

    /**
     * 获取当前投屏状态
     *
     * @return 当前投屏状态
     */
    public int getCastState()
    {
        int iCastState = 0;

        return iCastState;
    }


    /**
     *
     * 业务层发起的申请投屏请求，由用户手动确认并授权才可以继续投屏
     *
     * @param reqVideoWidth :视频宽度
     * @param reqVideoHeight：视频高度
     * @param reqFrameRate  ：帧率
     * @param reqBitRate    :bit率
     *
     * @return
     *         true : 申请投屏权限弹框成功
     *         false: 本地错误，申请投屏权限弹框失败
     */
    public boolean reqScreenSharePermission(int reqVideoWidth, int reqVideoHeight, int reqFrameRate, int reqBitRate)
    {
        // The listener comes from the device record, so initializeScreenShareManager must have run
        // first for failures to be reported.
        IHappyCastEventListener happyCastEventListener = mHappyCastDevice.getHappyCastEventListener();

        if(!bSDKAuthCheckFlag) {
            if(null != happyCastEventListener)
            {
                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED);
            }
            return false;
        }

        if(!checkCurDeviceNetWorkConnStatus())
        {
            if (happyCastEventListener != null)
            {
                happyCastEventListener.onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode.EVENT_ERROR_NETWORKCONN_CHECK_FAILED);
            }
            return false;
        }

        // Band result: 1 warns and continues, 2 and 3 continue quietly, and Wi-Fi off (-1001) or
        // an unknown band (-1002) stop with the no-Wi-Fi event.
        int networkType = getCurConnWirelessNetworkType();

        if(1 == networkType)
        {
            //如果当前连接到的网络是2.4G则提醒用户更换到5G网络或者重新设定分辨率
            if (happyCastEventListener != null)
            {
                happyCastEventListener.onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode.EVENT_WARN_NETWORK_SHOULD_CONN_5G);
            }
        }
        else if ((2 != networkType) && (3 != networkType))
        {
            //如果当前连接的不知道是哪个频段的网络或者当前网络不可用 like 4G...，则直接返回
            if (happyCastEventListener != null)
            {
                happyCastEventListener.onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode.EVENT_ERROR_NETWORK_CONN_WITHOUT_WIFI);
            }
            return false;
        }

        // requestScreenSharePermission chooses the stored size, frame rate and bit rate from the
        // display metrics and the band.
        requestScreenSharePermission();

        return true;
    }


    /**
     *
     * 用例申请权限弹框
     *
     * @return
     *         true : 申请投屏权限弹框成功
     *         false: 本地错误，申请投屏权限弹框失败
     */
    @SuppressLint("NewApi")
    private boolean requestScreenSharePermission()
    {
        // The capture manager is fetched on first use and kept for startScreenShareResult.
        if(null == mScreenShareSessionUtils)
            mScreenShareSessionUtils = ScreenCaptureManager.getInstance();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics gives the full panel size in the current orientation, including system
        // bars.
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        int reqWidth, reqHeight, reqFrameRate, reqBitRate;
        // The frame rate is fixed at 60 on this path.
        reqFrameRate = 60;

        int currentWidth  = dm.widthPixels;
        int currentHeight = dm.heightPixels;

        int phoneNetworkType = getCurConnWirelessNetworkType();

        // Bands 1 and 3 cap the longer side at 1280 with bit rate 3 * 1024 * 1024 = 3145728. Band
        // 2 caps it at 1920 with 4194304. Any other value caps it at 1280 with 4194304.
        if(1 == phoneNetworkType) //设备当前连接的网络为2.4G
        {
            reqBitRate = 3 * 1024 * 1024;

            // A screen larger than the cap is replaced by a fixed landscape size even in portrait,
            // so 1080x2340 on 2.4 GHz becomes width 1280, height 720. A screen within the cap
            // keeps its size: 720x1280 stays, because 1280 is not greater than 1280.
            if(currentWidth > currentHeight)
            {
                if(currentWidth > 1280)
                {
                    reqHeight = 720;
                    reqWidth  = 1280;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
            else
            {
                if(currentHeight > 1280)
                {
                    reqHeight = 720;
                    reqWidth  = 1280;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
        }
        else if(2 == phoneNetworkType) //设备当前连接的网络为5G
        {
            reqBitRate = 4 * 1024 * 1024;
            // Same rule with the 1920 cap: 1080x2340 becomes width 1920, height 1080, while
            // 1080x1920 is kept as it is.
            if(currentWidth > currentHeight)
            {
                if(currentWidth > 1920)
                {
                    reqHeight = 1080;
                    reqWidth  = 1920;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
            else
            {
                if(currentHeight > 1920)
                {
                    reqHeight = 1080;
                    reqWidth  = 1920;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
        }
        else if(3 == phoneNetworkType) //设备仅支持2.4G频段，则不投太高的分辨率
        {
            // A device limited to 2.4 GHz gets the same cap and bit rate as a 2.4 GHz connection.
            reqBitRate = 3 * 1024 * 1024;
            if(currentWidth > currentHeight)
            {
                if(currentWidth > 1280)
                {
                    reqHeight = 720;
                    reqWidth  = 1280;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
            else
            {
                if(currentHeight > 1280)
                {
                    reqHeight = 720;
                    reqWidth  = 1280;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
        }
        else
        {
            // Reached for failure codes such as -1001 or -1002, which get the 1280 cap with the
            // higher bit rate.
            reqBitRate = 4 * 1024 * 1024;
            if(currentWidth > currentHeight)
            {
                if(currentWidth > 1280)
                {
                    reqHeight = 720;
                    reqWidth  = 1280;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
            else
            {
                if(currentHeight > 1280)
                {
                    reqHeight = 720;
                    reqWidth  = 1280;
                }
                else
                {
                    reqHeight = currentHeight;
                    reqWidth  = currentWidth;
                }
            }
        }

        mHappyCastDevice.setRequestBitRate(reqBitRate);
        mHappyCastDevice.setRequestFrameRate(reqFrameRate);
        mHappyCastDevice.setRequestWidth(reqWidth);
        mHappyCastDevice.setRequestHeight(reqHeight);
        // Only this path sets the I-frame interval on the record.
        mHappyCastDevice.setIFRAME_INTERVAL(5);

        // The record must hold the final settings before prepare reads it. The intent then opens
        // the system capture dialog through the host Activity. The answer arrives in that
        // Activity's onActivityResult with request code 1, which must be handed to
        // startScreenShareResult.
        mScreenShareSessionUtils.prepare(mContext, mHappyCastDevice);

        MediaProjectionManager mMediaProjectionManager = mScreenShareSessionUtils.getProjectionManager();
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        ((Activity)mContext).startActivityForResult(captureIntent, SCREENSHARE_PERMISSION_REQUEST_CODE);

        return true;
    }


    /**
     *
     * 用例申请权限弹框
     *
     * @param reqVideoWidth :视频宽度
     * @param reqVideoHeight：视频高度
     * @param reqFrameRate  ：帧率
     * @param reqBitRate    :bit率
     *
     * @return
     *         true : 申请投屏权限弹框成功
     *         false: 本地错误，申请投屏权限弹框失败
     */
    @SuppressLint("NewApi")
    private boolean requestScreenSharePermission(int reqVideoWidth, int reqVideoHeight, int reqFrameRate, int reqBitRate)
    {
        // Caller values win when valid. Width and height must both be positive, the frame rate 1
        // to 60 (else 30), the bit rate positive (else 4194304). Example: (0, 720, 90, 0) uses the
        // display size, 30 fps and 4194304.
        if(null == mScreenShareSessionUtils)
            mScreenShareSessionUtils = ScreenCaptureManager.getInstance();

        int reqWidth, reqHeight, frameRate, bitRate;

        if((reqVideoWidth > 0) && (reqVideoHeight > 0))
        {
            reqWidth  = reqVideoWidth;
            reqHeight = reqVideoHeight;
        }
        else
        {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(dm);

            reqWidth  = dm.widthPixels;
            reqHeight = dm.heightPixels;
        }

        if((reqFrameRate > 0) && (reqFrameRate <= 60))
        {
            frameRate = reqFrameRate;
        }
        else
        {
            frameRate = 30;
        }

        if((reqBitRate > 0) && (frameRate > 0))
        {
            bitRate = reqBitRate;
        }
        else
        {
            bitRate = 4 * 1024 * 1024;
        }

        mHappyCastDevice.setRequestBitRate(bitRate);
        mHappyCastDevice.setRequestFrameRate(frameRate);
        mHappyCastDevice.setRequestWidth(reqWidth);
        mHappyCastDevice.setRequestHeight(reqHeight);

        // No I-frame interval is set on this path, so the record keeps whatever value it already
        // held.
        mScreenShareSessionUtils.prepare(mContext, mHappyCastDevice);

        MediaProjectionManager mMediaProjectionManager = mScreenShareSessionUtils.getProjectionManager();
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        ((Activity)mContext).startActivityForResult(captureIntent, SCREENSHARE_PERMISSION_REQUEST_CODE);

        return true;
    }

    /**
     *
     * 业务层在获取到申请屏幕共享权限后调用该接口并将requestCode， resultCode, resultContext作为接口传参进来
     *
     *
     * @param requestCode
     * @param resultCode
     * @param resultContext
     *
     * @return true: 允许投屏
     *         false: 不允许投屏
     */
    public synchronized boolean startScreenShareResult(int requestCode, int resultCode, Intent resultContext)
    {
        // synchronized, so two results cannot start capture at the same time on this instance.
        // Failures go to the listener stored by initializeScreenShareManager.
        IHappyCastEventListener happyCastEventListener = mHappyCastDevice.getHappyCastEventListener();

        if(!bSDKAuthCheckFlag) {
            if(null != happyCastEventListener)
            {
                happyCastEventListener.onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED);
            }
            return false;
        }

        // A wrong request code and a cancelled dialog both report the deny event. On success
        // resultContext is passed through to startCapture.
        if(requestCode != SCREENSHARE_PERMISSION_REQUEST_CODE || resultCode != Activity.RESULT_OK)
        {
            if (happyCastEventListener != null)
            {
                happyCastEventListener.onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode.EVENT_ERROR_SCREEN_SHARE_PERMISSION_DENY);
            }
            return false;
        }
        else
        {
            //start capture handling
            if(null != mScreenShareSessionUtils)
            {
                // Capture starts only if a permission request created the capture manager;
                // otherwise false is returned with no event.
                mScreenShareSessionUtils.startCapture(requestCode, resultCode, resultContext);
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     *
     * 存储MAPServer服务信息
     *
     * @param deviceIPAddressIn： MAPServer服务的IP地址，即投屏码的服务端IP地址
     * @param deviceRaopPortIn： MAPServer服务的监听@TCP@ 端口
     *
     * @param userIDIn： 用户唯一标识，可以是手机设备号？电话号码？个人id等
     * @param screenCodeIn: 与电视盒子上返回的投屏码做匹配,以达到唯一标识对应的电视盒子
     *
     */
    public boolean setServiceIp(String deviceIPAddressIn, int deviceRaopPortIn, String screenCodeIn, String userIDIn, boolean bRequireSmoothFlagIn)
    {
        // Rejects a null or empty server address or screen code, a negative port and a null user
        // ID; port 0 and an empty user ID pass. startHPOfficeCastService sends the stored screen
        // code, while a search takes its screen code as an argument.
        if(null == deviceIPAddressIn || deviceIPAddressIn.length() == 0 || null == screenCodeIn || screenCodeIn.length() == 0 || deviceRaopPortIn < 0 || null == userIDIn)
        {
            return false;
        }

        mHappyCastDevice.setMapServerIPAddress(deviceIPAddressIn);
        mHappyCastDevice.setMapServerListenPort(deviceRaopPortIn);

        mHappyCastDevice.setUserID(userIDIn);
        mHappyCastDevice.setScreenCode(screenCodeIn);

        mHappyCastDevice.setbRequireSmoothFlag(bRequireSmoothFlagIn);

        return true;
    }

    public List<HappyCastDevice> getRemoteDeviceList()
    {
        // Returns the live shared list, not a copy. A search running meanwhile clears and refills
        // it, but an iteration in progress sees a fixed snapshot.
        return lstRemoteDevice;
    }

    public int getDeviceCount()
    {
        return mAllCount;
    }

    public int getPageCount()
    {
        return mAllPage;
    }

    public boolean addRemoteDevice(ExecuteResultCallBack executeResultCallBack,int productType,HappyCastDevice device)
    {
        // Delegates only while a started session holds the control manager. True only means the
        // call was handed to it.
        if(null != mLelinkControlManager)
        {
            mLelinkControlManager.addRemoteDevice(executeResultCallBack,productType,device);

            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean removeRemoteDevice(ExecuteResultCallBack executeResultCallBack,int productType,HappyCastDevice device)
    {
        // Same rule as addRemoteDevice: false before a start request succeeds and after
        // stopHPOfficeCastService.
        if(null != mLelinkControlManager)
        {
            mLelinkControlManager.removeRemoteDevice(executeResultCallBack,productType,device);

            return true;
        }
        else
        {
            return false;
        }
    }
}
