package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBasePacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file from a full address (outside the API, e.g. an update package) into the target
 * path, replacing it; a failed transfer leaves no partial file. The engine reports the bytes as
 * they arrive through onTransferred.
 */
public class HttpClientKDOutSideDowmLoadPacket extends GJHttpBasePacket {

    /** Told of each chunk written: bytes so far and the whole length (-1 when unknown). */
    public interface TransferListener {
        void onTransferred(long hasPass, long sum);
    }

    private final String address;
    private final String targetFilePath;
    private TransferListener transferListener;

    public HttpClientKDOutSideDowmLoadPacket(String address, String targetFilePath) {
        this.address = address;
        this.targetFilePath = targetFilePath;
        setRemoveNetworkType(true);
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    void setTransferListener(TransferListener listener) {
        transferListener = listener;
    }

    @Override
    protected String url() {
        return address;
    }

    @Override
    protected Request.Builder newRequest() {
        return new Request.Builder().url(url()).get();
    }

    @Override
    public void readResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty answer");
        }
        File target = new File(targetFilePath);
        long sum = body.contentLength();
        long hasPass = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                hasPass += read;
                if (transferListener != null) {
                    transferListener.onTransferred(hasPass, sum);
                }
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }
}
