/*
 * Builds and reads the XML property-list messages the device exchanges with a management server.
 * The serializer-based builders write a fixed plist shape, a top dict of key/value pairs that
 * mostly ends with Status and UDID, into a StringWriter and return the text, or "No result" if any
 * step throws. The DOM parsers flatten descendant elements in document order and pair each key
 * element with the element right after it, using getPlistValueKind to decide whether the value is
 * text or the tag name itself. Every parser catches all exceptions, closes its input in finally
 * and returns what it had collected by then. The string-built templates must be joined in start,
 * body, end order to form a complete document.
 */
package com.dortarex.emm.Tools;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import com.dortarex.emm.Model.AppInfoItem;
import com.dortarex.emm.Model.MDMCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtils {
	/**
	 * Log tag from Utils.getTag, used by the Log calls in the parsers below.
	 */
	private static final String TAG = Utils.getTag(XmlUtils.class);

	/**
	 * Builds the device-information response: an empty CommandUUID, a nested QueryResponses dict
	 * of storage, radio, build and identity values, then Status and UDID in the outer dict. Most
	 * values go through getRealStr, so a null lookup is written as "N/A". resStr is only replaced
	 * after endDocument succeeds, so a throw anywhere, including in a lookup, returns "No result"
	 * rather than a partial document.
	 */
	public static String buildAppInfoUploadXml(String status, String udid, Context context) {
		// Declared outside the try so the finally block can close it.
		StringWriter stringWriter = null;
		XmlSerializer serializer = Xml.newSerializer();
		String resStr = "No result";
		try {
			stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);

			// The second argument makes the declaration carry standalone="yes".
			serializer.startDocument("utf-8", true);
			// docdecl writes the text between "<!DOCTYPE" and ">", so the leading space separates
			// the keyword from "plist".
			serializer
					.docdecl(" plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"");

			serializer.startTag(null, "plist");
			// This path writes version "1"; the hand-built templates further down write "1.0".
			serializer.attribute(null, "version", "1");
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("CommandUUID");
			serializer.endTag(null, "key");
			// CommandUUID is sent as an empty string element here and in most builders below;
			// buildMDMAppListUploadXml, buildUploadErrorPathXml and buildUploadXml fill it from
			// their CommandID argument.
			serializer.startTag(null, "string");
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("QueryResponses");
			serializer.endTag(null, "key");
			// Opens the QueryResponses dict; it stays open until the endTag before Status, so
			// every key up to there belongs to it.
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("AvailableDeviceCapacity");
			serializer.endTag(null, "key");
			// Capacity values are written in real elements, a kind getPlistValueKind does not
			// recognise, so the parsers in this class would not read them back.
			serializer.startTag(null, "real");
			serializer.text(getRealStr(PhoneInfoUtils.getAvaiRomMemo(context, 2)));
			serializer.endTag(null, "real");

			serializer.startTag(null, "key");
			serializer.text("AvailableSDCardCapacity");
			serializer.endTag(null, "key");
			serializer.startTag(null, "real");
			serializer.text(getRealStr(PhoneInfoUtils.getAvaiSDCardMemo(2)));
			serializer.endTag(null, "real");

			serializer.startTag(null, "key");
			serializer.text("BluetoothMAC");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			// Starts as "" so a throwing lookup still writes an empty string element, while a null
			// result is written as "N/A".
			String bluetoothMac = "";
			try {
				bluetoothMac = PhoneInfoUtils.getBluetoothMacAddress(context);
				if (bluetoothMac == null) {
					bluetoothMac = "N/A";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			serializer.text(bluetoothMac);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("BuildVersion");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Build.ID));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("Manufacturer");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Build.MANUFACTURER));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("PhoneNumber");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Utils.getPhoneNetInfo(context, "PhoneNumber")));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("ICCID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Utils.getPhoneNetInfo(context, "ICCID")));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("IMEI");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Utils.getPhoneNetInfo(context, "IMEI")));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("SIMCarrierNetwork");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Utils.getPhoneNetInfo(context, "SIMCarrierNetwork")));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("DeviceCapacity");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			// Total capacity is written as a string element, unlike the available-capacity values
			// above, which use real.
			serializer.text(getRealStr(PhoneInfoUtils.getTotalRomMemo(context, 2)));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("DeviceName");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Build.MODEL));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("SerialNumber");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Utils.getSerialNumber()));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("Model");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			// Brand and model are joined with one space; a null brand and model "X1" give "N/A
			// X1".
			serializer.text(getRealStr(Build.BRAND) + " " + getRealStr(Build.MODEL));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("OSVersion");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Build.VERSION.RELEASE));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("SDCardCapacity");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(PhoneInfoUtils.getTotalSDCardMemo(2)));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(udid));
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("WiFiMAC");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			// The Wi-Fi value is not passed through getRealStr; if the lookup throws, an empty
			// text node is written instead so the string element still closes.
			try {
				serializer.text(PhoneInfoUtils.getLocalMacAddress(context));
			} catch (Exception e) {
				e.printStackTrace();
				serializer.text("");
			}
			serializer.endTag(null, "string");

			// A second IMEI key in the same dict, this time from Utils.getIMEI rather than
			// getPhoneNetInfo.
			serializer.startTag(null, "key");
			serializer.text("IMEI");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(getRealStr(Utils.getIMEI(context)));
			serializer.endTag(null, "string");

			// Closes QueryResponses, so Status and UDID below sit in the outer dict.
			serializer.endTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("Status");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			// Status and UDID are written as given, without the getRealStr substitution used for
			// the query values.
			serializer.text(status);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(udid);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "plist");
			serializer.endDocument();
			// Only reached when the whole document was written.
			resStr = stringWriter.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resStr;
	}
	
	/**
	 * Parses a plist stream into seven key-to-value maps and returns them in a list in fixed
	 * order. Dict elements are taken in document order: the first is skipped, dicts 1 to 5 fill
	 * maps 1 to 5, dict 6 fills maps 6 and 7, dict 7 fills map 7, and later dicts are ignored. The
	 * list always holds seven maps, empty ones included, even after a parse error.
	 */
	public static ArrayList parseXmlByTag(final Context context,
			final InputStream telSmsIps) {

		final ArrayList resArrayList = new ArrayList();
		HashMap<String, String> resHashMap1 = new HashMap<String, String>();
		HashMap<String, String> resHashMap2 = new HashMap<String, String>();
		HashMap<String, String> resHashMap3 = new HashMap<String, String>();
		HashMap<String, String> resHashMap4 = new HashMap<String, String>();
		HashMap<String, String> resHashMap5 = new HashMap<String, String>();
		HashMap<String, String> resHashMap6 = new HashMap<String, String>();
		HashMap<String, String> resHashMap7 = new HashMap<String, String>();

		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		try {
			builder = f.newDocumentBuilder();
			Document doc = builder.parse(telSmsIps);
			Element rootElement = doc.getDocumentElement();

			// Returns every descendant dict in document order, so a nested dict comes right after
			// its parent; under a plist root, index 0 is the top-level dict.
			NodeList nodes = rootElement.getElementsByTagName("dict");
			Log
					.v(TAG, "dict:nodes.getLength()", ""
							+ nodes.getLength());
			// Starting at 1 leaves the first dict, the top-level one under a plist root, out of
			// every map.
			for (int i = 1; i < nodes.getLength(); ++i) {
				Element attributes = (Element) nodes.item(i);
				// "*" flattens all descendant elements, so pairs in a nested dict are also seen
				// from each enclosing dict; dict 1 holding dict 2 puts dict 2's pairs into both
				// map 1 and map 2.
				NodeList childNode = attributes.getElementsByTagName("*");

				// Extra logging for the fifth dict only; it does not affect the result.
				if(i==5){

					Log.e(TAG,"childNode.getLength()",""+childNode.getLength());
				}

				for (int j = 0; j < childNode.getLength(); j++) {
					Node cNode = childNode.item(j);
					String cNodeName = cNode.getNodeName();
					if(i==5){
						
						Log.i(TAG,"cNode.getNodeName()",cNode.getNodeName());
					}
					if (cNodeName.equals("key")) {
						// Key text comes from the key's first child node, its text content.
						String sKeyValue = cNode.getFirstChild().getNodeValue();
						if(i==5){

							Log.i(TAG,"sKeyValue",sKeyValue);
						}
						// In a plist the element after a key is its value; when that value is a
						// dict or array, getPlistValueKind gives 3 or -1, the value stays null and
						// nothing is stored.
						Node tNode = childNode.item(j + 1);
						String tNodeName = tNode.getNodeName();
						String tNodeValue = null;

						// Kind 1 (string, integer, data) takes the trimmed text, kind 2 (true,
						// false) stores the tag name, so a boolean becomes "true" or "false".
						switch (getPlistValueKind(tNodeName)) {
						case 1: {
							Node vNode = tNode.getFirstChild();
							// An empty value element such as <string/> has no child, so it yields
							// null and no entry.
							if (vNode != null) {
								tNodeValue = vNode.getNodeValue().trim();
							}
						}
							break;

						case 2: {
							tNodeValue = tNodeName;
						}
							break;
						}
						if (tNodeValue != null) {
							// Within one dict a repeated key overwrites the earlier value, so the
							// last one wins.
							switch (i) {
							case 1:
								resHashMap1.put(sKeyValue, tNodeValue);
								break;
							case 2:
								resHashMap2.put(sKeyValue, tNodeValue);
								break;
							case 3:
								resHashMap3.put(sKeyValue, tNodeValue);
								break;
							case 4:
								resHashMap4.put(sKeyValue, tNodeValue);
								break;
							case 5:
								resHashMap5.put(sKeyValue, tNodeValue);
								break;
							case 6:
								resHashMap6.put(sKeyValue, tNodeValue);
								// Map 7 gets the pairs of both dict 6 and dict 7; dict 7 is
								// processed later, so its value wins on a shared key.
								resHashMap7.put(sKeyValue, tNodeValue);
								break;
							case 7:
								resHashMap7.put(sKeyValue, tNodeValue);
								break;
							default:
								break;
							}
						}
					}
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		finally {
			// The caller's stream is closed here, so it cannot be reused after this call.
			if (telSmsIps != null) {
				try {
					telSmsIps.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Index 0 of the returned list is the map for dict 1, index 6 the map for dicts 6 and 7.
		resArrayList.add(resHashMap1);
		resArrayList.add(resHashMap2);
		resArrayList.add(resHashMap3);
		resArrayList.add(resHashMap4);
		resArrayList.add(resHashMap5);
		resArrayList.add(resHashMap6);
		resArrayList.add(resHashMap7);

		return resArrayList;
	}

	/**
	 * Collects the text of every non-empty string element under any dict, in document order,
	 * ignoring keys. Because each dict's element list includes nested dicts, a string inside dict
	 * 2 nested in dict 1 is appended once per enclosing dict, here twice.
	 */
	public static ArrayList parseBlacklistXml(final Context context,
			final InputStream ins) {

		Log.w(TAG, "parseBlacklistXml");

		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		ArrayList arrayList = new ArrayList();

		try {
			builder = f.newDocumentBuilder();
			Document doc = builder.parse(ins);
			Element rootElement = doc.getDocumentElement();
			NodeList nodes = rootElement.getElementsByTagName("dict");
			for (int i = 0; i < nodes.getLength(); ++i) {

				Element attributes = (Element) nodes.item(i);
				NodeList childNode = attributes.getElementsByTagName("*");
				for (int j = 0; j < childNode.getLength(); j++) {
					Node cNode = childNode.item(j);
					String cNodeName = cNode.getNodeName();
					
					// Empty string elements have no child and are skipped rather than added as
					// empty entries.
					if (cNodeName.equals("string") && cNode.getFirstChild() != null) {
						String sKeyValue = cNode.getFirstChild().getNodeValue();
						Log.i(TAG, "sKeyValue", sKeyValue);
						arrayList.add(sKeyValue);
					}
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return arrayList;
	}

	/**
	 * Merges the key/value pairs of all dicts into one flat map, so a key repeated anywhere keeps
	 * the value seen last in iteration order. Values are not trimmed here, unlike parseXmlByTag
	 * and parseXml, so surrounding whitespace in the text is kept.
	 */
	public static HashMap parseCommandXml(final Context context, final InputStream in) {
		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		HashMap resmap = new HashMap();

		try {
			builder = f.newDocumentBuilder();
			Document doc = builder.parse(in);
			Element rootElement = doc.getDocumentElement();
			NodeList nodes = rootElement.getElementsByTagName("dict");
			for (int i = 0; i < nodes.getLength(); ++i) {

				Element attributes = (Element) nodes.item(i);
				NodeList childNode = attributes.getElementsByTagName("*");
				for (int j = 0; j < childNode.getLength(); j++) {
					Node cNode = childNode.item(j);
					if (cNode.getNodeName().equals("key")) {
						String sKeyValue = cNode.getFirstChild().getNodeValue();
						Node tNode = childNode.item(j + 1);
						String tNodeName = tNode.getNodeName();
						String tNodeValue = null;
						// Same kind rules as parseXmlByTag: text for string, integer and data, the
						// tag name for true and false, nothing for dicts, arrays or other tags.
						switch (getPlistValueKind(tNodeName)) {
						case 1: {
							Node vNode = tNode.getFirstChild();
							if (vNode != null) {
								tNodeValue = vNode.getNodeValue();
							}
						}
							break;

						case 2: {
							tNodeValue = tNodeName;
						}
							break;
						}
						if (tNodeValue != null) {
							resmap.put(sKeyValue, tNodeValue);
						}
					}
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resmap;
	}

	/**
	 * Returns the trimmed text of the element two places after the first string element whose
	 * whole text is "software-package", or null when there is none or parsing fails.
	 */
	public static String parseInstallAppXml(final Context context, final InputStream in) {
		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		String packageUrl = null;

		try {
			builder = f.newDocumentBuilder();
			Document doc = builder.parse(in);
			Element rootElement = doc.getDocumentElement();
			NodeList nodes = rootElement.getElementsByTagName("*");
			// For <string>software-package</string><key>url</key><string>X</string>, the match
			// sits at i, the key at i+1 and the value at i+2, giving "X".
			for (int i = 0; i < nodes.getLength(); ++i) {
				Node node = nodes.item(i);
				if (!node.getNodeName().equals("string")
						|| node.getFirstChild() == null
						|| !node.getFirstChild().getNodeValue().equals("software-package")) {
					continue;
				}
				// the element two places after the "software-package" kind holds the package location
				Node vNode = nodes.item(i + 2).getFirstChild();
				// A value element with no text does not end the search; later "software-package"
				// entries are still tried.
				if (vNode == null) {
					continue;
				}
				packageUrl = vNode.getNodeValue().trim();
				// The first usable match wins.
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return packageUrl;
	}

	/**
	 * Encodes with the platform default charset; a null string throws here, before the overload's
	 * catch blocks are reached.
	 */
	public static HashMap parsePushXml(String content) {
		return parsePushXml(content.getBytes());
	}

	/**
	 * Maps each descendant element's tag name to its first child's node value, with no plist key
	 * pairing. A later element with the same tag overwrites an earlier one, so
	 * <a><b>1</b><b>2</b></a> gives {b=2}; the root element itself is not included.
	 */
	public static HashMap parsePushXml(byte[] content) {
		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		HashMap resmap = new HashMap();
		InputStream input = null;

		try {
			builder = f.newDocumentBuilder();
			// Created inside the try so a null array is caught and an empty map returned.
			input = new ByteArrayInputStream(content);
			Document doc = builder.parse(input);
			Element rootElement = doc.getDocumentElement();
			NodeList nodes = rootElement.getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				String nodeName = node.getNodeName();
				Node vNode = node.getFirstChild();
				if (vNode != null) {
					String nodeValue = vNode.getNodeValue();
					// When the first child is an element its node value is null, so container
					// elements add no entry; a leading whitespace text node is stored as it
					// stands.
					if (nodeValue != null) {
						resmap.put(nodeName, nodeValue);
					}
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resmap;
	}

	/**
	 * Returns the text of the first key element in the last dict, in document order, that has any
	 * key among its descendants, or null when no key exists. For a single dict this is simply its
	 * first key.
	 */
	public static String parseWBlistXml(final Context context, String contentInfo) {

		Log.w(TAG, "parseWBlistXml");

		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		String wbStr = null;

		try {
			builder = f.newDocumentBuilder();
			// The inner try only closes its own stream; an IOException from close still falls to
			// the outer catch.
			ByteArrayInputStream input = null;
			try {
				input = new ByteArrayInputStream(contentInfo.getBytes());

				
				Document doc = builder.parse(input);
				Element rootElement = doc.getDocumentElement();
				NodeList nodes = rootElement.getElementsByTagName("dict");
				for (int i = 0; i < nodes.getLength(); ++i) {

					Element attributes = (Element) nodes.item(i);
					NodeList childNode = attributes.getElementsByTagName("*");
					for (int j = 0; j < childNode.getLength(); j++) {
						Node cNode = childNode.item(j);
						String cNodeName = cNode.getNodeName();
						
						if (cNodeName.equals("key")) {
							wbStr = cNode.getFirstChild().getNodeValue();
							Log.i(TAG, "wbStr", wbStr);
							// Ends only the scan of this dict; the outer loop moves on, so a later
							// dict's first key replaces wbStr.
							break;
						}
					}
				}
			} finally {
				if (input != null) {
					input.close();
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return wbStr;
	}

	
	
	/**
	 * Collects the non-empty string values that follow a "BlackList" key (wbFlag 1) or a
	 * "WhiteList" key (any other flag), up to the next key. With
	 * <key>BlackList</key><array><string>a</string><string>b</string></array> and flag 1, the
	 * result is [a, b].
	 */
	public static ArrayList parseWBlistXml(final Context context,
			final InputStream blwlstIns, int wbFlag) {
        Log.w(TAG, "parseWBlistXml");

		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Declared outside the dict loop, so its state carries into the next dict's elements until
		// a key element is met there.
		boolean foundFlag = false;
		ArrayList wbStrList = new ArrayList();
		final String BLACK_KEY_WORD = "BlackList";
		final String WHITE_KEY_WORD = "WhiteList";
		String keyWord = null;

		try {

			if (wbFlag == 1) {
				keyWord = BLACK_KEY_WORD;
			} else {
				keyWord = WHITE_KEY_WORD;
			}
			builder = f.newDocumentBuilder();
			Document doc = builder.parse(blwlstIns);
			Element rootElement = doc.getDocumentElement();
			NodeList dictNodes = rootElement.getElementsByTagName("dict");
			for (int i = 0; i < dictNodes.getLength(); ++i) {

				String sKeyStr = null;
				String sValueStr = null;
				Element attributes = (Element) dictNodes.item(i);
				NodeList childNode = attributes.getElementsByTagName("*");
				for (int j = 0; j < childNode.getLength(); j++) {
					Node cNode = childNode.item(j);
					String cNodeName = cNode.getNodeName();
					// Each key turns collection on or off, so only strings between the matching
					// key and the next key are taken.
					if (cNodeName.equals("key")) {
						sKeyStr = cNode.getFirstChild().getNodeValue();
						Log.i(TAG, "sKeyValue", sKeyStr);
						if (sKeyStr.equals(keyWord)) {
							foundFlag = true;
						} else {
							foundFlag = false;
						}
					}
					// A key element is never a string element, so both checks can run on the same
					// element without conflict.
					if (cNodeName.equals("string") && foundFlag == true && cNode.getFirstChild() != null) {
						sValueStr = cNode.getFirstChild().getNodeValue();
						Log.i(TAG, "sKeyValue", sValueStr);
						wbStrList.add(sValueStr);
					}
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		finally {
			if (blwlstIns != null) {
				try {
					blwlstIns.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return wbStrList;
	}

	/**
	 * Builds a map from the top-level dict only: keys whose grandparent is the plist element. For
	 * <plist><dict><key>A</key><string> x </string><key>B</key><dict/></dict></plist> the result
	 * is {A=x}, since the dict value of B is kind 3 and ignored.
	 */
	public static HashMap parseXml(final Context context, final InputStream in) {
		HashMap resmap = new HashMap();

		DocumentBuilder builder;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();

		try {
			builder = f.newDocumentBuilder();
			Document doc = builder.parse(in);
			Element rootElement = doc.getDocumentElement();
			NodeList nodes = rootElement.getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); ++i) {

				Node node = nodes.item(i);
				String nodeName = node.getNodeName();
				if (nodeName.equals("key")) {
					String sKeyValue = node.getFirstChild().getNodeValue();
					// Key to enclosing dict to its parent; only that parent being plist marks a
					// top-level pair.
					Node parent = node.getParentNode().getParentNode();
					if (parent.getNodeName().equals("plist")) {

						// In the flattened list the next element is the key's value, as in the
						// other parsers.
						Node tNode = nodes.item(i + 1);

						String tNodeName = tNode.getNodeName();
						String tNodeValue = null;
						switch (getPlistValueKind(tNodeName)) {
						case 1: {
							Node vNode = tNode.getFirstChild();
							if (vNode != null) {
								tNodeValue = vNode.getNodeValue().trim();
							}
						}
							break;

						case 2: {
							tNodeValue = tNodeName;
						}
							break;
						}
						if (tNodeValue != null) {
							resmap.put(sKeyValue, tNodeValue);
						}

					}
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resmap;
	}

	/**
	 * Null becomes "N/A"; any other value, the empty string included, is returned unchanged.
	 */
	public static String getRealStr(String str) {
		return str == null ? "N/A" : str;
	}

	/**
	 * Null becomes the literal text "null", used for the app list entries.
	 */
	private static String nullToString(String strName) {
		if (null == strName) {
			strName = "null";
		}
		return strName;
	}

	/**
	 * Classifies a plist value tag: 1 for text-bearing string, integer and data, 2 for the true
	 * and false booleans, 3 for dict, -1 for everything else such as array or real. The parsers
	 * act only on 1 and 2.
	 */
	private static int getPlistValueKind(final String plistKey) {
		int kind = -1;
		if (plistKey.equals("string") || plistKey.equals("integer")
				|| plistKey.equals("data")) {
			kind = 1;
		} else if (plistKey.equals("true") || plistKey.equals("false")) {
			kind = 2;
		} else if (plistKey.equals("dict")) {
			kind = 3;
		}
		return kind;
	}

	/**
	 * Builds an error response: an empty CommandUUID, Status, an ErrorChain array holding one dict
	 * of code, domain and two descriptions, then UDID. The arguments are written as given, and
	 * errorCode goes into an integer element with no numeric check.
	 */
	public static String buildErrUploadXml(String status, String udid, String errorCode,
			String errorDomain, String localizeDes, String englishDes) {
		XmlSerializer serializer = Xml.newSerializer();
		String resStr = "No result";
		StringWriter stringWriter = null;
		try {
			stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);

			serializer.startDocument("utf-8", true);
			serializer
					.docdecl(" plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"");

			serializer.startTag(null, "plist");
			serializer.attribute(null, "version", "1");
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("CommandUUID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("Status");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(status);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("ErrorChain");
			serializer.endTag(null, "key");
			// The array always holds exactly one error dict.
			serializer.startTag(null, "array");
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("ErrorCode");
			serializer.endTag(null, "key");
			serializer.startTag(null, "integer");
			serializer.text(errorCode);
			serializer.endTag(null, "integer");

			serializer.startTag(null, "key");
			serializer.text("ErrorDomain");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(errorDomain);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("LocalizedDescription");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(localizeDes);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("USEnglishDescription");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(englishDes);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "array");

			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(udid);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "plist");
			serializer.endDocument();
			resStr = stringWriter.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resStr;
	}

	/**
	 * Builds the installed-app response: one dict per AppInfoItem with size, identity, name,
	 * version and system flag, followed by Status and UDID. Any element that is not an
	 * AppInfoItem, or a null list, throws inside the try and the method returns "No result".
	 */
	public static String buildAppListUploadXml(String status, String udid, List appList) {
		XmlSerializer serializer = Xml.newSerializer();
		String resStr = "No result";
		StringWriter stringWriter = null;
		try {
			stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);

			serializer.startDocument("utf-8", true);
			serializer
					.docdecl(" plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"");

			serializer.startTag(null, "plist");
			serializer.attribute(null, "version", "1");
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("CommandUUID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("InstalledApplicationList");
			serializer.endTag(null, "key");
			serializer.startTag(null, "array");
			// Raw list cast to AppInfoItem elements; each element is cast as the loop reaches it.
			for (AppInfoItem appInfo : (List<AppInfoItem>) appList) {
				serializer.startTag(null, "dict");

				serializer.startTag(null, "key");
				serializer.text("BundleSize");
				serializer.endTag(null, "key");
				serializer.startTag(null, "integer");
				// nullToString writes the text "null" for any missing field rather than an empty
				// element.
				serializer.text(nullToString(appInfo.getCodeSize()));
				serializer.endTag(null, "integer");

				serializer.startTag(null, "key");
				serializer.text("DynamicSize");
				serializer.endTag(null, "key");
				serializer.startTag(null, "integer");
				serializer.text(nullToString(appInfo.getDataSize()));
				serializer.endTag(null, "integer");

				serializer.startTag(null, "key");
				serializer.text("Identifier");
				serializer.endTag(null, "key");
				serializer.startTag(null, "string");
				serializer.text(nullToString(appInfo.getPkgName()));
				serializer.endTag(null, "string");

				serializer.startTag(null, "key");
				serializer.text("Name");
				serializer.endTag(null, "key");
				serializer.startTag(null, "string");
				serializer.text(nullToString(appInfo.getAppName()));
				serializer.endTag(null, "string");

				serializer.startTag(null, "key");
				serializer.text("Version");
				serializer.endTag(null, "key");
				serializer.startTag(null, "string");
				serializer.text(nullToString(appInfo.getAppVersion()));
				serializer.endTag(null, "string");

				serializer.startTag(null, "key");
				serializer.text("IsSystem");
				serializer.endTag(null, "key");
				serializer.startTag(null, "string");
				// Concatenating with "" already gives non-null text, so nullToString leaves this
				// value as it is.
				serializer.text(nullToString(appInfo.getIsSystem() + ""));
				serializer.endTag(null, "string");

				serializer.endTag(null, "dict");
			}
			serializer.endTag(null, "array");

			serializer.startTag(null, "key");
			serializer.text("Status");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(status);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(udid);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "plist");
			serializer.endDocument();
			resStr = stringWriter.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resStr;
	}
	
	/**
	 * Builds the managed-app response with CommandID in CommandUUID. Each name in the list becomes
	 * a key in ManagedApplicationList whose value is a fixed dict of ManagementFlags 1 and Status
	 * "Managed"; ["com.a"] yields one such pair. A null list gives an empty ManagedApplicationList
	 * dict.
	 */
	public static String buildMDMAppListUploadXml(String status, String udid, ArrayList arrayList, String CommandID) {
		XmlSerializer serializer = Xml.newSerializer();
		String resStr = "No result";
		StringWriter stringWriter = null;
		try {
			stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);

			serializer.startDocument("utf-8", true);
			serializer
					.docdecl(" plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"");

			serializer.startTag(null, "plist");
			serializer.attribute(null, "version", "1");
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("CommandUUID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(CommandID);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("ManagedApplicationList");
			serializer.endTag(null, "key");
			serializer.startTag(null, "dict");
			// The null check keeps a missing list from failing the whole document.
			if(arrayList != null){
				for (String appName : (ArrayList<String>) arrayList) {
					serializer.startTag(null, "key");
					serializer.text(appName);
					serializer.endTag(null, "key");

					serializer.startTag(null, "dict");

					serializer.startTag(null, "key");
					serializer.text("ManagementFlags");
					serializer.endTag(null, "key");
					serializer.startTag(null, "integer");
					serializer.text("1");
					serializer.endTag(null, "integer");

					serializer.startTag(null, "key");
					serializer.text("Status");
					serializer.endTag(null, "key");
					serializer.startTag(null, "string");
					serializer.text("Managed");
					serializer.endTag(null, "string");

					serializer.endTag(null, "dict");
				}
			}
			serializer.endTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("Status");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(status);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(udid);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "plist");
			serializer.endDocument();
			resStr = stringWriter.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resStr;
	}
	
	/**
	 * Joins the start template, each list element appended verbatim as ready-made markup inside
	 * the ProfileList array, and the end template. Nothing is escaped and there is no try/catch,
	 * so a null list throws to the caller.
	 */
	public static String buildProfileListUploadXml(String status, String udid, List pemNameList) {
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder.append(XmlUtils.getProfilelistXmlStart());
		for(String xml:(List<String>) pemNameList){
			xmlBuilder.append(xml);
		}
		xmlBuilder.append(XmlUtils.getProfilelistXmlEnd(status,udid));
		return xmlBuilder.toString();
	}
	
	
	/**
	 * Keeps the span from the first "<dict>" through the last "</dict>" but drops everything
	 * between the first "<data>" and the last "</data>", leaving an empty data element. For
	 * "<dict><data>ABC</data></dict>", startPos 0, beginStrPos 6 and EndStrPos 15, endPos 22 give
	 * "<dict><data>" + "</data></dict>" plus a newline. Precondition: the text holds both tag
	 * pairs, with the data element inside the dict.
	 */
	public static String getProListContentRemoveData(String pemContent){
		int startPos = pemContent.indexOf("<dict>");
		int endPos = pemContent.lastIndexOf("</dict>");;
		int beginStrPos = pemContent.indexOf("<data>");
		int EndStrPos = pemContent.lastIndexOf("</data>");
		// 6 is the length of "<data>" and 7 of "</dict>", so each cut keeps the whole tag.
		String certXmlStr = pemContent.substring(startPos,beginStrPos+6)+pemContent.substring(EndStrPos, endPos+7)+"\n";
		
		return certXmlStr;
		
	}

	/**
	 * Opens the document up to the ProfileList array; the text is only well-formed once
	 * getProfilelistXmlEnd is appended.
	 */
	public static String getProfilelistXmlStart() {
		StringBuilder xmlContent = new StringBuilder();
		xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xmlContent
				.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
		xmlContent.append("<plist version=\"1.0\">\n");
		xmlContent.append("<dict>\n");
		xmlContent.append("<key>CommandUUID</key>\n");
		xmlContent.append("<string></string>\n");
		xmlContent.append("<key>ProfileList</key>\n");
		xmlContent.append("<array>\n");
		
		return xmlContent.toString();
	}
	
	
	/**
	 * Closes the ProfileList array, adds Status and UDID, then closes the dict and plist. Values
	 * are concatenated unescaped, so they must contain no markup characters; a null status is
	 * written as "<string>null</string>".
	 */
	public static String getProfilelistXmlEnd(String status,String udid) {
		StringBuilder xmlContent = new StringBuilder();
		String statusTagStr = "<string>" + status + "</string>\n";
		String udidTagStr = "<string>" + udid + "</string>\n";
		xmlContent.append("</array>\n");
		xmlContent.append("<key>Status</key>\n");
		xmlContent.append(statusTagStr);
		xmlContent.append("<key>UDID</key>\n");
		xmlContent.append(udidTagStr);
		xmlContent.append("</dict>\n");
		xmlContent.append("</plist>\n");
		
		return xmlContent.toString();
	}
	
	/**
	 * Builds the certificate-list response: a CertificateList array of dicts holding CommonName,
	 * Data and IsIdentity, followed by an empty CommandUUID, Status and UDID. Elements are cast to
	 * MDMCertificate, so any other type, or a null list, ends in "No result". Text passes through
	 * the serializer, which escapes markup characters, unlike the string-built templates.
	 */
	public static String buildCertListUploadXml(String status, String udid,
			List certificateList) {
		String resStr = "No result";

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = null;
		try {
			stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);

			serializer.startDocument("utf-8", true);
			serializer
					.docdecl(" plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"");

			serializer.startTag(null, "plist");
			serializer.attribute(null, "version", "1");
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("CertificateList");
			serializer.endTag(null, "key");

			serializer.startTag(null, "array");
			
			for(int i=0;i<certificateList.size();i++){
				MDMCertificate mdmCertificate = (MDMCertificate) certificateList.get(i);
				serializer.startTag(null, "dict");
				
				serializer.startTag(null, "key");
				serializer.text("CommonName");
				serializer.endTag(null, "key");
				serializer.startTag(null, "string");
				serializer.text(mdmCertificate.getCommName());
				serializer.endTag(null, "string");
				
				serializer.startTag(null, "key");
				serializer.text("Data");
				serializer.endTag(null, "key");
				serializer.startTag(null, "data");
				serializer.text(mdmCertificate.getData());
				serializer.endTag(null, "data");
				
				serializer.startTag(null, "key");
				serializer.text("IsIdentity");
				serializer.endTag(null, "key");
				// The boolean is written as an empty true or false element, the form
				// getPlistValueKind reports as kind 2.
				if(mdmCertificate.isIdentity()){
					serializer.startTag(null, "true");
					serializer.endTag(null, "true");
				}else{
					serializer.startTag(null, "false");
					serializer.endTag(null, "false");
				}
				
				serializer.endTag(null, "dict");
			}
			serializer.endTag(null, "array");
			
			serializer.startTag(null, "key");
			serializer.text("CommandUUID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("Status");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(status);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(udid);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "plist");
			serializer.endDocument();
			resStr = stringWriter.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resStr;
	}

	/**
	 * Opens a plist and dict and writes the MessageType pair; the caller appends further key/value
	 * markup and then getPlistXmlEnd. messageType is inserted unescaped.
	 */
	public static String getPlistXmlStart(String messageType) {
		StringBuilder xmlContent = new StringBuilder();
		String MessageTypeTagStr = "<string>" + messageType + "</string>\n";
		xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xmlContent
				.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
		xmlContent.append("<plist version=\"1.0\">\n");
		xmlContent.append("<dict>\n");
		xmlContent.append("<key>MessageType</key>\n");
		xmlContent.append(MessageTypeTagStr);
		
		return xmlContent.toString();
	}
	
	
	/**
	 * Closes the dict and plist opened by getPlistXmlStart.
	 */
	public static String getPlistXmlEnd() {
		StringBuilder xmlContent = new StringBuilder();
		xmlContent.append("</dict>\n");
		xmlContent.append("</plist>\n");
		
		return xmlContent.toString();
	}

	/**
	 * A complete string-built document holding only Status and UDID, with no CommandUUID; both
	 * values are inserted unescaped, and null becomes "null".
	 */
	public static String getCmdUploadPlist(String status,String UDID) {
		StringBuilder xmlContent = new StringBuilder();
		String statusTagStr = "<string>" + status + "</string>\n";
		String UDIDTagStr = "<string>" + UDID + "</string>\n";
		xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xmlContent
				.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
		xmlContent.append("<plist version=\"1.0\">\n");
		xmlContent.append("<dict>\n");
		xmlContent.append("<key>Status</key>\n");
		xmlContent.append(statusTagStr);
		xmlContent.append("<key>UDID</key>\n");
		xmlContent.append(UDIDTagStr);
		xmlContent.append("</dict>\n");
		xmlContent.append("</plist>\n");
		
		return xmlContent.toString();
	}
	
	
	/**
	 * Same shape as buildUploadXml with an extra ErrorDescription pair after UDID; returns "No
	 * result" if any step throws.
	 */
	public static String buildUploadErrorPathXml(String status,String UDID,String desc,String CommandID) {
		String resStr = "No result";

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = null;
		try {
			stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);

			serializer.startDocument("utf-8", true);
			
			serializer
					.docdecl(" plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"");

			serializer.startTag(null, "plist");
			serializer.attribute(null, "version", "1");
			
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("CommandUUID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(CommandID);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("Status");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(status);
			serializer.endTag(null, "string");
			
			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(UDID);
			serializer.endTag(null, "string");
			
			serializer.startTag(null, "key");
			serializer.text("ErrorDescription");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(desc);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "plist");
			serializer.endDocument();
			resStr = stringWriter.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resStr;
	}
	
	/**
	 * Minimal acknowledgement with CommandUUID, Status and UDID in that order, written through the
	 * serializer.
	 */
	public static String buildUploadXml(String status,String UDID,String CommandID) {
		String resStr = "No result";

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = null;
		try {
			stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);

			serializer.startDocument("utf-8", true);
			
			serializer
					.docdecl(" plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"");

			serializer.startTag(null, "plist");
			serializer.attribute(null, "version", "1");
			
			serializer.startTag(null, "dict");

			serializer.startTag(null, "key");
			serializer.text("CommandUUID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(CommandID);
			serializer.endTag(null, "string");

			serializer.startTag(null, "key");
			serializer.text("Status");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(status);
			serializer.endTag(null, "string");
			
			serializer.startTag(null, "key");
			serializer.text("UDID");
			serializer.endTag(null, "key");
			serializer.startTag(null, "string");
			serializer.text(UDID);
			serializer.endTag(null, "string");

			serializer.endTag(null, "dict");
			serializer.endTag(null, "plist");
			serializer.endDocument();
			resStr = stringWriter.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resStr;
	}
}
