package com.galvonex.im.chat.entity.voice;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MsgParams;

import org.json.JSONObject;

/**
 * A voice message: the recorded file and, once recognised, its text.
 */
public class VoiceMsgEntity extends FileMsgEntity {
    public String recognizedText;

    public VoiceMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    protected void onParam(JSONObject param) {
        recognizedText = MsgParams.string(param, "recognizedText");
    }
}
