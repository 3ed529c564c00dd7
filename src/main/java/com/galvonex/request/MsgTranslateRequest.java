package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Translates a message's text ("im/message/translate"); the answer's data is the translated text. */
public class MsgTranslateRequest extends PureJSONRequest<String> {

    private final String arg;

    public MsgTranslateRequest(String arg, Response.ResponseCallback<String> callback) {
        super(POST, "im/message/translate", callback);
        this.arg = arg;
    }

    /** The body of a translation: the text, its language (null: detect it) and the language wanted ("zh", "en"). */
    public static String genArg(String content, String from, String to) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.putOpt("from", from);
            json.put("to", to);
        } catch (JSONException e) {
            // only non-finite numbers are refused; there are none
        }
        return json.toString();
    }

    @Override
    public String getPureJSON() {
        return arg;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
