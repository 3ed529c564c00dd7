/*
 * Takes an enrollment plist XML, saves it to app-private storage, parses it into dictionaries and
 * copies each dictionary into its own SharedPreferences file, then decodes and reads the embedded
 * client certificate into certPrefs. EnrollXml binds the context, opens the preference files and
 * starts ProfileLoadTask and CertificateLoadTask, each of which receives this instance. The other
 * methods share the preference and map fields, so saveEnrollFile must set fileName and parsedDict
 * before parseEnrollDict runs. parseEnrollDict in turn stores what checkCertificateValidity,
 * connectConfiguredWifi, applyWifiBlackWhiteList and uploadToken read. The upload methods build
 * plist XML and hand it to task objects that run on new threads.
 */
package com.dortarex.emm.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dortarex.emm.Model.MDMWifi;
import com.dortarex.emm.Public.CommonDefine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollXmlUtils
{
	static final String TAG = Utils.getTag(EnrollXmlUtils.class);

	/**
	 * Preference file dict3: the certificate section entries plus the subject, issuer, validity,
	 * version and serial number derived in parseEnrollDict.
	 */
	SharedPreferences certPrefs;
	/**
	 * Preference file dict6: the single Wi-Fi network entry (SSID_STR, Password, AutoJoin) read by
	 * connectConfiguredWifi.
	 */
	SharedPreferences wifiPrefs;
	/**
	 * Preference file dict7: the list JSON and type read by applyWifiBlackWhiteList.
	 */
	SharedPreferences wifiListPrefs;
	/**
	 * Preference file mainsp, read here only for Enrollfilename.
	 */
	SharedPreferences mainPrefs;

	Handler handler = new EnrollHandler(this);


	WiFiTools wifiTools;

	Context context;
	String xmlContent;
	String fileName;



	/**
	 * Preference files rootdict, dict1, dict2, dict4 and dict5, filled from the root dictionary
	 * and the sections of the same name.
	 */
	private SharedPreferences rootDictPrefs, networkPrefs, endpointPrefs, profilePrefs, restrictionPrefs;

	/**
	 * Root dictionary from saveEnrollFile; it is null when writing or parsing the file failed, and
	 * parseEnrollDict then returns false.
	 */
	HashMap parsedDict;
	/**
	 * Section maps taken by position from parseXmlByTag's list; profile and both Wi-Fi maps are
	 * assigned only for a seven-section list.
	 */
	private HashMap settingsMap, endpointMap, certificateMap, profileMap, restrictionMap, wifiListMap,wifiNetworkMap;

	SharedPreferences dictPrefs, wifiBlackWhitePrefs;
	int status;
	boolean finished;


	final void enableAllowedConnections()
	{
		// Each put is committed on its own, so each flag is written synchronously before the next
		// one.
		networkPrefs.edit().putString("allowWifi", "true").commit();
		networkPrefs.edit().putString("allowDataTraffic", "true").commit();
		networkPrefs.edit().putString("allowBluetooth", "true").commit();
	}

	// writes the enroll xml into the sandbox and parses its root dict
	void saveEnrollFile()
	{
		// Falls back to "0" when no name is stored; parseEnrollDict reopens this same name, so the
		// two must agree.
		fileName = mainPrefs.getString("Enrollfilename", "0");
		Log.i(TAG, "parseXmlByCmd--->fileName", fileName);
		if (!FileUtils.writeFilesInSandbox(context, fileName, xmlContent, 0))
		{
			parsedDict = null;
			return;
		}
		try
		{
			FileInputStream fis = context.openFileInput(fileName);
			try
			{
				// The stream is closed in finally even if parsing throws, and an IOException
				// leaves parsedDict null.
				parsedDict = XmlUtils.parseXml(context, fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (IOException e1)
		{
			parsedDict = null;
			e1.printStackTrace();
		}
	}

	void startEnrollTask()
	{
		// EnrollTask gets this instance and runs on its own thread, so it sees these fields as
		// they are when it reads them.
		new EnrollTask(this).start();
	}

	void uploadToken()
	{
		// An Authenticate message is sent before the token update and again before the
		// acknowledgement; each goes out on a separate thread, so this code does not fix the order
		// in which they arrive.
		uploadAuthenticate();
		Log.e(TAG, "uploadDataByToken");
		StringBuilder sb = new StringBuilder();
		sb.append(XmlUtils.getPlistXmlStart("TokenUpdate"));
		sb.append("<key>AndriodCertSerial</key>\n");
		// The serial number stored by parseEnrollDict; "0" is sent when none has been stored.
		sb.append("<string>" + certPrefs.getString("serialnumber", "0") + "</string>\n");
		sb.append("<key>Token</key>\n");
		sb.append("<data>" + Utils.getToken(context) + "</data>\n");
		sb.append("<key>UDID</key>\n");
		sb.append("<string>" + Utils.getUDID(context) + "</string>\n");
		sb.append(XmlUtils.getPlistXmlEnd());
		Log.d(TAG, "ToXml", sb.toString());

		String uploads = "http://" + CommonDefine.ServerURL + CommonDefine.HttpPort + "/resources/server.php";
		new Thread(new TokenUploadTask(this, uploads, sb)).start();

		uploadAuthenticate();
		String udid = Utils.getUDID(context);
		// Looper.prepare throws if the calling thread already has a Looper, so this method can
		// only run once on a thread that has none.
		Looper.prepare();
		// Single quotes in the built XML are replaced with double quotes before it is uploaded.
		String ackXml = XmlUtils.buildAppInfoUploadXml("Acknowledged", udid, context).replace("'", "\"");
		String ackUploads = "http://" + CommonDefine.ServerURL + CommonDefine.HttpPort + "/resources/server.php";
		new Thread(new AcknowledgeUploadTask(this, ackUploads, ackXml)).start();
	}

	final boolean parseEnrollDict()
	{
		if (parsedDict != null && !parsedDict.isEmpty())
		{
			for (Map.Entry entry : (Set<Map.Entry>) parsedDict.entrySet())
			{
				// Every root value is cast to String, so the parser must produce string values
				// here or a ClassCastException escapes.
				rootDictPrefs.edit().putString((String) entry.getKey(), (String) entry.getValue()).commit();
			}
			Log.i(TAG, "parseDictXML");
			try
			{
				// The saved file is read a second time, now split into sections by parseXmlByTag.
				FileInputStream fis = context.openFileInput(fileName);
				ArrayList list;
				try
				{
					list = XmlUtils.parseXmlByTag(context, fis);
				}
				finally
				{
					fis.close();
				}
				// Fixed positions: 0 settings to dict1, 1 endpoint to dict2, 2 certificate to
				// dict3, 3 restriction to dict5; the list needs at least four entries.
				settingsMap = (HashMap) list.get(0);
				endpointMap = (HashMap) list.get(1);
				certificateMap = (HashMap) list.get(2);
				restrictionMap = (HashMap) list.get(3);
				// With any size other than seven, the profile and Wi-Fi maps keep their earlier
				// values, which are null on a fresh instance.
				if(list.size()==7)
				{
					profileMap = (HashMap) list.get(4);
					wifiListMap = (HashMap) list.get(5);
					wifiNetworkMap = (HashMap) list.get(6);
				}

			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				return false;
			}
			for (Map.Entry m : (Set<Map.Entry>) settingsMap.entrySet())
			{
				networkPrefs.edit().putString((String) m.getKey(), (String) m.getValue()).commit();
			}
			for (Map.Entry m : (Set<Map.Entry>) endpointMap.entrySet())
			{
				endpointPrefs.edit().putString((String) m.getKey(), (String) m.getValue()).commit();
			}
			for (Map.Entry m : (Set<Map.Entry>) certificateMap.entrySet())
			{
				certPrefs.edit().putString((String) m.getKey(), (String) m.getValue()).commit();
			}

			if (profileMap != null)
			{
				Log.d("enrollAndSave", "dicXmlMap4");
				for (Map.Entry m : (Set<Map.Entry>) profileMap.entrySet())
				{
					profilePrefs.edit().putString((String) m.getKey(), (String) m.getValue()).commit();
					Log.e("aRp1", "m.getKey()", (String) m.getKey());
					Log.i("aRp1", "m.getValue()", (String) m.getValue());
				}

			}
			if (restrictionMap != null)
			{
				Log.d("enrollAndSave", "dicXmlMap5");
				for (Map.Entry m : (Set<Map.Entry>) restrictionMap.entrySet())
				{
					restrictionPrefs.edit().putString((String) m.getKey(), (String) m.getValue()).commit();
					Log.e("aRp1", "m.getKey()", (String) m.getKey());
					Log.i("aRp1", "m.getValue()", (String) m.getValue());
				}
			}
			if (wifiNetworkMap != null)
			{
				Log.d("enrollAndSave", "dicXmlMap6");
				for (Map.Entry m : (Set<Map.Entry>) wifiNetworkMap.entrySet())
				{
					wifiPrefs.edit().putString((String) m.getKey(), (String) m.getValue()).commit();
					// values of this map contain the wifi password, so only the key is logged
					Log.e("aRp1", "m.getKey()", (String) m.getKey());
				}
				// An empty network section clears the stored SSID and password and turns off
				// auto-join, so connectConfiguredWifi then skips joining.
				if(wifiNetworkMap.size()==0)
				{
					wifiPrefs.edit().putString("SSID_STR","").commit();
					wifiPrefs.edit().putString("Password","").commit();
					wifiPrefs.edit().putString("AutoJoin","false").commit();
				}

			}
			if (wifiListMap != null)
			{
				Log.d("enrollAndSave", "dicXmlMap7");
				for (Map.Entry m : (Set<Map.Entry>) wifiListMap.entrySet())
				{
					wifiListPrefs.edit().putString((String) m.getKey(), (String) m.getValue()).commit();
					Log.e("aRp1", "m.getKey()", (String) m.getKey());
					Log.i("aRp1", "m.getValue()", (String) m.getValue());
				}
			}




			//save ClientCertificate
			String certificateName = certPrefs.getString("PayloadCertificateFileName", null);
			if (certificateName != null)
			{
				// Only the last path component is kept, so the file is written at the top level of
				// the app's private files.
				certificateName = new File(certificateName).getName();
			}
			String certifiCation = certPrefs.getString("PayloadContent",null);
			if(certifiCation!=null)
			{
				// PayloadContent is base64 text; it is trimmed before decoding and the bytes are
				// saved under certificateName.
				byte[] dat = EncDecUtils.decBase64(certifiCation.trim());
				FileUtils.writeFilesInSandbox(context, certificateName, dat, 0);
			}





			//parse the client certificate

			if (certificateName == null)
			{
				// Without a file name there is no certificate to open, so enrollment reports
				// failure.
				return false;
			}
			FileInputStream fins = null;
			try
			{
				fins = context.openFileInput(certificateName);
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
				return false;
			}
			String password = "123456";

			X509Certificate cert;
			try
			{
				// The stream is closed in finally whether the PKCS#12 parse succeeds or throws; a
				// null result returns false below.
				cert = (X509Certificate) Utils.parseP12Method(fins, password);
			}
			finally
			{
				try
				{
					fins.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			if (cert == null)
			{
				return false;
			}

			Principal pc = cert.getSubjectDN();
			// Splitting on "=" keeps the text between the first and second "=". For example,
			// "CN=dev1, O=Org" gives "dev1, O", which is passed to getSubjecdnName; a name with no
			// "=" throws ArrayIndexOutOfBoundsException.
			String[] temps = pc.getName().split("=");
			String subjectDN = Utils.getSubjecdnName(temps[1]);
			certPrefs.edit().putString("subjectDn", subjectDN).commit();

			Principal pc1 = cert.getIssuerDN();
			String issuerDN = pc1.getName();
			certPrefs.edit().putString("issuerDn", issuerDN).commit();

			//get validity of certification
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
			Date before = cert.getNotBefore();
			Date after = cert.getNotAfter();
			// Raw milliseconds are stored for checkCertificateValidity, and the formatted strings
			// are for display.
			certPrefs.edit().putLong("validityBef", before.getTime()).commit();
			certPrefs.edit().putLong("validityAft", after.getTime()).commit();
			String validateBef = format.format(before);
			String validateAfter = format.format(after);
			// Stored as "yyyy-MM-dd to yyyy-MM-dd".
			String validity = new StringBuilder().append(validateBef).append(" to ").append(validateAfter).toString();
			certPrefs.edit().putString("validity", validity).commit();

			String versionS = new StringBuilder().append(cert.getVersion()).toString();
			certPrefs.edit().putString("version", versionS).commit();

			// The BigInteger serial as a decimal string; uploadToken sends it as
			// AndriodCertSerial.
			String serialnumberS = "" +cert.getSerialNumber();
			certPrefs.edit().putString("serialnumber", serialnumberS).commit();
			return true;
		}
		// Reached when the root dictionary is null or empty.
		return false;
	}

	// checks the stored certificate validity against the current time, one day of margin
	boolean checkCertificateValidity()
	{
		// A value of 0 means no certificate has been parsed; the check is then skipped and the
		// method returns true.
		long befDate = certPrefs.getLong("validityBef", 0L);
		long aftDate = certPrefs.getLong("validityAft", 0L);
		Log.i(TAG, "befDate", new StringBuilder().append(befDate).toString());
		Log.i(TAG, "aftDate", new StringBuilder().append(aftDate).toString());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
		String testBef = format.format(Long.valueOf(befDate));
		String testAft = format.format(Long.valueOf(aftDate));
		Log.e(TAG, "testBef", testBef);
		Log.e(TAG, "testAft", testAft);
		if (befDate != 0L)
		{
			long curDate = System.currentTimeMillis();
			Log.w(TAG, "curDate", new StringBuilder().append(curDate).toString());
			String testCur = format.format(Long.valueOf(curDate));
			Log.i(TAG, "testCur", testCur);
			// 86400000 ms is one day. Before the start date minus one day, the allow flags are set
			// to "true" and the result is false.
			if (curDate < befDate - 86400000L)
			{
				enableAllowedConnections();
				return false;
			}
			// For example, with aftDate = D, any time after D minus one day returns false here
			// without changing the network preferences.
			if (curDate > aftDate - 86400000L)
			{
				return false;
			}
			if (curDate > aftDate)
			{
				enableAllowedConnections();
				return false;
			}
		}
		return true;
	}

	void connectConfiguredWifi()
	{
		String ssid = wifiPrefs.getString("SSID_STR", "");
		String wifiPassword = wifiPrefs.getString("Password", "");
		String autoJoin = wifiPrefs.getString("AutoJoin", "false");
		// An empty SSID, including the value cleared by parseEnrollDict, skips both turning Wi-Fi
		// on and adding the network.
		if (!ssid.equals(""))
		{
			wifiTools = new WiFiTools();
			WiFiTools.OpenWifi(context);
			wifiTools.AddNetwork(wifiTools.CreateWifiInfo(ssid, wifiPassword, 3), autoJoin);
		}
	}

	final void uploadAuthenticate()
	{
		Log.e(TAG, "uploadDataByAuthen");
		StringBuilder sb3 = new StringBuilder();
		sb3.append(XmlUtils.getPlistXmlStart("Authenticate"));
		sb3.append("<key>UDID</key>\n");
		sb3.append("<string>" + Utils.getUDID(context) + "</string>\n");
		sb3.append(XmlUtils.getPlistXmlEnd());
		Log.d(TAG, "AuXml", sb3.toString());

		String uploads = "http://" + CommonDefine.ServerURL + CommonDefine.HttpPort + "/resources/server.php";
		// The task gets this instance, the URL and the builder, and runs on its own thread, so
		// this method returns before any upload completes.
		Thread t = new Thread(new AuthenticateUploadTask(this,uploads,sb3));
		t.start();
	}

	// stores and applies the wifi black/white list from the "list" json
	void applyWifiBlackWhiteList()
	{
		// Preference file wifiBlackOrWhite holds the type and the SSID and MAC sets that were
		// applied.
		wifiBlackWhitePrefs = context.getSharedPreferences("wifiBlackOrWhite", Context.MODE_PRIVATE);
		ArrayList<MDMWifi> wifiList = new ArrayList<>();
		String listJson = wifiListPrefs.getString("list", "");
		// Sets drop duplicate SSIDs and MACs; an empty list JSON stores empty sets along with the
		// type.
		Set<String> ssidSet = new HashSet<>();
		Set<String> macSet = new HashSet<>();
		if (!listJson.equals(""))
		{
			try
			{
				JSONArray array = new JSONArray(listJson);
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject item = new JSONObject();
					item = array.getJSONObject(i);
					// getString throws JSONException when an entry lacks ssid or mac; the method
					// then returns before storing or applying anything.
					String ssid = item.getString("ssid");
					ssidSet.add(ssid);
					String mac = item.getString("mac");
					macSet.add(mac);
					MDMWifi wifi = new MDMWifi();
					wifi.setSSID(ssid);
					wifi.setMAC(mac);
					wifiList.add(wifi);
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				return;
			}
		}
		String type = wifiListPrefs.getString("type", "");
		wifiBlackWhitePrefs.edit().putString("wifiType", type).commit();
		wifiBlackWhitePrefs.edit().putStringSet("ssidlist", ssidSet).commit();
		wifiBlackWhitePrefs.edit().putStringSet("maclist", macSet).commit();
		// Only "white" or "black" triggers enforcement; any other type is stored but not applied.
		if (type.equals("white"))
		{
			WiFiTools.ExecuteWifiwhiteList(context, ssidSet, macSet);
		}
		else if (type.equals("black"))
		{
			WiFiTools.ExecuteWifiblackList(context, ssidSet, macSet);
		}
	}

	void markFinished()
	{
		finished = true;
	}

	/**
	 * Must run before the other methods. It binds the context and XML, opens nine preference
	 * files, and then starts the two load tasks, which receive this instance with those fields
	 * already set.
	 */
	public void EnrollXml(Context context, String xmlContent) {
		this.context = context;
		this.xmlContent = xmlContent;
		mainPrefs = this.context.getSharedPreferences("mainsp", Context.MODE_PRIVATE);
		rootDictPrefs = this.context.getSharedPreferences("rootdict", Context.MODE_PRIVATE);
		networkPrefs = this.context.getSharedPreferences("dict1", Context.MODE_PRIVATE);
		endpointPrefs = this.context.getSharedPreferences("dict2", Context.MODE_PRIVATE);
		certPrefs = this.context.getSharedPreferences("dict3", Context.MODE_PRIVATE);
		profilePrefs = this.context.getSharedPreferences("dict4", Context.MODE_PRIVATE);
		restrictionPrefs = this.context.getSharedPreferences("dict5", Context.MODE_PRIVATE);
		wifiPrefs = this.context.getSharedPreferences("dict6", Context.MODE_PRIVATE);
		wifiListPrefs = this.context.getSharedPreferences("dict7", Context.MODE_PRIVATE);
		new ProfileLoadTask(this).start();
		new CertificateLoadTask(this).start();
	}
}
