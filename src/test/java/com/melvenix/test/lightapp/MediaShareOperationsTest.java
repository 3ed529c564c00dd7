package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PauseVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SocialShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceSynthesizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WXPayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;

import org.json.JSONObject;
import com.melvenix.test.server.Calls;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Share, pay, continuous location and voice playback actions, each run from the message a page
 * sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaShareOperationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls.freshFileRoots();
    }

    private JSONObject call(ActivityOperation operation, String action, String params) {
        return DeviceOperationsTest.performed(answers, operation, action, params);
    }

    @Test
    public void shareOpensTheShareSheetWithTheLink() throws Exception {
        JSONObject answer = call(new ShareOperation(activity), "share",
                "{\"title\":\"Report\",\"content\":\"Q3 figures\",\"url\":\"https://example.org/r\"}");
        assertTrue(answer.getBoolean("success"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Q3 figures\nhttps://example.org/r", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void socialShareSendsStraightToTheChosenApp() throws Exception {
        JSONObject answer = call(new SocialShareOperation(activity), "socialShare",
                "{\"shareWay\":\"wechat\",\"title\":\"Report\",\"url\":\"https://example.org/r\"}");
        assertTrue(answer.getBoolean("success"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("https://example.org/r", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(call(new SocialShareOperation(activity), "socialShare",
                "{\"shareWay\":\"fax\",\"url\":\"https://example.org/r\"}").getBoolean("success"));
    }

    @Test
    public void wxPayIsRefusedAndNeverReportedPaid() throws Exception {
        JSONObject answer = call(new WXPayOperation(activity), "wxPay", "{\"prepayId\":\"wx1\"}");
        assertFalse(answer.getBoolean("success"));
        assertTrue(answer.getString("error").contains("wxPay"));
    }

    @Test
    public void startLocationReportsEachFixUntilStopped() throws Exception {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call(new StartLocationOperation(activity), "startLocation", "{\"interval\":500}");
        assertTrue(answers.isEmpty());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        JSONObject data = answers.get(0).getJSONObject("data");
        assertEquals(22.5, data.getDouble("latitude"), 1e-9);
        assertTrue(call(new StopLocationOperation(activity), "stopLocation", null).getBoolean("success"));
        assertFalse(call(new StopLocationOperation(activity), "stopLocation", null).getBoolean("success"));
    }

    @Test
    public void startLocationWithoutPermissionFails() throws Exception {
        assertFalse(call(new StartLocationOperation(activity), "startLocation", "{}").getBoolean("success"));
    }

    @Test
    public void playVoiceAnswersWhenTheVoiceEnds() throws Exception {
        File voice = folder.newFile("v1.amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        call(new PlayVoiceOperation(activity), "playVoice", "{\"localId\":\"" + voice.getPath() + "\"}");
        assertTrue(answers.isEmpty());
        assertTrue(call(new PauseVoiceOperation(activity), "pauseVoice", null).getBoolean("success"));
        answers.clear();
        call(new PlayVoiceOperation(activity), "playVoice", "{\"localId\":\"" + voice.getPath() + "\"}");
        assertTrue(answers.isEmpty());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(answers.get(0).getBoolean("success"));
        assertFalse(call(new StopVoiceOperation(activity), "stopVoice", null).getBoolean("success"));
    }

    @Test
    public void playVoiceOfAMissingFileFails() throws Exception {
        assertFalse(call(new PlayVoiceOperation(activity), "playVoice", "{\"localId\":\"/no/such.amr\"}").getBoolean("success"));
    }

    @Test
    public void recordingEndsWithTheVoiceFile() throws Exception {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(call(new StartRecordOperation(activity), "startRecord", "{}").getBoolean("success"));
        JSONObject answer = call(new StopRecordOperation(activity), "stopRecord", null);
        assertTrue(answer.getBoolean("success"));
        assertTrue(answer.getJSONObject("data").getString("localId").endsWith(".amr"));
        assertFalse(call(new StopRecordOperation(activity), "stopRecord", null).getBoolean("success"));
    }

    @Test
    public void voiceSynthesizeSpeaksTheTextThenAnswers() throws Exception {
        call(new VoiceSynthesizeOperation(activity), "voiceSynthesize", "{\"text\":\"meeting at ten\"}");
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertEquals("meeting at ten", speech.getLastSpokenText());
        assertTrue(answers.isEmpty());
        speech.getUtteranceProgressListener().onDone("voiceSynthesize");
        ShadowLooper.idleMainLooper();
        assertTrue(answers.get(0).getBoolean("success"));
        assertTrue(speech.isShutdown());
    }

    @Test
    public void showFileOpensItsViewer() throws Exception {
        File dir = new File(activity.getCacheDir(), "docs");
        dir.mkdirs();
        File pdf = new File(dir, "plan.pdf");
        java.nio.file.Files.write(pdf.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        org.robolectric.shadows.ShadowMimeTypeMap mimes = shadowOf(android.webkit.MimeTypeMap.getSingleton());
        mimes.addExtensionMimeTypeMapping("pdf", "application/pdf");
        assertTrue(call(new ShowFileOperation(activity), "showFile", "{\"filePath\":\"" + pdf.getPath() + "\"}").getBoolean("success"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertFalse(call(new ShowFileOperation(activity), "showFile", "{\"filePath\":\"/no/such.pdf\"}").getBoolean("success"));
    }

    @Test
    public void speechRecognizeAnswersTheTextHeard() throws Exception {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        android.content.pm.ResolveInfo engine = new android.content.pm.ResolveInfo();
        engine.serviceInfo = new android.content.pm.ServiceInfo();
        engine.serviceInfo.packageName = "org.example.speech";
        engine.serviceInfo.name = "org.example.speech.Engine";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), engine);
        call(new StartSpeechRecognizeOperation(activity), "startSpeechRecognize", null);
        assertTrue(answers.isEmpty());
        assertTrue(call(new StopSpeechRecognizeOperation(activity), "stopSpeechRecognize", null).getBoolean("success"));
        answers.clear();
        android.os.Bundle heard = new android.os.Bundle();
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList("call the office")));
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("call the office", answers.get(0).getJSONObject("data").getString("text"));
    }
}
