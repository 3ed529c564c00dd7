package com.melvenix.test.eas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.galvonex.filemanager.storage.FileStorageHelper;
import com.galvonex.utils.StorageUtil;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.data.team.TeamSettings;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * File preview: a chat's file is downloaded from the file server and then opens; opened to save it, it downloads without a tap;
 * opening it counts the user among its readers, whom the preview's readers row shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FilePreviewDownloadTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theFileIsDownloadedAndThenOpens() throws Exception {
        byte[] content = "quarterly plan".getBytes(StandardCharsets.UTF_8);
        KdFileInfo file = serve(content);
        Intent intent = new Intent().putExtra("previewfile", file);
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();
        screen.findViewById(R.id.actionBtn).performClick();
        assertDownloaded(screen, file, content);
    }

    /** Once the download ends the preview's button offers to open the file, which is kept with that content. */
    private static void assertDownloaded(FilePreviewActivity screen, KdFileInfo file, byte[] content) throws Exception {
        TextView action = screen.findViewById(R.id.actionBtn);
        String open = screen.getString(R.string.file_open_file);
        for (int i = 0; i < 300 && !open.contentEquals(action.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(open, action.getText().toString());
        assertArrayEquals(content, Files.readAllBytes(new File(FileStorageHelper.getLocalPath(file)).toPath()));
    }

    /** The cross beside a running download's progress stops it: the progress goes and the button is free again. */
    @Test
    public void theCrossBesideTheProgressStopsTheDownload() throws Exception {
        KdFileInfo file = serve("draft".getBytes(StandardCharsets.UTF_8));
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class, new Intent().putExtra("previewfile", file)).setup().get();
        TextView action = screen.findViewById(R.id.actionBtn);
        action.performClick();
        View progress = screen.findViewById(R.id.ll_download_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(action.isEnabled());
        View shown = screen.getWindow().getDecorView(); // laid out at once: a turn of the looper would let the download end
        shown.measure(View.MeasureSpec.makeMeasureSpec(shown.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(shown.getHeight(), View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, shown.getWidth(), shown.getHeight());
        assertEquals(screen.getString(R.string.cancel), Calls.wordOn(screen.findViewById(R.id.iv_cancel_down)));

        screen.findViewById(R.id.iv_cancel_down).performClick();
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(action.isEnabled());
    }

    /** Opened to save the file (a group file's download), the preview downloads it without a tap. */
    @Test
    public void openedToSaveTheFileDownloadsItByItself() throws Exception {
        byte[] content = "travel rules".getBytes(StandardCharsets.UTF_8);
        KdFileInfo file = serve(content);
        Intent intent = new Intent().putExtra("previewfile", file).putExtra("startDownload", true);
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();
        assertDownloaded(screen, file, content);
    }

    /** Who read a file: a first preview counts the user as a reader; the next preview of it shows them in the readers row. */
    @Test
    public void thePreviewShowsWhoReadTheFile() throws Exception {
        KdFileInfo file = serve("meeting minutes".getBytes(StandardCharsets.UTF_8));
        PersonDetail sender = new PersonDetail();
        sender.id = "p2";
        sender.wbUserId = "p2";
        sender.name = "Ben Ito";
        Robolectric.buildActivity(FilePreviewActivity.class,
                new Intent().putExtra("previewfile", file).putExtra("filefromdetail", sender)).setup();
        for (int i = 0; i < 300 && server.store.where("files", f -> f.has("readers")).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        FilePreviewActivity again = Robolectric.buildActivity(FilePreviewActivity.class,
                new Intent().putExtra("previewfile", file).putExtra("filefromdetail", sender)).setup().get();
        View row = again.findViewById(R.id.layout_readcount);
        GridView readers = again.findViewById(R.id.file_gridView_header);
        for (int i = 0; i < 300 && (row.getVisibility() != View.VISIBLE || readers.getAdapter() == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        assertEquals(again.getString(R.string.file_read_count, 1), ((TextView) again.findViewById(R.id.tv_readcount)).getText().toString());
        assertEquals(1, readers.getAdapter().getCount());
        assertEquals("Ada Stone", ((PersonDetail) readers.getAdapter().getItem(0)).name);
    }

    /** The sharer's picture opens the files they shared; a reader in the readers row opens their card. */
    @Test
    public void theSharerOpensTheirFilesAndAReaderTheirCard() throws Exception {
        KdFileInfo file = serve("budget".getBytes(StandardCharsets.UTF_8));
        JsonObject stored = server.store.find("files", "id", file.getFileId());
        stored.addProperty("ownerId", "p2");
        stored.add("readers", new com.google.gson.JsonArray());
        stored.getAsJsonArray("readers").add("p1");
        PersonDetail sender = new PersonDetail();
        sender.id = "p2";
        sender.wbUserId = "p2";
        sender.name = "Ben Ito";
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class,
                new Intent().putExtra("previewfile", file).putExtra("filefromdetail", sender)).setup().get();
        GridView readers = screen.findViewById(R.id.file_gridView_header);
        for (int i = 0; i < 300 && readers.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        screen.findViewById(R.id.file_portrait_iv).performClick();
        Intent files = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyAllFilesActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("p2", files.getStringExtra("extra_user_id"));
        assertEquals("Ben Ito", files.getStringExtra("extra_user_name"));
        readers.performItemClick(null, 0, 0);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("p1", card.getStringExtra("userId"));
    }

    /**
     * A file the server keeps with an online preview page, in a company that lets files be previewed online (its
     * cloud params, synced at the home's launch): the preview offers to download it first or preview it online, and
     * the link opens the preview page; a read-only one is previewed online from the button itself.
     */
    @Test
    public void aFileWithAnOnlinePreviewOpensItsPreviewPage() throws Exception {
        server.store.company().getAsJsonObject("mCloudParams").addProperty("filePreview", 1);
        com.melvenix.test.im.ChatReceiveTest.launchAsAda();
        awaitAdvancing(TeamSettings::isFilePreview);
        KdFileInfo file = serve("price list".getBytes(StandardCharsets.UTF_8));
        server.store.find("files", "id", file.getFileId()).addProperty("previewUrl", "https://docs.example.test/view/" + file.getFileId());

        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class, new Intent().putExtra("previewfile", file)).setup().get();
        TextView hint = screen.findViewById(R.id.support_preview_text1);
        TextView link = screen.findViewById(R.id.support_preview_text2);
        awaitAdvancing(() -> screen.getString(R.string.tip_file_download_front).contentEquals(hint.getText()));
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://docs.example.test/view/" + file.getFileId(), ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());

        file.setFileOnlyRead(true);
        FilePreviewActivity readOnly = Robolectric.buildActivity(FilePreviewActivity.class, new Intent().putExtra("previewfile", file)).setup().get();
        TextView action = readOnly.findViewById(R.id.actionBtn);
        awaitAdvancing(() -> readOnly.getString(R.string.tip_online_preview).contentEquals(action.getText()));
        assertEquals(View.INVISIBLE, readOnly.findViewById(R.id.supportPreviewLL).getVisibility());
        action.performClick();
        page = shadowOf(readOnly).getNextStartedActivity();
        assertEquals("https://docs.example.test/view/" + file.getFileId(), ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** The file as the server keeps it, with room on the phone for it. */
    private KdFileInfo serve(byte[] content) {
        JsonObject stored = new JsonObject();
        stored.addProperty("name", "plan.txt");
        stored.addProperty("size", content.length);
        stored.addProperty("data", Base64.getEncoder().encodeToString(content));
        String fileId = server.store.add("files", stored).get("id").getAsString();
        ShadowStatFs.registerStats(StorageUtil.getFileRootPath(), 1000, 1000, 1000);
        return new KdFileInfo(fileId, "plan.txt", "txt", content.length, "2026-12-01");
    }
}
