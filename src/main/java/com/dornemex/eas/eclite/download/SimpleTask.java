/*
 * Downloads one cloud file by POSTing its file id and network id as JSON, then streams the
 * response body into the temporary path derived from the file info. Progress is published after
 * each chunk. doInBackground hands the task's parameter to downloadFileFromCloud. doCancleTask
 * sets a volatile flag that the copy loop checks before each write, so a cancel from another
 * thread takes effect at the next chunk. A missing entity, a non-200 status or any exception is
 * reported through publishError.
 */
package com.dornemex.eas.eclite.download;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class SimpleTask extends Task {

    private Context context;
    private String actionPath;
    /**
     * Volatile so that a cancel from another thread is seen by the download loop without locking.
     */
    private volatile boolean isStop = false;

    public SimpleTask(KdFileInfo object, String identify, String actionPath, Context context) {
        super(object, identify);
        this.actionPath = actionPath;
        this.context = context;
    }

    @Override
    protected void doCancleTask() {
        isStop = true;
    }

    @Override
    protected Object doInBackground(Object params) {
        // The parameter must be a KdFileInfo, or the cast fails here. The empty string returned
        // carries no result.
        downloadFileFromCloud((KdFileInfo) params);
        return "";
    }

    public void downloadFileFromCloud(KdFileInfo fileInfos) {
        ProgressData.ProgressDataBuilder builder = new ProgressData.ProgressDataBuilder();
        JSONObject jsonObject = new JSONObject();
        String path = AccountBusinessPacket.getKdFileTmpPath(fileInfos);
        String sendURL;
        if (AppConfig.host.startsWith("https://")) {
            sendURL = AppConfig.host + actionPath;
        } else {
            sendURL = "http://" + AppConfig.ip + actionPath;
        }
        HttpPost request = new HttpPost(sendURL);
        InputStream instream = null;
        FileOutputStream fos = null;
        try {
            request.addHeader("openToken",
                    HttpRemoter.openToken);
            request.setHeader("Content-Type", "application/json");
            // Requesting identity encoding keeps the body uncompressed, so the bytes read line up
            // with the content length used for progress.
            request.setHeader("Accept-Encoding", "identity");
            jsonObject.put("fileId", fileInfos.getFileId());
            jsonObject.put("networkId", UserPrefs.getNetworkId());
            StringEntity jsonBody = new StringEntity(jsonObject.toString(), "UTF-8");
            request.setEntity(jsonBody);
            HttpResponse httpResponse = HttpRemoter.getOpenRemoter().getHttpClient()
                    .execute(request);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity == null) {
                publishError("download faild!");
                return;
            }
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                publishError("download faild!");
                return;
            }
            // Any earlier file at the path is deleted and an empty one is created, so each
            // download starts from zero bytes. mkdirs creates any missing parent folders.
            File file = new File(path);
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            new File(path).createNewFile();
            instream = httpEntity.getContent();
            fos = new FileOutputStream(path);
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            // The length is -1 when the server sends none. The toast only warns, and the loop
            // still copies the body and reports progress against that length.
            long fileLength = httpEntity.getContentLength();
            if (0 >= fileLength) {
                ToastUtils.showMessage(context, "文件错误，无法下载");
            }
            long i = 0;
            // Reads up to 1 MiB per chunk, and i counts the bytes written so far. After chunks of
            // 1048576 and 500 bytes, progress reads 1049076 of the total.
            while ((count = instream.read(buffer)) != -1) {
                if (isStop) {
                    break;
                }
                judgeNeedPause();
                fos.write(buffer, 0, count);
                i += count;
                builder.set(Long.valueOf(i), Long.valueOf(fileLength));
                publishProgress(builder.create());
                // The 150 ms pause after each chunk spaces out progress events and slows the copy.
                Thread.sleep(150L);
            }
            fos.close();
            instream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file is removed before the error is published.
            if (new File(path).exists()) {
                new File(path).delete();
            }
            publishError("download faild!");
        } finally {
            // Each stream is closed in its own guarded block, so a failure closing one does not
            // skip the other.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
