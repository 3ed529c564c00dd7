/*
 * Keeps the client's changeable connection and session settings in static fields and builds each
 * server endpoint URL from them when asked. Each getter joins the plain http scheme, ServerURL,
 * HttpPort and a fixed path at call time, so nothing is cached and a URL reflects whatever the
 * fields hold at that moment. ServerURL must be set before the first request, since while it is
 * empty the built URL has no host.
 */
package com.dortarex.emm.Public;

public class CommonDefine {

    public static final String ACTION_APKINSTALL = "action.APKINSTALL";
    public static String ServerURL = "";
    public static String ServerURL_IP = "";
    public static final String PREF_NAME = "DortaRex_MobiShield";
    public static final String PREF_KEY_EMAIL = "UserEMail";
    public static final String PREF_KEY_PWD = "UserPWD";
    public static final String PREF_KEY_HASREG = "HasRegistered";

    /**
     * Appended straight after the host with no separator added, so a non-empty value must carry
     * its own leading colon, as HttpsPort does; left empty, the URL falls back to the scheme's
     * default port.
     */
    public static String HttpPort = "";
    public static String HttpsPort = ":443";

    public static String TcpPort = "";
    public static String UdpPort = "";

    public static String PushPort = "";

    /**
     * Same number as the string DEFAULT_PUSHPORT in GlobalConstant, held here as an int.
     */
    public static int MQTT_PORT_NUM = 8110;

    public static String UserName = "";
    public static String Latitude = "";
    public static String Longitude = "";
    public static int USER_LOGIN_RESULT = -2;

    public static String getOhterInfo_URL() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/GetMoreInfoAndroid.php";
    }

    public static String getInfo_URL() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/GetInfoAndroid.php";
    }

    public static String getBlistUp_URL() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/AndroidGetBlacklist.php";
    }

    public static String getWBlist_URL() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/downloadFile.php";
    }

    public static String getWBlistMd5_URL() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/getMD5.php";
    }

    public static String getRemove_URL() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/AndroidRemoveMessage.php";
    }

    public static String getUSER_LOGIN_URL() {
        return "http://" + ServerURL + HttpPort + "/webservice/AdLogin.php";
    }

    public static String getWIFI_MAC_RESULT() {
        return "http://" + ServerURL + HttpPort + "/webservice/VerifyWiFiMac.php";
    }

    public static String getGPS_URL() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/getDeviceGPS.php";
    }

    public static String getURL_Audit() {
        return "http://" + ServerURL + HttpPort + "/mobile/resources/data/GetDeviceUrlHistory.php";
    }
}
