package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes cloud files of files kept by another service ("docrest/file/gen"): each is named by that
 * service's file id; the answer lists the files made.
 */
public class GenKdFileRequest extends PureJSONRequest<List<KdFileInfo>> {

    private final List<KdFileInfo> files = new ArrayList<>();
    private final boolean needOpenToken;

    public GenKdFileRequest(Response.ResponseCallback<List<KdFileInfo>> callback, boolean needOpenToken) {
        super(POST, "docrest/file/gen", callback);
        this.needOpenToken = needOpenToken;
    }

    public void addFileInfo(KdFileInfo info) {
        if (info != null) {
            files.add(info);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray list = new JSONArray();
        for (KdFileInfo info : files) {
            JSONObject item = new JSONObject();
            item.put("tpFileId", info.getTpFileId());
            item.put("fileName", info.getFileName());
            item.put("fileExt", info.getFileExt());
            item.put("length", info.getFileLength());
            list.put(item);
        }
        return new JSONObject().put("files", list).toString();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return needOpenToken;
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        List<KdFileInfo> result = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(data);
            for (int i = 0; i < list.length(); i++) {
                result.add(new KdFileInfo(list.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
