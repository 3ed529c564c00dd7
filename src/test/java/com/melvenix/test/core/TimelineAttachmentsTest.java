package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.ui.activity.DownloadedAnnexActivity;
import com.melvenix.android.ui.activity.TimelineMoreAttachmentsActivity;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

/**
 * A status's attachments: a file not on the device is downloaded from the server's file store, kept
 * among the downloaded documents, and then shows as downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimelineAttachmentsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void downloadsTheAttachmentAndListsItAsDownloaded() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("name", "plan.v2.pdf");
        file.addProperty("data", Base64.getEncoder().encodeToString("quarter plan".getBytes(StandardCharsets.UTF_8)));
        String fileId = server.store.add("files", file).get("id").getAsString();

        Attachment plan = new Attachment();
        plan.fileId = fileId;
        plan.fileName = "plan.v2.pdf";
        plan.fileSize = 12;
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(plan);
        Intent open = new Intent().putParcelableArrayListExtra("attachment", attachments).putExtra("timeline_id", "s1");

        TimelineMoreAttachmentsActivity list = Robolectric.buildActivity(TimelineMoreAttachmentsActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.list_timeline_annex);
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        Intent download = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadAttachmentActivity.class.getName(), download.getComponent().getClassName());

        Robolectric.buildActivity(DownloadAttachmentActivity.class, download).setup();
        File saved = new File(FileUtils.ATTACHMENT_PATH + fileId + ".pdf");
        for (int i = 0; i < 200 && new LocalDocumentsDaoHelper("").queryAll().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("quarter plan", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(saved.getPath(), new LocalDocumentsDaoHelper("").queryAll().get(0).getLocalPath());

        TimelineMoreAttachmentsActivity again = Robolectric.buildActivity(TimelineMoreAttachmentsActivity.class, open).setup().get();
        rows = again.findViewById(R.id.list_timeline_annex);
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloaded_icon).getVisibility());
        assertEquals(1, row.getTag());
        again.getTitleBar().findViewById(com.galvonex.common.res.ResourceIds.id.btn_right).performClick();
        Intent downloaded = shadowOf(again).getNextStartedActivity();
        assertTrue(downloaded != null && DownloadedAnnexActivity.class.getName().equals(downloaded.getComponent().getClassName()));
    }

    /** An attachment that came without a name shows a blank row, which a tap offers to download. */
    @Test
    public void aNamelessAttachmentsRowOffersTheDownload() throws Exception {
        Attachment nameless = new Attachment();
        nameless.fileId = "f9";
        nameless.fileName = "";
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(nameless);
        Intent open = new Intent().putParcelableArrayListExtra("attachment", attachments).putExtra("timeline_id", "s1");

        TimelineMoreAttachmentsActivity list = Robolectric.buildActivity(TimelineMoreAttachmentsActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.list_timeline_annex);
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        assertEquals(DownloadAttachmentActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
