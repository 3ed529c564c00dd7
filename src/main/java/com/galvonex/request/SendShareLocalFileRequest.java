package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads local files to the file service of the given host ("docrest/file/uploadfile"), filed
 * under a business type (avatar, group avatar, attendance, ...); the result is the stored files.
 */
public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {
    private List<String> filePaths;
    private String bizType;
    private boolean openFile;
    private String tag;

    public SendShareLocalFileRequest(Response.ResponseCallback<List<KdFileInfo>> callback, String host) {
        super(uploadUrl(host), callback);
    }

    private static String uploadUrl(String host) {
        String base = host == null ? "" : host;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/docrest/file/uploadfile";
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /** Whether anyone with the link may open the file, not only the people it is shared with. */
    public void setOpenFile(boolean openFile) {
        this.openFile = openFile;
    }

    /** A mark to find (and cancel) this upload by. */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        return filePaths == null ? null : Collections.singletonMap("upload", filePaths);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", bizType);
        params.put("isOpen", openFile ? "1" : "0");
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            List<KdFileInfo> files = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                files.add(new KdFileInfo(array.getJSONObject(i).toString()));
            }
            return files;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
