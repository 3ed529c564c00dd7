/*
 * Gathers the string and integer constants shared across the client: command names and the keys of
 * command maps, status words and field names for uploaded data, device-policy setting names,
 * storage keys, the default host and ports, and timing values. There is no behaviour or mutable
 * state here, and every field is public static final. Most fields are compile-time constants, so
 * classes that use them must be rebuilt when a value changes. SDCARD_PATH is the exception: it is
 * computed once, when the class is first loaded, by calling
 * Environment.getExternalStorageDirectory() and appending "/", and it keeps that value for the
 * life of the process.
 */
package com.dortarex.emm.Public;

import android.os.Environment;

public class GlobalConstant {
	// The command type
	public static final String CMDTYPE_CMD = "Cmd";
	/**
	 * Holds the same text "Cmd" as MAPKEY_CMD, so comparing strings cannot tell which of the two
	 * constants a value came from.
	 */
	public static final String CMDTYPE_NOTI = "Notification";

	// The map key of commands
	public static final String MAPKEY_CMD = "Cmd";
	public static final String MAPKEY_CMDTYPE = "CmdType";
	public static final String MAPKEY_APPID = "AppID";
	public static final String MAPKEY_COMMANDUUID = "CommandUUID";
	public static final String MAPKEY_MNGFLAGS = "ManagementFlags";
	public static final String MAPKEY_URL = "URL";
	public static final String MAPKEY_PAYLOAD = "Payload";
	public static final String MAPKEY_REQTYPE = "RequestType";
	/**
	 * Same text as UPXMLKEY_IDENTIFIER, so both names reach the same entry in any map keyed by
	 * string.
	 */
	public static final String MAPKEY_IDENTIFY = "Identifier";
	public static final String MAPKEY_MANIURL = "ManifestURL";

	// The command definition
	public static final String CMD_CERTILIST = "CertificateList";
	public static final String CMD_DEVLOCK = "DeviceLock";
	public static final String CMD_ERASDEV = "EraseDevice";
	/**
	 * The values of CMD_PROFILIST, CMD_CERTILIST and CMD_APPLIST reappear as UPXMLKEY_PROFLIST,
	 * UPXMLKEY_CERTILIST and UPXMLKEY_APPLIST, but each is its own literal, so editing one of a
	 * pair leaves the other unchanged.
	 */
	public static final String CMD_PROFILIST = "ProfileList";
	public static final String CMD_DEVINFO = "DeviceInformation";
	public static final String CMD_INSTPROF = "InstallProfile";
	public static final String CMD_APPLIST = "InstalledApplicationList";
	public static final String CMD_INSTAPP = "InstallApplication";
	public static final String CMD_CLRPACO = "ClearPasscode";
	public static final String CMD_REMOAPP = "RemoveApplication";
	public static final String CMD_MNGAPPLIST = "ManagedApplicationList";
	public static final String CMD_REMOPROF = "RemoveProfile";
	public static final String CMD_SYSTEMSETTING = "SystemSetting";
	public static final String CMD_CLEANEMAIL = "CleanEmail";
	public static final String CMD_CLEANSMS = "ClearSMS";
	public static final String CMD_CLEARCONTACTS = "ClearContacts";
	public static final String CMD_DELETEFILE = "DeleteFile";
	public static final String CMD_WIFILIST = "WifiBlackWhiteList";
	public static final String CMD_GETVIDEOAD = "GetVideoAD";
	public static final String CMD_GETPICAD = "GetPicAD";
	public static final String CMD_APPVERSION = "AppVersionController";
	
	// 发送指令
	public static final String CMDTYPE_GPS = "GetGPS";
	public static final String CMDTYPE_OTHERINFO = "GetOtherInfo";
	
	// Data flag for upload
	public static final String UPXMLKEY_PROFLIST = "ProfileList";
	public static final String UPXMLKEY_CERTILIST = "CertificateList";
	public static final String UPXMLKEY_APPLIST = "InstalledApplicationList";
	public static final String UPXMLKEY_APPINFO = "QueryResponses";
	public static final String UPXMLKEY_BUNSIZE = "BundleSize";
	public static final String UPXMLKEY_DYNASIZE = "DynamicSize";
	public static final String UPXMLKEY_NAME = "Name";
	public static final String UPXMLKEY_STATUS = "Status";
	public static final String UPXMLKEY_IDENTIFIER = "Identifier";
	public static final String UPXMLKEY_VERSION = "Version";
	public static final String UPXMLKEY_ISIDENTITY = "IsIdentity";
	public static final String UPXMLKEY_ISSYSTEM = "IsSystem";
	public static final String UPXMLKEY_COMMNAME = "CommonName";
	public static final String UPXMLKEY_DATA = "Data";
	/**
	 * Same text as UPINFOKEY_UDID; they are separate literals, so a change to one is not carried
	 * over to the other.
	 */
	public static final String UPXMLKEY_UDID = "UDID";
	public static final String UPXMLKEY_ErrorDescription = "ErrorDescription";

