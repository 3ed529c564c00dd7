package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileOpenUtils;
import com.melvenix.android.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one attachment (extra "attachment") from the server's file store into the attachment
 * folder as its file id plus its name's extension, keeps it among the downloaded documents and
 * opens it.
 */
public class DownloadAttachmentActivity extends SwipeBackActivity {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Attachment attachment;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download_attachment);
        initTitleBar(this);
        attachment = getIntent().getParcelableExtra("attachment");
        ((TextView) findViewById(R.id.download_attachment_name)).setText(attachment.getFileName());
        stateView = findViewById(R.id.download_attachment_state);
        stateView.setText(R.string.core_attachment_downloading);
        final File target = new File(FileUtils.ATTACHMENT_PATH + fileNameOnDisk(attachment));
        final String url = YzjRemoteUrlAssembler.buildDownloadUrl(attachment.getFileId(), null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(url, target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finished(done, target);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.core_attachment_downloading);
    }

    /** "42.pdf" for file id 42 named "plan.v2.pdf"; the id alone without an extension. */
    static String fileNameOnDisk(Attachment attachment) {
        String name = attachment.getFileName();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return attachment.getFileId() + (dot != -1 ? name.substring(dot) : "");
    }

    private static boolean download(String url, File target) {
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }

    private void finished(boolean done, File target) {
        if (isFinishing()) {
            return;
        }
        if (!done) {
            stateView.setText(R.string.core_attachment_download_failed);
            return;
        }
        stateView.setText(R.string.core_attachment_downloaded);
        attachment.localPath = target.getPath();
        new LocalDocumentsDaoHelper("").bulkInsert(attachment);
        new FileOpenUtils().openFile(attachment.getFileName(), target, this);
    }
}
