/*
 * Server stand-in, part meeting: file sharing in a meeting channel (a kept file is converted to
 * pages, shared, paged through and ended), the live room's close, and the voice meetings started
 * from a chat.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class MeetingHandlers {

    private MeetingHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        String share = "/openapi/client/v1/meeting/api/shareFile/";
        // Converts a kept file for sharing: its pages are the file itself (the stand-in renders none).
        server.route(share + "convert.json", call -> {
            JsonObject file = file(store, call.require("shareFileId"));
            JsonObject conversion = new JsonObject();
            conversion.addProperty("channelId", call.require("channelId"));
            conversion.addProperty("shareFileId", file.get("id").getAsString());
            conversion.addProperty("fileType", call.param("fileType"));
            JsonArray pages = new JsonArray();
            pages.add(server.url() + "/docrest/file/downloadfile/" + file.get("id").getAsString());
            conversion.add("pageList", pages);
            store.add("shareConversions", conversion);
            return null;
        });
        server.route(share + "cancelConvert.json", call -> {
            JsonObject conversion = conversion(store, call.require("channelId"), call.require("shareFileId"));
            store.list("shareConversions").remove(conversion);
            return null;
        });
        // Starts sharing a converted file in the channel, at its first page.
        server.route(share + "start.json", call -> {
            String channelId = call.require("channelId");
            JsonObject conversion = conversion(store, channelId, call.require("shareFileId"));
            JsonObject current = store.find("shares", "channelId", channelId);
            if (current != null) {
                throw new StubServer.Refused(409, "a file is already shared in this channel");
            }
            JsonObject info = new JsonObject();
            info.addProperty("channelId", channelId);
            info.addProperty("shareFileId", conversion.get("shareFileId").getAsString());
            JsonObject sharer = store.personOfToken(call.headers.get("opentoken"));
            info.addProperty("shareUserId", sharer == null ? "" : sharer.get("id").getAsString());
            info.add("pageList", conversion.get("pageList").deepCopy());
            info.addProperty("currentPageIndex", 0);
            info.addProperty("updateTime", System.currentTimeMillis());
            store.add("shares", info);
            return withoutId(info, true);
        });
        // The shared file's page and, with showImageList 1, its pages.
        server.route(share + "getFilePageAndIndex.json", call -> withoutId(shared(store, call.require("channelId")),
                "1".equals(call.param("showImageList"))));
        // Turns the page; a change older than the last one kept is ignored.
        server.route(share + "setCurrentPageIndex.json", call -> {
            JsonObject info = shared(store, call.require("channelId"));
            int index = Integer.parseInt(call.require("currentPageIndex"));
            if (index < 0 || index >= info.getAsJsonArray("pageList").size()) {
                throw new StubServer.Refused(400, "no such page");
            }
            long time = Long.parseLong(call.require("updateTime"));
            synchronized (store) {
                if (time >= info.get("updateTime").getAsLong()) {
                    info.addProperty("currentPageIndex", index);
                    info.addProperty("updateTime", time);
                }
            }
            return null;
        });
        server.route(share + "end.json", call -> {
            store.list("shares").remove(shared(store, call.require("channelId")));
            return null;
        });
        // Closes the signed-in person's open live rooms.
        server.route("/openapi/client/v1/livestream/api/user/closeRoom", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            for (JsonObject room : store.where("liveRooms", r -> r.get("hostId").getAsString()
                    .equals(person.get("id").getAsString()))) {
                synchronized (store) {
                    room.addProperty("status", "closed");
                }
            }
            return null;
        });
        // A voice meeting started from a chat, kept with its state.
        server.route("/meeting-proxy/ecLite/convers/voiceMeeting/start.action", call -> {
            JsonObject meeting = new JsonObject();
            String meetingId = call.param("meetingId");
            meeting.addProperty("meetingId", meetingId == null || meetingId.isEmpty()
                    ? UUID.randomUUID().toString() : meetingId);
            for (String field : new String[]{"manageId", "participantIds", "meetingUrl", "title", "joinType", "almId"}) {
                meeting.addProperty(field, call.param(field));
            }
            meeting.addProperty("state", "started");
            meeting.addProperty("startTime", System.currentTimeMillis());
            store.add("voiceMeetings", meeting);
            return meeting;
        });
        server.route("/meeting-proxy/ecLite/convers/voiceMeeting/getState.action", call -> {
            return store.get("voiceMeetings", "meetingId", call.require("meetingId"), "no such meeting");
        });
    }

    private static JsonObject file(Store store, String id) throws StubServer.Refused {
        return store.get("files", "id", id, "no such file");
    }

    private static JsonObject conversion(Store store, String channelId, String fileId) throws StubServer.Refused {
        for (JsonObject c : store.where("shareConversions", c -> c.get("channelId").getAsString().equals(channelId))) {
            if (c.get("shareFileId").getAsString().equals(fileId)) {
                return c;
            }
        }
        throw new StubServer.Refused(404, "file not converted for this channel");
    }

    private static JsonObject shared(Store store, String channelId) throws StubServer.Refused {
        return store.get("shares", "channelId", channelId, "nothing shared in this channel");
    }

    private static JsonObject withoutId(JsonObject info, boolean pages) {
        JsonObject out = info.deepCopy();
        out.remove("id");
        if (!pages) {
            out.remove("pageList");
        }
        return out;
    }
}