	// Status definition
	public static final String STATUS_ACKN = "Acknowledged";
	public static final String STATUS_CFER = "CommandFormatError";
	public static final String STATUS_EROR = "Error";
	public static final String STATUS_NONO = "NotNow";

	// Upload
	public static final String UPINFOKEY_UDID = "UDID";
	public static final String UPINFOKEY_DEVNAME = "DeviceName";
	public static final String UPINFOKEY_MODEL = "Model";
	public static final String UPINFOKEY_BUILDVERSION = "BuildVersion";
	public static final String UPINFOKEY_PRODNAME = "ProductName";
	public static final String UPINFOKEY_SERIAL_NUMBER = "SerialNumber";
	public static final String UPINFOKEY_IMEI = "IMEI";
	public static final String UPINFOKEY_DEVCAP = "DeviceCapacity";
	public static final String UPINFOKEY_AVDEVCAP = "AvailableDeviceCapacity";
	public static final String UPINFOKEY_OSVERSION = "OSVersion";
	public static final String UPINFOKEY_ICCID = "ICCID";
	public static final String UPINFOKEY_BLUEMAC = "BluetoothMAC";
	public static final String UPINFOKEY_WIFIMAC = "WiFiMAC";
	public static final String UPINFOKEY_TELNUMBER = "PhoneNumber";
	public static final String UPINFOKEY_MANUFACTURER = "Manufacturer";
	public static final String UPINFOKEY_SIMCARRIERNETWORK = "SIMCarrierNetwork";
	public static final String UPINFOKEY_SDCARDCAP = "SDCardCapacity";
	public static final String UPINFOKEY_AVDSDCAP = "AvailableSDCardCapacity";

	// Setting parameters
	public static final String ALLOW_CAMERA = "allowUserCamera";
	public static final String ALLOW_CALLPHONE = "allowCallPhone";
	public static final String ALLOW_MMS = "allowMMS";
	public static final String ALLOW_SENDMESSAGE = "allowSendMsg";
	public static final String ALLOW_INSAPP = "allowInstallApp";
	public static final String ALLOW_UNAPP = "allowUninstallApp";
	public static final String ALLOW_GOOGLEMAP = "allowGoogleMap";
	public static final String ALLOW_GMAIL = "allowGmail";
	public static final String ALLOW_YOUTUBE = "allowYoutube";
	public static final String ALLOW_ACCEPTPHONE = "allowAcceptPhone";
	public static final String ALLOW_ACCEPTMSG = "allowAcceptMsg";
	public static final String ALLOW_CLIPBOARD = "allowClipboard";
	public static final String ALLOW_GOOGLEPLAY = "allowGooglePlay";
	public static final String ALLOW_DATATRAFFIC = "allowDataTraffic";
	public static final String ALLOW_BROWER = "allowNativeBrower";
	public static final String ALLOW_SYSCONFIG = "allowSystemConfig";
	public static final String ALLOW_BLUETOOTH = "allowBluetooth";
	public static final String ALLOW_PICBROWER = "allowNativePicBrower";
	public static final String ALLOW_WIFI = "allowWifi";
	public static final String ALLOW_AP = "allowAP";
	public static final String MARKEY_ISOPEN = "isOpen";

	// sdcard path
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory() + "/";

	// preference define
	public static final String SPNAME_ROOTDICT = "rootdict";
	public static final String SPKEY_VERSION = "version";
	public static final String SPKEY_VALID = "validity";
	public static final String SPKEY_VALID_BEFORE = "validityBef";
	public static final String SPKEY_VALID_AFTER = "validityAft";

	public static final String SPKEY_CURRENTNETSTATUS = "CurrentNetStatus";
	public static final String SPKEY_LASTNETSTATUS = "LastNetStatus";
	public static final String SPKEY_BATTERYSTATUS = "BatteryStatus";
	public static final String SPKEY_SCREENONOFFSTATUS = "ScreenOnOffStatus";
	public static final String SPKEY_LASTSCREENOFFTIME = "LastScreenOffTime";

