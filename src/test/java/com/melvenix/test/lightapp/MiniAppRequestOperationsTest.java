package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppOperationCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.RelaunchOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.RequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.UploadFileOperation;
import com.google.gson.JsonObject;
import com.melvenix.test.server.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A mini app's own HTTP requests and uploads, from the message its page sends to the answer it
 * gets back (status, body), and the relaunch of its container.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppRequestOperationsTest {

    @Rule
    public final ServerRule server = new ServerRule();
    private Activity activity;
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the call and waits for its final answer (progress answers are kept too). */
    private JSONObject call(ActivityOperation operation, String params) throws Exception {
        final boolean[] done = {false};
        operation.perform(JsRequest.parse("xuntong:op:1:" + Uri.encode(params)), new BridgeCallback((id, response, keep) -> {
            answers.add(response);
            done[0] |= !keep;
        }, "1"));
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return answers.get(answers.size() - 1);
    }

    @Test
    public void requestAnswersTheServersReply() throws Exception {
        JSONObject answer = call(new RequestOperation(activity), new JSONObject()
                .put("url", server.url() + "/openaccess/lightapp/getAppInfo")
                .put("method", "GET")
                .put("data", new JSONObject().put("appId", "10826")).toString());
        assertTrue(answer.toString(), answer.getBoolean("success"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals(200, data.getInt("statusCode"));
        assertTrue(data.getString("data"), data.getString("data").contains("My Services"));
    }

    @Test
    public void uploadFileSendsTheFileToTheServer() throws Exception {
        File file = new File(activity.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "expense note".getBytes(StandardCharsets.UTF_8));
        JSONObject answer = call(new UploadFileOperation(activity), new JSONObject()
                .put("url", server.url() + "/logather/uploadFileV2")
                .put("name", "file")
                .put("filePath", file.getAbsolutePath()).toString());
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals("complete", answer.getJSONObject("data").getString("state"));
        JsonObject kept = server.store.find("files", "name", "note.txt");
        assertTrue(kept != null);
    }

    @Test
    public void relaunchStartsTheContainerAfresh() throws Exception {
        final int[] relaunched = {0};
        MiniAppOperationCallback container = new MiniAppOperationCallback() {
            @Override
            public String getCurrentUrl() {
                return "miniapp://501/index.html";
            }

            @Override
            public void relaunch() {
                relaunched[0]++;
            }
        };
        new RelaunchOperation(activity, container).perform(JsRequest.parse("xuntong:op:1:" + Uri.encode("{\"type\":\"check\"}")),
                new BridgeCallback((id, response, keep) -> answers.add(response), "1"));
        assertEquals(0, relaunched[0]);
        new RelaunchOperation(activity, container).perform(JsRequest.parse("xuntong:op:1:" + Uri.encode("{\"type\":\"relaunch\"}")),
                new BridgeCallback((id, response, keep) -> answers.add(response), "1"));
        assertEquals(1, relaunched[0]);
    }
}
