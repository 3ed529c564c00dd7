/*
 * Describes a multipart upload of files to a fixed log-collection endpoint, sending every path
 * under the part name "file" along with a single saveAs form field. The reply body is never read,
 * because parse always returns null, so a caller learns only whether the request succeeded.
 */
package com.galvonex.log;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XlogUploadFileRequest extends MultipartRequest<Void> {
    private List<String> mFilePaths = new ArrayList<>();
    private String saveAs;

    public XlogUploadFileRequest(Response.ResponseCallback<Void> callback) {
        super(1, "https://upload.example/logather/uploadFileV2", callback);
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> filePathMap = new HashMap<>();
        filePathMap.put("file", mFilePaths);
        return filePathMap;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("saveAs", saveAs);
        return params;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }

    /**
     * Keeps a reference to the caller's list instead of a copy, so later changes to that list
     * change what getFilePaths hands out.
     */
    public void setmFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }

    public void setSaveAs(String saveAs) {
        this.saveAs = saveAs;
    }
}