	public static final String SPNAME_MAINSP_MESSAGE="mainspmessage";
	public static final String INTENT_NAME_CMD = "cmd";
	/**
	 * Shares the value 2 with NETWORK_PARSEDATAOTHER; the two are distinct constants, so a value
	 * of 2 on its own does not show which one was meant.
	 */
	public static final int INTENT_CMD_SIGNAL = 2;
	public static final int NETWORK_PARSEDATAONE = 1;
	public static final int NETWORK_PARSEDATAOTHER = 2;
	/**
	 * Read as seconds, as the names say, the three notification intervals are 5, 10 for the
	 * screen-off case, and at most 1200, which is 20 minutes.
	 */
	public static final int INT_NORMALGETNOTISECONDS = 5;
	public static final int INT_MAXGETNOTISECONDS = 1200;
	public static final int INT_SCREENOFFGETNOTISECONDS = 10;
	public static final int INT_SCREENOFFJUDGELAMP = 600;
	/**
	 * 86400 seconds is 24 × 60 × 60, one day.
	 */
	public static final int INT_AUTOUPDATEAPKSECONDS = 86400;

	/**
	 * VPN_PWD and VPN_PROFILE have lowercase values while the other VPN keys are capitalised;
	 * string keys match case-sensitively, so each must be used exactly as written.
	 */
	public static final String VPN_TYPE = "VPNType";
	public static final String VPN_AUNAME = "AuthName";
	public static final String VPN_PWD = "vpnpwd";
	public static final String VPN_CRADDRESS = "CommRemoteAddress";
	public static final String VPN_SHSECRET = "SharedSecret";
	public static final String VPN_UDNAME = "UserDefinedName";
	public static final String VPN_PROFILE = "vpnprofile";

	// 消息推送
	public static final String SEND_IS_OK_MESSAGE = "send_is_ok_message";

	public static final String SPNAME_MAINSP = "mainsp";
	public static final String SPNAME_DICT1 = "dict1";
	public static final String SPNAME_DICT2 = "dict2";
	public static final String SPNAME_DICT3 = "dict3";
	public static final String SPNAME_DICT4 = "dict4";
	public static final String SPNAME_DICT5 = "dict5";
	public static final String SPNAME_DICT6 = "dict6";
	public static final String SPNAME_DICT7 = "dict7";
	public static final String SPNAME_FIRSTACCESSSP = "firstAccessSp";
	public static final String SECKEY_CERT_P12 = "P12_PASSWORD_PLACEHOLDER";
	public static final String SPKEY_HOST = "serHost";
	public static final String SPKEY_HTTPPORT = "httpPort";
	public static final String SPKEY_PUSHPORT = "pushPort";
	public static final String SPKEY_FIRSTRUN = "firstrun";
	public static final String SPKEY_ACTIVATE = "activate";
	public static final String SPKEY_ISSUDN = "issuerDn";
	public static final String SPKEY_SUBJDN = "subjectDn";
	public static final String SPKEY_SERINUM = "serialnumber";
	public static final String SPKEY_PLCONTENT = "PayloadContent";
	public static final String SPKEY_ENRFILENAME = "Enrollfilename";
	public static final String SPKEY_SERVERURL = "ServerURL";
	public static final String URL_AUDIT = "URLAudit";
	public static final String DEFAULT_HOST = "mdm.example";
	/**
	 * Has no leading colon, while CommonDefine's URL getters append HttpPort straight after the
	 * host, so this value needs a ':' in front before it is put there.
	 */
	public static final String DEFAULT_HTTPPORT = "8030";
	/**
	 * Same number as CommonDefine.MQTT_PORT_NUM, but stored as a String; the two are kept
	 * separately, so a change to one is not picked up by the other.
	 */
	public static final String DEFAULT_PUSHPORT = "8110";
	/**
	 * A bare file name with no directory; since SDCARD_PATH already ends in "/", SDCARD_PATH +
	 * URLHOST_FILE gives a full path without adding a separator.
	 */
	public static final String URLHOST_FILE = "mdmserverurl.txt";

	// wifi infor
	public static final String WIFI_SSID = "SSID_STR";
	/**
	 * The SAVE-prefixed WiFi keys are distinct from WIFI_SSID and WIFI_PWD, so a value stored
	 * under one set cannot be read through the other.
	 */
	public static final String WIFI_PWD = "Password";
	public static final String WIFI_SAVESSID = "SAVESSID_STR";
	public static final String WIFI_SAVEPWD = "SAVEPassword";
	public static final String WIFI_SAVENETID = "SAVENETID";

	// white/black list
	public static final String WHKEY_WBNAME = "WBlist";
	public static final String WHKEY_WHITE = "WhiteList";
	public static final String WHKEY_BLACK = "BlackList";
	/**
	 * Differs from WHKEY_WBNAME ("WBlist") only in letter case; string keys compare
	 * case-sensitively, so the two name different entries and must not be swapped.
	 */
	public static final String WHKEY_MD5 = "wblist";
	public static final String WHKEY_WBSTATUS = "wbstatus";

	/**
	 * Equals the standard HTTP response header name that carries an attachment's file name.
	 */
	public static final String MAPKEY_HTTPGET_CONDIS = "Content-Disposition";
	public static final String MAPKEY_HTTPGET_CONTENT = "Content";

}
