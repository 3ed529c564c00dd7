/*
 * Saves a CacheLoginInfo to a file as a small fixed-layout XML document and reads it back.
 * composeLoginInfoXML builds the document by string concatenation, with a CacheloginInfos root,
 * one CacheloginInfo element and one child element per field, then writes the bytes through
 * SvnFileOutputStream. parserLoginInfoXML streams the file through SvnFileInputStream into an
 * XmlPullParser and passes each known child element's text to the matching setter. The public
 * tag-name constants link the two methods, so they read and write the same layout only while both
 * use them. Checked failures are printed rather than thrown.
 */
package com.huawei.svn.sdk.cache;

import android.util.Log;

import com.huawei.svn.sdk.fsm.SvnFileInputStream;
import com.huawei.svn.sdk.fsm.SvnFileOutputStream;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * XML tool
 *
 */
public class CacheXMLTool {
    /**
     * These element names are shared by the writer and the parser; renaming one changes the
     * written tag and the tag the parser looks for, so files written under the old name no longer
     * fill that field.
     */
    public static final String ENCCONTEXT = "EncContext";

    public static final String SVNSERVER = "SvnServer";

    public static final String SVNSERVERBACKUP = "SvnServerBackup";

    public static final String USERNAME = "user_name";

    public static final String RETURNCODE = "ReturnCode";

    public static final String LOGININFO = "CacheloginInfo";

    public static final String TERMINALID = "TerminalID";

    public static final String VERSION = "Version";

    public static final String URLENCODED = "UrlEncoded";

    public static final String AUTH = "auth";

    public static final String SOURCE = "source";

    public static final String PASSWORD = "password";

    public static final String PACKAGENAME = "PackageName";

    public static final String SVNPARAMS = "SvnParams";

    public static final String HOMEACTIVITY = "HomeActivity";

