/*
 * Builds the intent-detection call to the robot-assistant gateway, choosing the v3 or v2 path from
 * AssistantConfig.useV3Api() when it is constructed. The caller sets a sentence, a performed
 * button click, or both before sending, and getPureJSON writes whichever are set into one JSON
 * object. parse accepts either a multi-result body or a single-result body and always hands the
 * callback an SMultiVoiceModel.
 */
package com.galvonex.assistant.net;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SMultiVoiceModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.net.model.ServerClick;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Collections;

import org.json.JSONException;

public class SVoiceAssistantRequestV2 extends PureJSONRequest<SMultiVoiceModel> {
    private static final String INTENT_DETECT_V2 = "gateway/robot-assistant/v2/intentDetect";
    private static final String INTENT_DETECT_V3 = "gateway/robot-assistant/v3/intentDetect";

    private static final String KEY_BTN_CLICK = "buttonClick";
    private static final String KEY_SENTENCE = "sentence";

    /**
     * Holds the server form of the clicked button, converted from the UI ButtonClick in
     * setPerformBtnClick.
     */
    private ServerClick buttonClick;

    private String sentence;

    public SVoiceAssistantRequestV2(Response.ResponseCallback<SMultiVoiceModel> callBack) {
        super(UrlUtils.buildUrl(AssistantConfig.useV3Api() ? INTENT_DETECT_V3 : INTENT_DETECT_V2), callBack);
    }


    /** The robot gateway knows the user by the open token. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JsonObject jObj = new JsonObject();
        // Unset fields are left out of the body: with neither set the body is {}, and with only
        // sentence "hi" it is {"sentence":"hi"}.
        if (buttonClick != null) {
            JsonElement btnJObj = JsonUtils.getCommonGson().toJsonTree(buttonClick);
            jObj.add(KEY_BTN_CLICK, btnJObj);
        }

        if(sentence!=null) {
            jObj.addProperty(KEY_SENTENCE, sentence);
        }

        return jObj.toString();
    }

    @Override
    protected SMultiVoiceModel parse(String json) throws ParseException {
        Logger.d("SVoiceRequest", "返回结果为" + json);
        try {
            SMultiVoiceModel s = JsonUtils.getCommonGson().fromJson(json,SMultiVoiceModel.class);
            // If no data list was found, the body is read again as a single SVoiceModel. It is
            // kept only when it has a non-empty id, and it is then wrapped as a one-item list.
            if (s == null || DeviceUtils.isEmpty(s.getDataList())) {
                SVoiceModel m = JsonUtils.getCommonGson().fromJson(json, SVoiceModel.class);
                if (m != null && !TextUtils.isEmpty(m.getId())) {
                    s = new SMultiVoiceModel();
                    s.setDataList(Collections.singletonList(m));
                }
            }
            // A null model, which Gson returns for an empty body, becomes the network-error
            // response, so the callback never gets null; any exception from parsing turns into
            // ParseException.
            return s == null ? SMultiVoiceModel.newNetworkErrorResp() : s;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setPerformBtnClick(ButtonClick buttonClick) {
        this.buttonClick = ServerClick.getServerClick(buttonClick);
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }
}
