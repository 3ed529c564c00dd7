/*
 * Server stand-in, part meeting: file sharing in a meeting channel (a kept file is converted to
 * pages, shared, paged through and ended), the live room's close, the voice meetings started
 * from a chat, the voice meeting channels (start, join, invite, quit, end, list), and the
 * allowance check before a meeting is created (the company's meeting minutes left; a member may
 * remind the admin to top up), and live reservations (reserve, look up, sign up, cancel; the
 * live room and statistics of one that has run).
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
        registerRooms(server);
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

        // Voice meeting channels: the creator starts one with invitees; members join and quit;
        // the creator ends it. A channel answers as the app's XVoiceGroup.
        String voice = "/openapi/client/v1/meeting/api/mobile/v2/";
        server.route(voice + "start.json", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject channel = new JsonObject();
            channel.addProperty("channelId", UUID.randomUUID().toString().replace("-", ""));
            channel.addProperty("callCreator", person.get("id").getAsString());
            channel.addProperty("title", call.param("title"));
            channel.addProperty("groupId", call.param("groupId"));
            channel.addProperty("createTime", System.currentTimeMillis());
            channel.addProperty("status", 1);
            JsonArray invitees = call.json.has("inviteeIds") && call.json.get("inviteeIds").isJsonArray()
                    ? call.json.getAsJsonArray("inviteeIds") : new JsonArray();
            // One invitee and no group: a one-to-one call.
            channel.addProperty("type", invitees.size() == 1 && empty(call.param("groupId")) ? 1 : 0);
            channel.add("invitees", invitees.deepCopy());
            JsonArray members = new JsonArray();
            members.add(person.get("id").getAsString());
            channel.add("members", members);
            store.add("voiceChannels", channel);
            return group(channel);
        });
        server.route(voice + "channelInfo.json", call -> group(channel(store, call)));
        server.route(voice + "join.json", call -> {
            JsonObject channel = channel(store, call);
            if (channel.get("status").getAsInt() != 1) {
                throw new StubServer.Refused(40402, "the meeting is over");
            }
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                if (!channel.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(id))) {
                    channel.getAsJsonArray("members").add(id);
                }
            }
            return group(channel);
        });
        server.route(voice + "invite.json", call -> {
            JsonObject channel = channel(store, call);
            synchronized (store) {
                if (call.json.has("userIds") && call.json.get("userIds").isJsonArray()) {
                    channel.getAsJsonArray("invitees").addAll(call.json.getAsJsonArray("userIds"));
                }
            }
            return "";
        });
        server.route(voice + "invitees.json", call -> {
            JsonObject ids = new JsonObject();
            ids.add("userIds", channel(store, call).getAsJsonArray("invitees").deepCopy());
            return ids;
        });
        server.route(voice + "quit.json", call -> {
            JsonObject channel = channel(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                channel.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(id));
            }
            return "";
        });
        server.route(voice + "end.json", call -> {
            JsonObject channel = channel(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            if (!channel.get("callCreator").getAsString().equals(id)) {
                throw new StubServer.Refused(403, "only the creator ends the meeting");
            }
            synchronized (store) {
                channel.addProperty("status", 0);
                channel.addProperty("duration", System.currentTimeMillis() - channel.get("createTime").getAsLong());
            }
            return new JsonObject();
        });
        server.route(voice + "hearbeat.json", call -> {
            JsonObject heart = new JsonObject();
            heart.addProperty("status", channel(store, call).get("status").getAsInt());
            return heart;
        });
        // The running meetings the caller is in or invited to.
        server.route(voice + "channelList.json", call -> {
            com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(
                    AccountHandlers.caller(store, call).get("id").getAsString());
            JsonArray list = new JsonArray();
            for (JsonObject channel : store.where("voiceChannels", c -> c.get("status").getAsInt() == 1
                    && (c.getAsJsonArray("members").contains(id) || c.getAsJsonArray("invitees").contains(id)))) {
                list.add(group(channel));
            }
            return list;
        });

        // The allowance check before a meeting is created ("tip": a member reminds the admin to
        // top up instead). Minutes left come from the company; under an hour a notice shows, at
        // none the meeting may not start and the admin gets the recharge page.
        for (String path : new String[]{"/openapi/client/v1/meeting/api/mobile/v2/checkAllowance.json",
                "/openapi/client/v1/livestream/api/user/checkAllowance"}) {
            server.route(path, call -> {
                JsonObject person = AccountHandlers.caller(store, call);
                if (Boolean.parseBoolean(call.param("tip"))) {
                    JsonObject tip = new JsonObject();
                    tip.addProperty("from", person.get("id").getAsString());
                    tip.addProperty("scene", call.param("scene"));
                    tip.addProperty("time", System.currentTimeMillis());
                    store.add("allowanceTips", tip);
                    return "";
                }
                int minutes = store.company().has("meetingMinutes") ? store.company().get("meetingMinutes").getAsInt() : 0;
                boolean admin = person.has("isAdmin") && person.get("isAdmin").getAsBoolean();
                JsonObject allowance = new JsonObject();
                allowance.addProperty("popup", minutes < 60);
                allowance.addProperty("allowStart", minutes > 0);
                allowance.addProperty("admin", admin);
                if (minutes < 60) {
                    allowance.addProperty("text", minutes > 0 ? "Your company has " + minutes + " meeting minutes left."
                            : "Your company's meeting minutes are used up.");
                }
                if (admin) {
                    allowance.addProperty("url", server.url() + "/recharge");
                }
                return allowance;
            });
        }

        // Live reservations. State: 0 reserved, 1 its live started (liveYzjId), 2 ended, 3 cancelled.
        String reservation = "/openapi/client/v1/livestream/api/reservation/";
        server.route(reservation + "create", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject r = new JsonObject();
            r.addProperty("reservationId", UUID.randomUUID().toString().replace("-", ""));
            r.addProperty("creatorUid", person.get("id").getAsString());
            r.addProperty("title", call.require("title"));
            r.addProperty("description", call.param("description"));
            r.addProperty("startTime", Long.parseLong(call.require("startTime")));
            r.addProperty("state", 0);
            r.add("signups", new JsonArray());
            store.add("reservations", r);
            return r.get("reservationId").getAsString();
        });
        // The reservation as the caller sees it: signed up or not, and as it is shared.
        server.route(reservation + "query", call -> {
            JsonObject r = reservation(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonObject wrap = r.deepCopy();
            wrap.remove("id");
            wrap.remove("signups");
            wrap.addProperty("signup", r.getAsJsonArray("signups").contains(new com.google.gson.JsonPrimitive(id)));
            JsonObject shared = new JsonObject();
            for (String field : new String[]{"reservationId", "title", "startTime"}) {
                shared.add(field, r.get(field));
            }
            wrap.add("videoReservation", shared);
            return wrap;
        });
        server.route(reservation + "signup", call -> {
            JsonObject r = reservation(store, call);
            com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(
                    AccountHandlers.caller(store, call).get("id").getAsString());
            synchronized (store) {
                if (!r.getAsJsonArray("signups").contains(id)) {
                    r.getAsJsonArray("signups").add(id);
                }
            }
            return r.get("reservationId").getAsString();
        });
        server.route(reservation + "cancel", call -> {
            JsonObject r = reservation(store, call);
            if (!r.get("creatorUid").getAsString().equals(AccountHandlers.caller(store, call).get("id").getAsString())) {
                throw new StubServer.Refused(403, "only the creator cancels the reservation");
            }
            if (r.get("state").getAsInt() != 0) {
                throw new StubServer.Refused(409, "the live has already started");
            }
            synchronized (store) {
                r.addProperty("state", 3);
            }
            return r.get("reservationId").getAsString();
        });
        server.route(reservation + "group", call -> {
            JsonObject r = reservation(store, call);
            if (r.get("state").getAsInt() != 1) {
                throw new StubServer.Refused(409, "the live has not started");
            }
            JsonObject group = new JsonObject();
            group.add("yzjRoomId", r.get("liveYzjId"));
            return group;
        });
        // What the reservation's live came to, from its room.
        server.route(reservation + "stat", call -> {
            JsonObject r = reservation(store, call);
            JsonObject room = r.has("liveYzjId") ? store.find("liveRooms", "yzjRoomId", r.get("liveYzjId").getAsString()) : null;
            if (r.get("state").getAsInt() != 2 || room == null) {
                throw new StubServer.Refused(409, "the live has not ended");
            }
            JsonObject stat = new JsonObject();
            stat.add("createTime", room.get("createTime"));
            stat.add("destroyTime", room.get("destroyTime"));
            stat.addProperty("totalNumber", room.has("viewers") ? room.getAsJsonArray("viewers").size() : 0);
            return stat;
        });
    }

    /**
     * The unified meeting rooms ("newroom"): a room is made for its creator with the invitees the
     * app sends (preEstablish), opened by the creator (establish) and joined by others; members
     * quit, the host may hand over, the host ends it (destroy). Status 0 made, 1 running, 2 over.
     */
    private static void registerRooms(StubServer server) {
        Store store = server.store;
        String room = "/gateway/livestream/api/newroom/";
        server.route(room + "preEstablish", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            String support = call.param("support");
            if (support == null || !java.util.Arrays.asList(support.split(",")).contains("1")) {
                throw new StubServer.Refused(400, "no supported media provider");
            }
            JsonObject r = new JsonObject();
            r.addProperty("roomId", UUID.randomUUID().toString().replace("-", ""));
            r.addProperty("meetingType", Integer.parseInt(call.require("meetingType")));
            r.addProperty("creatorUserId", person.get("id").getAsString());
            r.addProperty("hostUserId", person.get("id").getAsString());
            r.addProperty("title", person.get("name").getAsString());
            r.addProperty("groupId", call.param("groupId"));
            r.addProperty("createTime", System.currentTimeMillis());
            r.addProperty("status", 0);
            r.addProperty("mode", 0);
            JsonArray invitees = call.json.has("inviteeIds") && call.json.get("inviteeIds").isJsonArray()
                    ? call.json.getAsJsonArray("inviteeIds") : new JsonArray();
            r.add("invitees", invitees.deepCopy());
            r.add("members", new JsonArray());
            r.add("uids", new JsonObject());
            store.add("rooms", r);
            return roomModel(r, person);
        });
        server.route(room + "preJoin", call -> {
            JsonObject r = room(store, call);
            if (r.get("status").getAsInt() == 2) {
                throw new StubServer.Refused(40402, "the meeting is over");
            }
            return roomModel(r, AccountHandlers.caller(store, call));
        });
        server.route(room + "establish", call -> {
            JsonObject r = room(store, call);
            JsonObject person = AccountHandlers.caller(store, call);
            if (!r.get("creatorUserId").getAsString().equals(person.get("id").getAsString())) {
                throw new StubServer.Refused(403, "only the creator opens the meeting");
            }
            synchronized (store) {
                r.addProperty("status", 1);
                if (call.param("title") != null) {
                    r.addProperty("title", call.param("title"));
                }
            }
            return enter(store, r, person);
        });
        server.route(room + "join", call -> {
            JsonObject r = room(store, call);
            if (r.get("status").getAsInt() != 1) {
                throw new StubServer.Refused(40402, "the meeting is not running");
            }
            return enter(store, r, AccountHandlers.caller(store, call));
        });
        server.route(room + "roomStatus", call -> roomStatus(room(store, call)));
        // The running rooms the caller is in or invited to, newest first.
        server.route(room + "rooms", call -> {
            com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(
                    AccountHandlers.caller(store, call).get("id").getAsString());
            JsonArray list = new JsonArray();
            for (JsonObject r : store.where("rooms", r -> r.get("status").getAsInt() == 1
                    && (r.getAsJsonArray("members").contains(id) || r.getAsJsonArray("invitees").contains(id)))) {
                JsonObject item = new JsonObject();
                item.add("id", r.get("roomId"));
                for (String field : new String[]{"title", "meetingType", "creatorUserId"}) {
                    item.add(field, r.get(field));
                }
                item.addProperty("userCount", r.getAsJsonArray("members").size());
                item.addProperty("duration", (System.currentTimeMillis() - r.get("createTime").getAsLong()) / 1000);
                list.add(item);
            }
            JsonArray newest = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                newest.add(list.get(i));
            }
            return newest;
        });
        server.route(room + "heartbeat", call -> state(room(store, call)));
        // Who is in the room, and the invitees who are not, a page at a time after lastId.
        server.route(room + "joinUsers", call -> users(store, room(store, call), call, true));
        server.route(room + "unjoinUsers", call -> users(store, room(store, call), call, false));
        server.route(room + "quit", call -> {
            JsonObject r = room(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                r.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(id));
                String newHost = call.param("newHostId");
                if (newHost != null && id.equals(r.get("hostUserId").getAsString())) {
                    r.addProperty("hostUserId", newHost);
                }
            }
            return "";
        });
        server.route(room + "destroy", call -> {
            JsonObject r = room(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            if (!id.equals(r.get("hostUserId").getAsString())) {
                throw new StubServer.Refused(403, "only the host ends the meeting");
            }
            synchronized (store) {
                r.addProperty("status", 2);
                r.addProperty("duration", System.currentTimeMillis() - r.get("createTime").getAsLong());
            }
            JsonObject ended = new JsonObject();
            ended.add("duration", r.get("duration"));
            return ended;
        });
    }

    private static JsonObject room(Store store, StubServer.Call call) throws StubServer.Refused {
        return store.get("rooms", "roomId", call.require("id"), "no such meeting");
    }

    private static JsonObject users(Store store, JsonObject r, StubServer.Call call, boolean joined) {
        JsonArray ids = new JsonArray();
        for (com.google.gson.JsonElement id : r.getAsJsonArray(joined ? "members" : "invitees")) {
            if (joined || !r.getAsJsonArray("members").contains(id)) {
                ids.add(id);
            }
        }
        String lastId = call.param("lastId");
        int size = call.param("size") == null ? Integer.MAX_VALUE : Integer.parseInt(call.param("size"));
        boolean after = lastId == null;
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement id : ids) {
            if (after && list.size() < size) {
                JsonObject person = store.find("persons", "id", id.getAsString());
                JsonObject user = new JsonObject();
                user.add("userId", id);
                user.add("id", id);
                user.addProperty("name", person == null ? id.getAsString() : person.get("name").getAsString());
                user.addProperty("status", joined ? 1 : 0);
                if (joined) {
                    synchronized (r) {
                        user.addProperty("uid", uid(r, id.getAsString()));
                    }
                    user.addProperty("mikeStatus", 1);
                }
                list.add(user);
            }
            after = after || id.getAsString().equals(lastId);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", ids.size());
        return page;
    }

    /** The caller's uid in the room's media channel, given on first sight. */
    private static String uid(JsonObject room, String personId) {
        JsonObject uids = room.getAsJsonObject("uids");
        if (!uids.has(personId)) {
            uids.addProperty(personId, String.valueOf(1000 + uids.size()));
        }
        return uids.get(personId).getAsString();
    }

    /** The room as the app's MeetingCtoModel, for the person who asks. */
    private static JsonObject roomModel(JsonObject r, JsonObject person) {
        JsonObject m = new JsonObject();
        String roomId = r.get("roomId").getAsString();
        m.addProperty("id", roomId);
        for (String field : new String[]{"meetingType", "creatorUserId", "hostUserId", "title", "createTime", "status", "mode"}) {
            m.add(field, r.get(field));
        }
        JsonObject sdk = new JsonObject();
        sdk.addProperty("providerType", 1);
        sdk.addProperty("appId", "stand-in");
        sdk.addProperty("providerRoomId", roomId);
        m.add("sdk", sdk);
        String personId = person.get("id").getAsString();
        JsonObject token = new JsonObject();
        token.addProperty("value", roomId + ":" + personId);
        m.add("sdkToken", token);
        JsonObject user = new JsonObject();
        synchronized (r) {
            user.addProperty("uid", uid(r, personId));
        }
        user.addProperty("userId", personId);
        user.addProperty("userType", personId.equals(r.get("hostUserId").getAsString()) ? 1 : 0);
        m.add("userInfo", user);
        for (String screen : new String[]{"largeScreen", "smallScreen"}) {
            JsonObject size = new JsonObject();
            size.addProperty("width", screen.startsWith("large") ? 640 : 320);
            size.addProperty("height", screen.startsWith("large") ? 360 : 180);
            m.add(screen, size);
        }
        return m;
    }

    private static JsonObject enter(Store store, JsonObject r, JsonObject person) {
        com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(person.get("id").getAsString());
        synchronized (store) {
            if (!r.getAsJsonArray("members").contains(id)) {
                r.getAsJsonArray("members").add(id);
            }
        }
        JsonObject joined = new JsonObject();
        joined.add("meetingState", state(r));
        joined.addProperty("total", r.getAsJsonArray("members").size());
        return joined;
    }

    private static JsonObject state(JsonObject r) {
        JsonObject s = new JsonObject();
        s.add("hostId", r.get("hostUserId"));
        s.add("title", r.get("title"));
        s.add("mode", r.get("mode"));
        s.add("meetingStatus", r.get("status"));
        s.addProperty("total", r.getAsJsonArray("members").size());
        s.addProperty("duration", System.currentTimeMillis() - r.get("createTime").getAsLong());
        return s;
    }

    private static JsonObject roomStatus(JsonObject r) {
        JsonObject s = new JsonObject();
        s.add("status", r.get("status"));
        s.add("meetingType", r.get("meetingType"));
        s.add("creatorUserId", r.get("creatorUserId"));
        s.add("userIds", r.getAsJsonArray("members").deepCopy());
        s.add("meetingState", state(r));
        return s;
    }

    private static JsonObject reservation(Store store, StubServer.Call call) throws StubServer.Refused {
        return store.get("reservations", "reservationId", call.require("reservationId"), "no such reservation");
    }

    private static JsonObject channel(Store store, StubServer.Call call) throws StubServer.Refused {
        return store.get("voiceChannels", "channelId", call.require("channelId"), "no such meeting");
    }

    /** A channel as the app reads it: its members counted, how long it has run. */
    private static JsonObject group(JsonObject channel) {
        JsonObject group = channel.deepCopy();
        group.remove("id");
        group.remove("members");
        group.remove("invitees");
        group.addProperty("userCnt", channel.getAsJsonArray("members").size());
        if (channel.get("status").getAsInt() == 1) {
            group.addProperty("duration", System.currentTimeMillis() - channel.get("createTime").getAsLong());
        }
        return group;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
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
