package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.galvonex.filemanager.FileManager;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.ui.FileExplorerActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * File manager: the chat's file explorer goes into a folder, chooses files up to the
 * config's count and hands them back as FileItems.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

    private static File write(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    @Test
    public void chosenFilesComeBackUpToTheCount() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        File plan = write(docs, "plan.pdf");
        write(docs, "report.doc");
        write(docs, "sheet.xls");

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        FEConfig config = new FEConfig();
        config.setMaxSelectCount(1);
        FileManager.openFileExplorer(chat, 105, config);
        Intent started = shadowOf(chat).getNextStartedActivity();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, started).setup().get();
        ListView list = explorer.findViewById(R.id.lv_fe_files);

        int docsRow = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Docs/".equals(list.getAdapter().getItem(i))) {
                docsRow = i;
            }
        }
        shadowOf(list).performItemClick(docsRow);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        explorer.findViewById(R.id.tv_fe_send).performClick();

        List<FileItem> items = shadowOf(explorer).getResultIntent().getParcelableArrayListExtra("extra_select_data");
        assertEquals(1, items.size());
        assertEquals(plan.getAbsolutePath(), items.get(0).getFilePath());
    }
}
