package com.melvenix.test.server;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.google.gson.JsonObject;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.FileUtils;
import com.melvenix.server.Store;
import com.melvenix.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

/**
 * Starts the server stand-in before each test with both request paths pointed at it, signs the
 * person in when one is named, and stops the stand-in after the test.
 */
public final class ServerRule extends ExternalResource {

    private String phone;
    private String password;
    private boolean keepSession;
    private String tokenOf;
    private StubServer server;
    /** Counts the tests that ended; RxJava work put off in one test is dropped once it ended. */
    private static volatile int ended;
    /** The started stand-in's data. */
    public Store store;

    /** Signs the person in before each test (the token goes where both request paths read it). */
    public ServerRule signedIn(String phone, String password) {
        this.phone = phone;
        this.password = password;
        return this;
    }

    /** As signedIn, and the session is kept where the code reads Me. */
    public ServerRule withSession(String phone, String password) {
        keepSession = true;
        return signedIn(phone, password);
    }

    /**
     * Opens a session for the person on the stand-in before each test and hands its token to the
     * older request path (no sign-in); the token is taken back after the test.
     */
    public ServerRule withToken(String personId) {
        tokenOf = personId;
        return this;
    }

    /** Puts the handler in the place of the stand-in's own for the path, for this test only; answers the one replaced. */
    public StubServer.Handler route(String path, StubServer.Handler handler) {
        return server.route(path, handler);
    }

    public String url() {
        return server.url();
    }

    /** The stand-in keeps a PNG of one colour, of that size, as the file of that id; answers the file's download address. */
    public String solidPicture(String fileId, int width, int height, int color) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject file = new JsonObject();
        file.addProperty("id", fileId);
        file.addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        store.add("files", file);
        return url() + "/docrest/file/downloadfile/" + fileId;
    }

    public void stop() {
        server.stop();
    }

    @Override
    protected void before() throws Throwable {
        // a debounce or delay from a test's last second would send its request when the stand-in is gone, and its
        // failure would run in the next test's set-up
        RxJavaPlugins.setScheduleHandler(task -> {
            int test = ended;
            return () -> {
                if (test == ended) {
                    task.run();
                }
            };
        });
        server = StubServer.startForApp();
        // the app's folders under this test's files folder (FileUtils set them once, for the first test's)
        String root = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/melvenix";
        FileUtils.IMAGE_PATH = root + "/image/";
        FileUtils.SDCARD_IMAGE_STORE_DIR = root + "/camera/";
        FileUtils.ATTACHMENT_PATH = root + "/attachment/";
        for (String dir : new String[] {FileUtils.IMAGE_PATH, FileUtils.SDCARD_IMAGE_STORE_DIR, FileUtils.ATTACHMENT_PATH}) {
            new File(dir).mkdirs();
        }
        store = server.store;
        NetClient.setHost(null);
        // the app started before this stand-in: the addresses it builds name this one, as the start gives the setting's
        MelvenixApplication.useServer(server.url());
        if (tokenOf != null) {
            HttpRemoter.openToken = store.openSession(store.find("persons", "id", tokenOf));
        }
        if (phone == null) {
            return;
        }
        if (keepSession) {
            Calls.keepSession(phone, password);
        } else {
            assertTrue(Calls.signIn(phone, password).succeeded);
        }
    }

    @Override
    protected void after() {
        try {
            Calls.drain();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        if (tokenOf != null) {
            HttpRemoter.openToken = null;
        }
        server.stop();
        // the signalling and RTM stand-ins' channels live as long as the process; a client left in one would meet the
        // next test's clients there (channel ids repeat per test)
        io.agora.AgoraAPIOnlySignal.resetChannels();
        io.agora.rtm.RtmChannel.resetChannels();
        ended++;
    }
}
