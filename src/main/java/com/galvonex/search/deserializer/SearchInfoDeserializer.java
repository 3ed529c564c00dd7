/*
 * Gson deserializers for search results. parseSearchInfo fills a SearchInfo from guarded fields,
 * handing group, message and each messageList entry to the context, which uses the adapters
 * registered for Group, RecMessageItem and SearchMsgInfo. For some message types it attaches the
 * sender's PersonDetail from PersonCache. The nested SearchMsgInfoDeserializer does the same for
 * one message entry with its own highlights. Both return Object through a raw JsonDeserializer, so
 * callers rely on the registered type.
 */
package com.galvonex.search.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.PersonCache;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchMsgInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchInfoDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Delegates so parseSearchInfo can also be called directly with a typed result.
        return parseSearchInfo(jsonElement,type,jsonDeserializationContext);
    }
    public SearchInfo parseSearchInfo( JsonElement jsonElement,
                                       Type type,
                                       JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        SearchInfo searchInfo = new SearchInfo();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "group")) {
            searchInfo.group= (Group) jsonDeserializationContext.deserialize(jsonObject.get("group"),Group.class);
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "message")) {
            searchInfo.message= (RecMessageItem) jsonDeserializationContext.deserialize(jsonObject.get("message"),RecMessageItem.class);
            // Only msgType 8, 15 or 17 gets a person attached, looked up by fromUserId. A cache
            // miss leaves person unset.
            if (searchInfo.message!=null&&(searchInfo.message.msgType == 8 || searchInfo.message.msgType == 15|| searchInfo.message.msgType == 17)) {
                PersonDetail detail = PersonCache.getInstance().getPersonDetail(searchInfo.message.fromUserId);
                if (detail != null) {
                    searchInfo.person = detail;
                }
            }
        }
        // Each highlight element is read as a string, so the array must hold only string values.
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "highlight")) {
            searchInfo.highlight =new ArrayList<>();
            JsonArray jsonArray = jsonObject.get("highlight").getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement ele = jsonArray.get(i);
                searchInfo.highlight.add(ele.getAsString());
            }
        }
        // messageNumFound and hasMore keep the SearchInfo defaults when the fields are absent or
        // null.
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "messageNumFound")) {
            searchInfo.messageNumFound =jsonObject.get("messageNumFound").getAsInt();
        }
        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "hasMore")) {
            searchInfo.hasMore =jsonObject.get("hasMore").getAsBoolean();
        }

        if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "messageList")) {
            JsonArray msgListArr = jsonObject.get("messageList").getAsJsonArray();
            if (!msgListArr.isJsonNull()) {

                // The list is created whenever messageList is present, so an empty JSON array
                // gives an empty list rather than null.
                searchInfo.messageList = new ArrayList<>();
                for (int i = 0; i < msgListArr.size(); i++) {
                    SearchMsgInfo msgInfo = (SearchMsgInfo)jsonDeserializationContext.deserialize(msgListArr.get(i),SearchMsgInfo.class);
                    // Entries the context returns as null are skipped, so the list holds only
                    // parsed messages.
                    if(msgInfo!=null)
                        searchInfo.messageList.add(msgInfo);
                }
            }
        }
        return searchInfo;
    }

    /**
     * Parses one messageList entry. Registered with Gson, it is what the context calls for
     * SearchMsgInfo above.
     */
    public static class SearchMsgInfoDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
          return parseSearchMsgInfo(jsonElement,type,jsonDeserializationContext);
        }
        public SearchMsgInfo parseSearchMsgInfo( JsonElement jsonElement,
                                        Type type,
                                        JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            SearchMsgInfo searchMsgInfo = new SearchMsgInfo();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "message")) {
                searchMsgInfo.message= (RecMessageItem) jsonDeserializationContext.deserialize(jsonObject.get("message"),RecMessageItem.class);
                // Unlike parseSearchInfo, only msgType 8 or 15 attaches a person here; 17 does
                // not.
                if (searchMsgInfo.message!=null&&(searchMsgInfo.message.msgType == 8 || searchMsgInfo.message.msgType == 15)) {
                    PersonDetail detail = PersonCache.getInstance().getPersonDetail(searchMsgInfo.message.fromUserId);
                    if (detail != null) {
                        searchMsgInfo.person = detail;
                    }
                }
            }
            // Replaces any previous highlight list with a new one holding the string values in
            // array order.
            if (com.galvonex.search.entity.JsonValueUtils.isValueNotNull(jsonObject, "highlight")) {
                searchMsgInfo.highlight =new ArrayList<>();
                JsonArray jsonArray = jsonObject.get("highlight").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement ele = jsonArray.get(i);
                    searchMsgInfo.highlight.add(ele.getAsString());
                }
            }

            return searchMsgInfo;
        }
    }

}
