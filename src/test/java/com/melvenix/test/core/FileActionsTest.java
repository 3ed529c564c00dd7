package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.domain.KdFileInfo;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The file preview's "more" button shows the file actions; "forward" opens the forwarding screen with the file,
 * "collect" keeps it in the user's collected files on the server, "to my computer" opens the chat with the desktop
 * helper with the file; with the cloud app among the user's apps, "to the cloud" opens it with the file. A third
 * party's file offers forward alone, to colleagues only.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileActionsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void forwardFromTheActionsSheetCarriesTheFile() {
        FilePreviewActivity screen = pick(R.string.webview_foward);

        Intent toForward = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), toForward.getComponent().getClassName());
        SendMessageItem shared = (SendMessageItem) toForward.getSerializableExtra("ShareMsg");
        assertEquals(8, shared.msgType);
        assertTrue(shared.param, shared.param.contains("\"file_id\":\"f-9\""));
    }

    @Test
    public void collectFromTheActionsSheetKeepsTheFileInTheUsersCollection() throws Exception {
        FilePreviewActivity screen = pick(R.string.titlebar_popupwinodw_item_sc);

        String collected = screen.getString(R.string.eas_file_collected);
        Calls.awaitAdvancing(() -> collected.equals(ShadowToast.getTextOfLatestToast()));
        JsonObject kept = server.store.find("stowedFiles", "fileId", "f-9");
        assertEquals("p1", kept.get("personId").getAsString());
    }

    @Test
    public void toMyComputerOpensTheDesktopHelpersChatWithTheFile() {
        FilePreviewActivity screen = pick(R.string.titlebar_popupwinodw_item_2pc);

        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586", chat.getStringExtra("userId"));
        assertEquals("f-9", ((KdFileInfo) ((List<?>) chat.getSerializableExtra("fileList")).get(0)).getFileId());
    }

    @Test
    public void toTheCloudOpensTheCloudAppWithTheFileWhenTheUserHasIt() {
        // the user's apps (as the workbench keeps them) include the cloud app
        PortalModel cloud = new PortalModel();
        cloud.setAppId("101091498");
        new PortalModelDao("").saveModel(cloud);
        pick(R.string.titlebar_popupwinodw_item_2kingdee);

        Intent page = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebParams params = (WebParams) page.getSerializableExtra("WebParams");
        assertEquals("101091498", params.getAppId());
        assertEquals("to=yzj_file&fileId=f-9", params.getUrlParams());
    }

    /** A file kept by a third party (its tpFileId) offers forward alone, and to colleagues only. */
    @Test
    public void aThirdPartysFileIsOnlyForwardedAndNotToOutsiders() {
        KdFileInfo file = new KdFileInfo("f-9", "plan.txt", "txt", 14, "2026-12-01");
        file.setTpFileId("tp-3");
        FilePreviewActivity screen = pick(file, R.string.webview_foward);
        assertEquals(1, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_other_grid)).getAdapter().getCount());

        Intent toForward = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), toForward.getComponent().getClassName());
        assertFalse(toForward.getBooleanExtra("intent_extra_extfriend", true));
        assertTrue(((SendMessageItem) toForward.getSerializableExtra("ShareMsg")).param.contains("\"file_id\":\"f-9\""));
    }

    /** The preview of plan.txt, its "more" button tapped and the sheet's action with that label picked. */
    private static FilePreviewActivity pick(int label) {
        return pick(new KdFileInfo("f-9", "plan.txt", "txt", 14, "2026-12-01"), label);
    }

    private static FilePreviewActivity pick(KdFileInfo file, int label) {
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class,
                new Intent().putExtra("previewfile", file)).setup().get();
        screen.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GridView actions = ShadowDialog.getLatestDialog().findViewById(R.id.share_other_grid);
        String text = screen.getString(label);
        int position = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (AppCenterTest.shows(actions.getAdapter().getView(i, null, actions), text)) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        shadowOf(actions).performItemClick(position);
        return screen;
    }
}
