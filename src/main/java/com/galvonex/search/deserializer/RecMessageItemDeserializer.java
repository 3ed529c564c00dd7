/*
 * Gson deserializer that builds a RecMessageItem from a JSON object one field at a time. msgId and
 * fromUserId are read without a guard. Other top-level fields are read only when
 * JsonValueUtils.isValueNotNull passes, otherwise they keep the new object's defaults. An optional
 * param object is kept as raw JSON and also has a few fields unpacked.
 */
package com.galvonex.search.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.lang.reflect.Type;

public class RecMessageItemDeserializer implements JsonDeserializer<RecMessageItem> {

    @Override
    public RecMessageItem deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        RecMessageItem messageItem = new RecMessageItem();
        // Gson throws if the element is not a JSON object.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // No guard: a missing msgId makes get return null and fail, and a JSON null cannot be read
        // as a string.
        messageItem.msgId = jsonObject.get("msgId").getAsString();
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "clientMsgId")) {
            messageItem.clientMsgId = jsonObject.get("clientMsgId").getAsString();
        }

        messageItem.fromUserId = jsonObject.get("fromUserId").getAsString();
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "nickname")) {
            messageItem.nickname = jsonObject.get("nickname").getAsString();
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "sendTime")) {
            messageItem.sendTime = jsonObject.get("sendTime").getAsString();
        }
        // Unlike the other optional fields, content falls back to "" instead of staying unset.
        messageItem.content = com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "content") ?
                jsonObject.get("content").getAsString() :
                "";
        // The numeric fields must hold values Gson can read as int.
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "msgLen")) {
            messageItem.msgLen = jsonObject.get("msgLen").getAsInt();
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "msgType")) {
            messageItem.msgType = jsonObject.get("msgType").getAsInt();
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "status")) {
            messageItem.status = jsonObject.get("status").getAsInt();
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "direction")) {
            messageItem.direction = jsonObject.get("direction").getAsInt();
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "sourceMsgId")) {
            messageItem.sourceMsgId = jsonObject.get("sourceMsgId").getAsString();
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "fromClientId")) {
            messageItem.fromClientId = jsonObject.get("fromClientId").getAsString();
        }
        // paramJson keeps the whole param text for later use, while the lines below copy selected
        // fields from it.
        if (jsonObject.has("param") && !jsonObject.get("param").isJsonNull()) {
            messageItem.paramJson = jsonObject.get("param").toString();
            JsonObject paramObj = jsonObject.getAsJsonObject("param");
            // These fields are checked with has() only, so when present they must be non-null
            // values of the read type.
            if (paramObj.has("notifyDesc")) {
                messageItem.notifyDesc = paramObj.get("notifyDesc").getAsString();
            }
            if (paramObj.has("notifyType")) {
                messageItem.notifyType = paramObj.get("notifyType").getAsInt();
            }
            if (paramObj.has("important")) {
                messageItem.important = paramObj.get("important").getAsBoolean();
            }
            // bgType defaults to "0" only when param exists; without param it stays unset.
            messageItem.bgType = paramObj.has("bgType")?paramObj.get("bgType").getAsString():"0";
        }
        return messageItem;
    }

}
