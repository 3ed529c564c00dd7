package com.galvonex.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads url (a GET) into the file at savePath, replacing it; the result is that file. A
 * failed write fails the request and leaves no partial file.
 */
public class NormalDownloadRequest extends Request<File> {

    private final String savePath;

    public NormalDownloadRequest(String url, Response.ResponseCallback<File> callback, String savePath) {
        super(GET, url, callback);
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        if (!response.isSuccessful()) {
            return Response.error(new NetworkException(response.getStatusCode(), "HTTP " + response.getStatusCode()));
        }
        File file = new File(savePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return Response.error(new NetworkException(NetworkException.NO_CODE, "cannot create " + dir));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.getData());
        } catch (IOException e) {
            file.delete();
            return Response.error(new NetworkException(NetworkException.NO_CODE, e.getMessage()));
        }
        return Response.success(file);
    }

    @Override
    protected File parse(String data) throws ParseException {
        return new File(savePath);
    }
}
