package com.melvenix.test.lightapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvonex.portal.PortalManager;
import com.galvonex.portal.vm.PortalViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.telnomex.speech.VoiceRecognizer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * A page's JS-bridge actions on pictures (downloaded, saved, uploaded), its screen's brightness,
 * the workbench's app lines, an app put on the home page and voice input, each sent as the page
 * sends it to the bridge of a WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageAndAppActionsTest extends WebPageBridge {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /** A small PNG kept on the stand-in as a file; returns its download address. */
    private String pictureOnTheServer(byte[] png) {
        JsonObject file = new JsonObject();
        file.addProperty("name", "chart.png");
        file.addProperty("data", Base64.getEncoder().encodeToString(png));
        return server.url() + "/docrest/file/downloadfile/" + server.store.add("files", file).get("id").getAsString();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void savePicSavesTheServersPictureInTheGallery() throws Exception {
        JSONObject answer = call("savePic", new JSONObject().put("url", pictureOnTheServer(png())).toString());
        assertTrue(answer.toString(), answer.getBoolean("success"));
        Uri saved = Uri.parse(answer.getJSONObject("data").getString("uri"));
        assertEquals(12, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved)).getWidth());
    }

    @Test
    public void aDownloadedPictureGoesUpAgainByItsLocalId() throws Exception {
        byte[] png = png();
        JSONObject downloaded = call("downloadImage", new JSONObject().put("url", pictureOnTheServer(png)).toString());
        assertTrue(downloaded.toString(), downloaded.getBoolean("success"));
        String localId = downloaded.getJSONObject("data").getString("localId");
        assertArrayEquals(png, Files.readAllBytes(new File(localId).toPath()));

        JSONObject uploaded = call("uploadImage", new JSONObject().put("localId", localId).toString());
        assertTrue(uploaded.toString(), uploaded.getBoolean("success"));
        JsonObject kept = server.store.find("files", "id", uploaded.getJSONObject("data").getString("serverId"));
        assertArrayEquals(png, Base64.getDecoder().decode(kept.get("data").getAsString()));
    }

    @Test
    public void webViewScreenshotPicturesWhatTheWebViewShows() throws Exception {
        // (the shadowed web view takes no layout pass; its frame is set as a layout would)
        webView.setRight(320);
        webView.setBottom(480);
        JSONObject data = call("webViewScreenshot", "{\"quality\":50}").getJSONObject("data");
        assertEquals(320, data.getInt("width"));
        assertEquals(480, data.getInt("height"));
        byte[] jpeg = Base64.getMimeDecoder().decode(data.getString("base64"));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void lightnessControlSetsTheScreensBrightnessAndGivesItBack() throws Exception {
        assertEquals(0.3, call("lightnessControl", "{\"lightness\":0.3}").getJSONObject("data").getDouble("lightness"), 0.001);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        call("lightnessControl", "{\"lightness\":-1}");
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(call("lightnessControl", "{\"lightness\":2}").getBoolean("success"));
    }

    @Test
    public void theWorkbenchKeepsTheAppLinesThePageSets() throws Exception {
        ViewModelStore models = new ViewModelStore();
        PortalViewModel workbench = new ViewModelProvider(models, ViewModelProvider.AndroidViewModelFactory
                .getInstance(activity.getApplication())).get(PortalViewModel.class);
        try {
            assertTrue(call("setWorkBenchAppLine", "{\"line\":2}").getBoolean("success"));
            assertFalse(workbench.getSingleLine());
            assertEquals(2, call("getWorkBenchAppLine", null).getJSONObject("data").getInt("line"));
            assertFalse(call("setWorkBenchAppLine", "{\"line\":3}").getBoolean("success"));
            assertEquals(2, call("getWorkBenchAppLine", null).getJSONObject("data").getInt("line"));
        } finally {
            models.clear();
            PortalManager.INSTANCE.setSingleLine(true);
        }
    }

    /** The page starts listening, then stops the recording: the words heard still answer the start. */
    @Test
    public void recordControlStopGivesThePageTheWordsHeard() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SpeechRecognizer.heard = "meet at ten";
        callbackId = 70;
        try {
            assertTrue(bridge.parse("xuntong:startRecordForV7:70:" + Uri.encode("{}")));
            assertTrue(bridge.parse("xuntong:recordControl:71:" + Uri.encode("{\"type\":\"stop\"}")));
            assertEquals("meet at ten", answer().getJSONObject("data").getString("result"));
        } finally {
            SpeechRecognizer.heard = null;
            VoiceRecognizer.instance = null;
        }
    }

    /** The page that asked for the volume hears the microphone's loudness while it records (then cancels). */
    @Test
    public void setVolumeFucGivesThePageTheVolumeWhileItRecords() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SpeechRecognizer.volume = 12;
        try {
            assertTrue(bridge.parse("xuntong:setVolumeFuc:72:" + Uri.encode("{}")));
            assertTrue(bridge.parse("xuntong:startRecordForV7:73:" + Uri.encode("{}")));
            assertTrue(bridge.parse("xuntong:recordControl:74:" + Uri.encode("{\"type\":\"cancel\"}")));
            callbackId = 72;
            assertEquals(12, answer().getJSONObject("data").getInt("volume"));
        } finally {
            SpeechRecognizer.volume = 0;
            VoiceRecognizer.instance = null;
        }
    }

    /** The page starts listening, then cancels: the words heard are dropped and the page is not answered. */
    @Test
    public void recordControlCancelsTheListening() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SpeechRecognizer.heard = "meet at ten";
        try {
            assertTrue(bridge.parse("xuntong:startRecordForV7:70:" + Uri.encode("{}")));
            assertTrue(bridge.parse("xuntong:recordControl:71:" + Uri.encode("{\"type\":\"cancel\"}")));
            ShadowLooper.idleMainLooper();
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            assertFalse(last, last != null && last.contains("handleMessageFromXT"));
        } finally {
            SpeechRecognizer.heard = null;
            VoiceRecognizer.instance = null;
        }
    }

    /** exchangeApp puts the app on the user's home page, and the home pages are told to reload their apps. */
    @Test
    public void exchangeAppPutsTheAppOnTheHomePage() throws Exception {
        boolean[] reloaded = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloaded[0] = true;
            }
        }, new IntentFilter("force_refresh_app_list"));
        call("exchangeApp", "{\"appId\":\"10104\"}");
        Calls.await(() -> reloaded[0]);
        JsonObject bench = server.store.find("workbenches", "personId", "p1");
        assertTrue(bench.getAsJsonArray("appIds").contains(new JsonPrimitive("10104")));
    }
}
