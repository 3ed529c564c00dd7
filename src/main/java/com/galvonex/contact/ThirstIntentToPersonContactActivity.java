package com.galvonex.contact;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.MixedConfig;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Takes a file that is shared into the app (ACTION_SEND, the file's Uri as the data): uploads it,
 * then opens the contact and chat picker that forwards it as a file message.
 */
public class ThirstIntentToPersonContactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        File file = uri != null ? localFile(uri) : null;
        if (file == null) {
            fail();
            return;
        }
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> files) {
                if (files == null || files.isEmpty()) {
                    fail();
                    return;
                }
                ActivityNavigator.forwardFile(ThirstIntentToPersonContactActivity.this, files.get(0), false, false);
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                fail();
            }
        }, MixCloudManager.getInstance().getCloudInfo(MixedConfig.isMixed(), "xuntong"));
        request.setFilePaths(Collections.singletonList(file.getAbsolutePath()));
        request.setBizType("xuntong");
        NetworkClient.getInstance().send(request);
    }

    /** The shared file on disk: the path of a file Uri, else a copy of the content in the cache. */
    private File localFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment() == null ? "shared" : new File(uri.getLastPathSegment()).getName();
        File copy = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void fail() {
        Toast.makeText(this, R.string.share_file_upload_failed, Toast.LENGTH_SHORT).show();
        finish();
    }
}
