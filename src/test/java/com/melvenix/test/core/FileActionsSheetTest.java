package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.dailog.FileShareDialog;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A1.40: "more" on a file's preview opens the file actions; sending to the PC opens that chat with the file. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsSheetTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendToPcOpensTheChatWithTheFile() throws Exception {
        server = StubServer.startForApp();
        Calls.signIn("13800000001", "ada-pass-1");
        KdFileInfo file = new KdFileInfo("f-9", "plan.txt", "txt", 14, "2026-12-01");
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class,
                new Intent().putExtra("previewfile", file)).setup().get();
        screen.getTitleBar().findViewById(com.galvonex.common.res.ResourceIds.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof FileShareDialog);
        GridView grid = sheet.findViewById(R.id.share_other_grid);
        int pc = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareOtherDialog.Item) grid.getAdapter().getItem(i)).textRes == R.string.titlebar_popupwinodw_item_2pc) {
                pc = i;
            }
        }
        grid.performItemClick(null, pc, pc);

        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        List<KdFileInfo> sent = (List<KdFileInfo>) chat.getSerializableExtra("fileList");
        assertEquals("f-9", sent.get(0).getFileId());
    }
}
