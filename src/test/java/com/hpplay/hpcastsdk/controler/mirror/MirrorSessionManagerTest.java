package com.hpplay.hpcastsdk.controler.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hpplay.hpcastsdk.module.codec.SessionEncoder;
import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.plist.PlistArray;
import com.hpplay.hpcastsdk.module.plist.PlistBoolean;
import com.hpplay.hpcastsdk.module.plist.PlistDictionary;
import com.hpplay.hpcastsdk.module.plist.PlistNumber;
import com.hpplay.hpcastsdk.module.plist.PlistParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Screen casting's plists: the receiver's /stream.xml answer is read (XML), and the session the
 * phone sends to open a mirror stream is written as a binary plist that reads back the same.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorSessionManagerTest {

    @Test
    public void receiverAnswerIsParsed() throws Exception {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
                + "  <key>height</key><integer>1080</integer>\n  <key>width</key><integer>1920</integer>\n"
                + "  <key>overscanned</key><false/>\n  <key>refreshRate</key><real>0.0166</real>\n"
                + "</dict>\n</plist>\n";
        PlistDictionary answer = (PlistDictionary) PlistParser.parse(body.getBytes(StandardCharsets.UTF_8));

        assertEquals(1920, ((PlistNumber) answer.get("width")).intValue());
        assertEquals(1080, ((PlistNumber) answer.get("height")).intValue());
        assertEquals(false, ((PlistBoolean) answer.get("overscanned")).booleanValue());
        assertEquals(0.0166, ((PlistNumber) answer.get("refreshRate")).doubleValue(), 1e-9);
    }

    @Test
    public void sessionRoundTripsAsBinaryPlist() throws Exception {
        HappyCastDevice device = new HappyCastDevice();
        device.setRemoteIPAddress("receiver.local");
        device.setMirrorServicePort(7100);
        PlistDictionary session = new StreamNegotiator(device).buildSessionInfo(5000000000L);

        byte[] encoded = SessionEncoder.encode(session);
        assertTrue(new String(encoded, 0, 8, StandardCharsets.US_ASCII).equals("bplist00"));

        PlistDictionary decoded = (PlistDictionary) PlistParser.parse(encoded);
        assertEquals(5000000000L, ((PlistNumber) decoded.get("deviceId")).longValue());
        assertEquals(90L, ((PlistNumber) decoded.get("latencyMs")).longValue());
        assertEquals("150.33", decoded.get("version").toString());
        PlistArray fps = (PlistArray) decoded.get("fpsInfo");
        assertEquals(8, fps.size());
        assertEquals("Sent", ((PlistDictionary) fps.get(7)).get("name").toString());
        assertEquals(7, ((PlistArray) decoded.get("timestampInfo")).size());
    }

    @Test(expected = Exception.class)
    public void malformedPlistIsRejected() throws Exception {
        PlistParser.parse("<plist><dict><key>width</key></plist>".getBytes(StandardCharsets.UTF_8));
    }

    @Test(expected = Exception.class)
    public void truncatedBinaryPlistIsRejected() throws Exception {
        byte[] encoded = SessionEncoder.encode(new StreamNegotiator(new HappyCastDevice()).buildSessionInfo(1L));
        byte[] cut = new byte[encoded.length - 20];
        System.arraycopy(encoded, 0, cut, 0, cut.length);
        PlistParser.parse(cut);
    }
}