    /**
     * Writes the cached login info as XML to the given file.
     *
     * @param cacheLoginInfo login info to store
     * @param path target file path
     */
    public static void composeLoginInfoXML(CacheLoginInfo cacheLoginInfo, String path) {
        // A null or empty argument writes nothing and leaves any existing file untouched.
        if (cacheLoginInfo == null || path == null || "".equals(path)) {
            return;
        }

        // create a string buffer to hold the xml
        StringBuffer xml = new StringBuffer();
        xml.append("<CacheloginInfos>");
        // This literal must equal LOGININFO, because the parser starts a new CacheLoginInfo only
        // when it meets a start tag with that name.
        xml.append("<CacheloginInfo>");

        // Values are inserted verbatim; a null getter result becomes the text null and is read
        // back as that four-letter string.
        xml.append("<" + VERSION + ">" + cacheLoginInfo.getVersion() + "</" + VERSION + ">");
        xml.append("<" + ENCCONTEXT + ">" + cacheLoginInfo.getEncContext() + "</" + ENCCONTEXT + ">");
        xml.append("<" + SVNSERVER + ">" + cacheLoginInfo.getSvnServer() + "</" + SVNSERVER + ">");
        xml.append("<" + SVNSERVERBACKUP + ">" + cacheLoginInfo.getSvnServerBackup() + "</" + SVNSERVERBACKUP + ">");
        xml.append("<" + URLENCODED + ">" + cacheLoginInfo.getUrlEncoded() + "</" + URLENCODED + ">");
        xml.append("<" + AUTH + ">" + cacheLoginInfo.getAuth() + "</" + AUTH + ">");
        xml.append("<" + SOURCE + ">" + cacheLoginInfo.getSource() + "</" + SOURCE + ">");
        xml.append("<" + USERNAME + ">" + cacheLoginInfo.getUserName() + "</" + USERNAME + ">");
        xml.append("<" + PASSWORD + ">" + cacheLoginInfo.getPassword() + "</" + PASSWORD + ">");
        xml.append("<" + SVNPARAMS + ">" + cacheLoginInfo.getSvnParams() + "</" + SVNPARAMS + ">");
        xml.append("<" + RETURNCODE + ">" + cacheLoginInfo.getReturnCode() + "</" + RETURNCODE + ">");
        xml.append("<" + PACKAGENAME + ">" + cacheLoginInfo.getPackageName() + "</" + PACKAGENAME + ">");
        xml.append("<" + HOMEACTIVITY + ">" + cacheLoginInfo.getHomeActivity() + "</" + HOMEACTIVITY + ">");
        xml.append("<" + TERMINALID + ">" + cacheLoginInfo.getTerminalID() + "</" + TERMINALID + ">");

        // The closing tag uses the constant while the opening tag uses the literal; the two have
        // the same value, so the tags match.
        xml.append("</" + LOGININFO + ">");
        xml.append("</CacheloginInfos>");

        // write to file
        SvnFileOutputStream os = null;
        try {
            // Constructing the stream is the step expected to fail with FileNotFoundException, in
            // which case os stays null and nothing is written.
            os = new SvnFileOutputStream(path);
            os.write(xml.toString().getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // os is null when the constructor threw, so the close step is skipped.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads cached login info from the given XML file.
     *
     * @param path source file path
     * @return the parsed login info, or null if none was found
     */
    public static CacheLoginInfo parserLoginInfoXML(String path) {
        if (path == null || "".equals(path)) {
            return null;
        }
        // This stays null until a CacheloginInfo start tag is seen, so a file without one gives a
        // null result.
        CacheLoginInfo cacheLoginInfo = null;
        // Get InputStream
        SvnFileInputStream is = null;
        try {
            is = new SvnFileInputStream(path);
            // Get XmlPullParserFactory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // The parser reads the stream as UTF-8.
            xmlPullParser.setInput(is, "UTF-8");
            // Trigger Event
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    // Each CacheloginInfo start tag replaces the object, so in a file with two
                    // such elements only the fields of the second are returned.
                    if (LOGININFO.equals(xmlPullParser.getName())) {
                        cacheLoginInfo = new CacheLoginInfo();
                    }
                    // Tags before the first CacheloginInfo, such as the CacheloginInfos root, are
                    // skipped here.
                    if (cacheLoginInfo == null) {
                        break;
                    }
                    if (VERSION.equals(xmlPullParser.getName())) {
                        // nextText returns the element's text and leaves the parser on that
                        // element's end tag, so the next() call at the bottom of the loop moves
                        // past it.
                        cacheLoginInfo.setVersion(xmlPullParser.nextText());
                    } else if (ENCCONTEXT.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setEncContext(xmlPullParser.nextText());
                    } else if (SVNSERVER.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setSvnServer(xmlPullParser.nextText());
                    } else if (SVNSERVERBACKUP.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setSvnServerBackup(xmlPullParser.nextText());
                    } else if (URLENCODED.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setUrlEncoded(xmlPullParser.nextText());
                    } else if (AUTH.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setAuth(xmlPullParser.nextText());
                    } else if (SOURCE.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setSource(xmlPullParser.nextText());
                    } else if (USERNAME.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setUserName(xmlPullParser.nextText());
                    } else if (PASSWORD.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setPassword(xmlPullParser.nextText());
                    } else if (SVNPARAMS.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setSvnParams(xmlPullParser.nextText());
                    } else if (RETURNCODE.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setReturnCode(xmlPullParser.nextText());
                    } else if (PACKAGENAME.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setPackageName(xmlPullParser.nextText());
                    } else if (HOMEACTIVITY.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setHomeActivity(xmlPullParser.nextText());
                    } else if (TERMINALID.equals(xmlPullParser.getName())) {
                        cacheLoginInfo.setTerminalID(xmlPullParser.nextText());
                    } else {
                        // Names that match no field are only logged; this includes CacheloginInfo
                        // itself, because it passes the checks above and matches no branch.
                        Log.i("SDK CacheXMLTool", xmlPullParser.getName());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                default:
                    break;
                }

                // Advancing only here keeps a single step per loop pass; each setter branch has
                // already consumed its text through nextText.
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null result means the path was empty or null, the file held no CacheloginInfo element,
        // or the stream could not be opened.
        return cacheLoginInfo;
    }

}
