/*
 * Server stand-in: file sharing in a meeting channel (a kept file is converted to
 * pages, shared, paged through and ended), the live room's close, the voice meetings started
 * from a chat, the voice meeting channels (start, join, invite, quit, end, list), and the
 * allowance check before a meeting is created (the company's meeting minutes left; a member may
 * remind the admin to top up), and live reservations (reserve, look up, sign up, cancel; the
 * live room and statistics of one that has run), and the groups a live room is linked to.
 * "/jdai/rt_asr" is a plain stand-in for the outside speech recognition service of the meeting's
 * subtitles: it answers that nothing was recognized in the audio posted, and recognizes nothing.
 * A room's commands that the app reads (a member joins, leaves, is muted, goes on or off the mike,
 * a file share starts or stops, the host changes) reach the room's other members over their IM
 * link ("meeting" commands), and a running room's invitees whose phone registered the app's own
 * push channel get its push there ("push" commands), as do a voice channel's invitees; a room's end
 * mutes the ring of those invitees not in it.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

final class MeetingHandlers {

    private MeetingHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        registerRooms(server);
        registerPhoneConferences(server);
        registerLiveRooms(server);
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
        // the creator ends it. A channel answers as the app's XVoiceGroup, its creator in the signal
        // account form the app compares with its own account (person id + "_ext").
        String voice = "/openapi/client/v1/meeting/api/mobile/v2/";
        server.route(voice + "start.json", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject channel = new JsonObject();
            channel.addProperty("channelId", UUID.randomUUID().toString().replace("-", ""));
            channel.addProperty("callCreator", person.get("id").getAsString() + "_ext");
            channel.addProperty("title", call.param("title"));
            channel.addProperty("groupId", call.param("groupId"));
            channel.addProperty("createTime", System.currentTimeMillis());
            channel.addProperty("status", 1);
            JsonArray invitees = call.json.has("inviteeIds") && call.json.get("inviteeIds").isJsonArray()
                    ? call.json.getAsJsonArray("inviteeIds") : new JsonArray();
            // One invitee and no group: a one-to-one call.
            channel.addProperty("type", invitees.size() == 1 && empty(call.param("groupId")) ? 1 : 0);
            channel.add("invitees", invitees.deepCopy());
            // the company's shorthand (minutes) service records its voice meetings too
            if (store.company().has("shortHandUrl")) {
                channel.addProperty("shortHandSwitch", true);
            }
            JsonArray members = new JsonArray();
            members.add(person.get("id").getAsString());
            channel.add("members", members);
            store.add("voiceChannels", channel);
            pushed(server, invitees, "voicecall", channel.get("channelId").getAsString(), person.get("name").getAsString() + " calls you");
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
        // Reminds the invitees not in the channel by message or by phone; each list keeps who was
        // reminded, and the answer is that list (the app reads the reply as text, and fails on none).
        String mobile = "/openapi/client/v1/meeting/api/mobile/";
        for (String kind : new String[]{"", "phone/"}) {
            String kept = kind.isEmpty() ? "remindedIds" : "phoneRemindedIds";
            server.route(mobile + kind + "remind.json", call -> {
                JsonObject channel = channel(store, call);
                synchronized (store) {
                    JsonArray reminded = channel.has(kept) ? channel.getAsJsonArray(kept) : new JsonArray();
                    for (com.google.gson.JsonElement id : channel.getAsJsonArray("invitees")) {
                        if (!channel.getAsJsonArray("members").contains(id) && !reminded.contains(id)) {
                            reminded.add(id);
                        }
                    }
                    channel.add(kept, reminded);
                    return reminded.deepCopy();
                }
            });
            server.route(mobile + kind + "listReminds.json", call -> {
                JsonObject channel = channel(store, call);
                return channel.has(kept) ? channel.getAsJsonArray(kept).deepCopy() : new JsonArray();
            });
        }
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
            if (!channel.get("callCreator").getAsString().equals(id + "_ext")) {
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

        // The user ids of the persons of a page's meeting by their open ids (comma-separated in "id");
        // an open id no person has is refused.
        server.route("/openaccess/person/queryWbUserIds", call -> {
            AccountHandlers.caller(store, call);
            JsonArray ids = new JsonArray();
            for (String openId : call.require("id").split(",")) {
                JsonObject person = store.find("persons", "id", openId);
                if (person == null) {
                    throw new StubServer.Refused(404, "no person of open id " + openId);
                }
                ids.add(person.get("id").getAsString());
            }
            return ids;
        });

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
        // The reservation's live room, to enter: its creator asking first opens it (the reserved
        // live starts); others get it once it runs.
        server.route(reservation + "group", call -> {
            JsonObject r = reservation(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                if (r.get("state").getAsInt() == 0 && id.equals(r.get("creatorUid").getAsString())) {
                    r.addProperty("liveYzjId", openLiveRoom(store, id, null, new JsonArray()).get("yzjRoomId").getAsString());
                    r.addProperty("state", 1);
                }
            }
            if (r.get("state").getAsInt() != 1) {
                throw new StubServer.Refused(409, "the live has not started");
            }
            return liveModel(store.find("liveRooms", "yzjRoomId", r.get("liveYzjId").getAsString()), id);
        });
        // What the reservation's live came to, from its room (asked by the live's id).
        server.route(reservation + "stat", call -> {
            JsonObject r = store.get("reservations", "liveYzjId", call.require("liveYzjId"), "no such reservation");
            JsonObject room = store.find("liveRooms", "yzjRoomId", r.get("liveYzjId").getAsString());
            if (r.get("state").getAsInt() != 2 || room == null) {
                throw new StubServer.Refused(409, "the live has not ended");
            }
            JsonObject stat = new JsonObject();
            stat.add("createTime", room.get("createTime"));
            stat.add("destroyTime", room.get("destroyTime"));
            stat.addProperty("totalNumber", room.has("viewers") ? room.getAsJsonArray("viewers").size() : 0);
            return stat;
        });
        // A plain stand-in for the outside speech recognition service that a video meeting's
        // subtitles post the speaker's audio to (RecognizeHelper): it recognizes nothing, and
        // answers each upload as heard silent, one result of no text over the audio's length
        // (16-bit samples at the rate and channels of its Property header).
        server.route("/jdai/rt_asr", call -> {
            JsonObject encode = JsonParser.parseString(call.headers.getOrDefault("property", "{}")).getAsJsonObject()
                    .getAsJsonObject("encode");
            int rate = encode == null ? 16000 : encode.get("sample_rate").getAsInt();
            int channels = encode == null ? 1 : encode.get("channel").getAsInt();
            JsonObject silence = new JsonObject();
            silence.addProperty("text", "");
            silence.addProperty("start_time", 0);
            silence.addProperty("end_time", call.body.length * 1000L / (2L * rate * channels));
            JsonArray content = new JsonArray();
            content.add(silence);
            JsonObject result = new JsonObject();
            result.addProperty("request_id", call.headers.get("request-id"));
            result.addProperty("index", Integer.parseInt(call.headers.getOrDefault("sequence-id", "-1")));
            result.add("content", content);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "10000");
            answer.addProperty("msg", "success");
            answer.add("result", result);
            return plain(answer);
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
            // who speaks (their camera and mike), and who asks to
            r.add("linked", new JsonObject());
            r.add("applies", new JsonArray());
            // the company's shorthand (minutes) service takes its audio meetings
            if (store.company().has("shortHandUrl") && r.get("meetingType").getAsInt() == 3) {
                r.addProperty("shortHandInfoUrl", store.company().get("shortHandUrl").getAsString()
                        + "?roomId=" + r.get("roomId").getAsString());
            }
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
            JsonObject joined = enter(store, r, person);
            invited(server, r, r.getAsJsonArray("invitees"), person);
            // A room made from a group is linked to it as it opens, when the group allows it.
            if (r.has("groupId") && !r.get("groupId").isJsonNull()) {
                joined.addProperty("relateState", link(store, r, r.get("groupId").getAsString(), person) ? 1 : 0);
            }
            return joined;
        });
        // How many more groups the room may be linked to.
        server.route(room + "leftoverGroup", call -> {
            JsonObject relate = new JsonObject();
            relate.addProperty("count", MAX_LINKED_GROUPS - linked(room(store, call)).size());
            return relate;
        });
        // Links the room to the groups chosen: count is how many of them stand linked now, list the
        // ids that were linked before or can't be linked.
        server.route(room + "relateGroup", call -> {
            JsonObject r = room(store, call);
            JsonObject person = AccountHandlers.caller(store, call);
            int count = 0;
            JsonArray failed = new JsonArray();
            JsonArray ids = call.json.has("groupIds") && call.json.get("groupIds").isJsonArray()
                    ? call.json.getAsJsonArray("groupIds") : new JsonArray();
            for (com.google.gson.JsonElement id : ids) {
                boolean before = linked(r).contains(id);
                boolean now = before || link(store, r, id.getAsString(), person);
                count += now ? 1 : 0;
                if (before || !now) {
                    failed.add(id);
                }
            }
            JsonObject relate = new JsonObject();
            relate.addProperty("count", count);
            relate.add("list", failed);
            return relate;
        });
        server.route(room + "join", call -> {
            JsonObject r = room(store, call);
            if (r.get("status").getAsInt() != 1) {
                throw new StubServer.Refused(40402, "the meeting is not running");
            }
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject joined = enter(store, r, person);
            JsonObject data = who(r, person.get("id").getAsString());
            data.add("total", joined.get("total"));
            tell(server, r, person.get("id").getAsString(), "join", data);
            return joined;
        });
        server.route(room + "roomStatus", call -> roomStatus(room(store, call)));
        // A member invites more people: they join the room's invitees.
        server.route(room + "invite", call -> {
            JsonObject r = room(store, call);
            member(store, r, call);
            invite(store, r, call.json.getAsJsonArray("inviteeIds"));
            invited(server, r, call.json.getAsJsonArray("inviteeIds"), AccountHandlers.caller(store, call));
            return "";
        });
        // An invitee turns the call down: no longer invited, and kept among those who refused.
        server.route(room + "reject", call -> {
            JsonObject r = room(store, call);
            com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(
                    AccountHandlers.caller(store, call).get("id").getAsString());
            synchronized (store) {
                if (!r.getAsJsonArray("invitees").remove(id)) {
                    throw new StubServer.Refused(409, "not invited");
                }
                if (!r.has("rejected")) {
                    r.add("rejected", new JsonArray());
                }
                r.getAsJsonArray("rejected").add(id);
            }
            JsonObject data = new JsonObject();
            data.add("userId", id);
            tell(server, r, id.getAsString(), "reject", data);
            return "";
        });
        // A member back after a drop: linked as before with the devices it reports, or told that its
        // link was lost (conMikeError) when it had a device open that the room no longer links.
        server.route(room + "reJoin", call -> {
            JsonObject r = room(store, call);
            if (r.get("status").getAsInt() != 1) {
                throw new StubServer.Refused(40402, "the meeting is not running");
            }
            String id = member(store, r, call);
            boolean open = "1".equals(call.param("cameraStatus")) || "1".equals(call.param("mikeStatus"));
            boolean lost;
            synchronized (store) {
                lost = open && !r.getAsJsonObject("linked").has(id);
            }
            if (open && !lost) {
                connect(store, r, id, call.param("cameraStatus"), call.param("mikeStatus"));
            }
            JsonObject back = new JsonObject();
            back.add("meetingState", state(r));
            back.addProperty("conMikeError", lost);
            return back;
        });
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
        // The host hands the room to a member who is in it.
        server.route(room + "giveHost", call -> {
            JsonObject r = room(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            String target = call.require("userId");
            if (!id.equals(r.get("hostUserId").getAsString())) {
                throw new StubServer.Refused(403, "only the host hands over");
            }
            if (!r.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(target))) {
                throw new StubServer.Refused(409, "the new host is not in the meeting");
            }
            synchronized (store) {
                r.addProperty("hostUserId", target);
            }
            JsonObject data = new JsonObject();
            data.addProperty("hostId", id);
            data.addProperty("newHostId", target);
            data.addProperty("reason", 1);
            tell(server, r, id, "giveHost", data);
            return state(r);
        });
        // The host changes one setting at a time: title, privacy, forward, display of the connected.
        server.route(room + "modifyMeetingSetting", call -> {
            JsonObject r = room(store, call);
            if (!AccountHandlers.caller(store, call).get("id").getAsString().equals(r.get("hostUserId").getAsString())) {
                throw new StubServer.Refused(403, "only the host changes the settings");
            }
            synchronized (store) {
                for (String field : new String[]{"title", "privacy", "forward", "displayConnect"}) {
                    if (call.param(field) != null) {
                        r.addProperty(field, call.param(field));
                    }
                }
            }
            return "";
        });
        server.route(room + "getMeetingSetting", call -> {
            JsonObject r = room(store, call);
            JsonObject setting = new JsonObject();
            setting.addProperty("privacy", r.has("privacy") ? r.get("privacy").getAsInt() : 0);
            setting.addProperty("forward", r.has("forward") ? r.get("forward").getAsInt() : 1);
            setting.addProperty("displayConnect", r.has("displayConnect") ? r.get("displayConnect").getAsInt() : 1);
            return setting;
        });
        // The host switches the audio room between free speech (0) and host-granted speech (1).
        server.route(room + "changeMode", call -> {
            JsonObject r = hosted(store, call);
            synchronized (store) {
                r.addProperty("mode", Integer.parseInt(call.require("mode")));
            }
            JsonObject data = who(r, r.get("hostUserId").getAsString());
            data.add("mode", r.get("mode"));
            tell(server, r, data.get("userId").getAsString(), "modeChange", data);
            return "";
        });
        // The invitees who have not come are reminded by a message (msgNotice) or a call (voiceNotice).
        for (String way : new String[]{"msgNotice", "voiceNotice"}) {
            server.route(room + way, call -> {
                JsonObject r = room(store, call);
                JsonObject notice = new JsonObject();
                notice.add("roomId", r.get("roomId"));
                notice.addProperty("way", way);
                notice.add("from", AccountHandlers.caller(store, call).get("id"));
                synchronized (store) {
                    notice.add("to", absent(r));
                }
                store.add("roomNotices", notice);
                return "";
            });
        }
        // The host turns the video room's live subtitles on (1) or off (0).
        server.route(room + "meetingSubtitleSwitch", call -> {
            JsonObject r = hosted(store, call);
            synchronized (store) {
                r.addProperty("subtitleSwitch", Integer.parseInt(call.require("subtitleSwitch")));
            }
            JsonObject data = new JsonObject();
            data.add("subtitleSwitch", r.get("subtitleSwitch"));
            tell(server, r, r.get("hostUserId").getAsString(), "subtitleSwitch", data);
            return "";
        });
        // The host removes members: they leave the room and its invitees.
        server.route(room + "kick", call -> {
            JsonObject r = hosted(store, call);
            synchronized (store) {
                for (com.google.gson.JsonElement id : call.json.getAsJsonArray("userIds")) {
                    r.getAsJsonArray("members").remove(id);
                    r.getAsJsonArray("invitees").remove(id);
                    r.getAsJsonObject("linked").remove(id.getAsString());
                    r.getAsJsonArray("applies").remove(id);
                    JsonObject data = new JsonObject();
                    data.add("hostId", r.get("hostUserId"));
                    server.im.send(id.getAsString(), command(r, "beKick", data));
                }
            }
            return state(r);
        });
        // The host bans (muteAction 1) or frees (0) the named members' comments, or everyone's (all).
        server.route(room + "muteUser", call -> {
            JsonObject r = hosted(store, call);
            boolean mute = Integer.parseInt(call.require("muteAction")) == 1;
            JsonObject data = new JsonObject();
            data.addProperty("action", mute ? 1 : 0);
            data.addProperty("all", Boolean.parseBoolean(call.param("all")));
            JsonObject told = command(r, "muteUser", data);
            synchronized (store) {
                if (Boolean.parseBoolean(call.param("all"))) {
                    tell(server, r, r.get("hostUserId").getAsString(), "muteUser", data);
                    r.addProperty("muteAll", mute);
                } else {
                    if (!r.has("muted")) {
                        r.add("muted", new JsonArray());
                    }
                    for (com.google.gson.JsonElement id : call.json.getAsJsonArray("userIds")) {
                        server.im.send(id.getAsString(), told);
                        r.getAsJsonArray("muted").remove(id);
                        if (mute) {
                            r.getAsJsonArray("muted").add(id);
                        }
                    }
                }
            }
            return "";
        });
        server.route(room + "getMuteUsers", call -> {
            JsonObject r = room(store, call);
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement id : r.has("muted") ? r.getAsJsonArray("muted") : new JsonArray()) {
                JsonObject person = store.find("persons", "id", id.getAsString());
                JsonObject user = new JsonObject();
                user.add("userId", id);
                user.addProperty("name", person == null ? id.getAsString() : person.get("name").getAsString());
                list.add(user);
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", list.size());
            return page;
        });
        registerRoomFiles(server, room);
        registerMikes(server, room);
        server.route(room + "quit", call -> {
            JsonObject r = room(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                r.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(id));
                r.getAsJsonObject("linked").remove(id);
                r.getAsJsonArray("applies").remove(new com.google.gson.JsonPrimitive(id));
                String newHost = call.param("newHostId");
                if (newHost != null && id.equals(r.get("hostUserId").getAsString())) {
                    r.addProperty("hostUserId", newHost);
                }
            }
            JsonObject data = who(r, id);
            data.addProperty("total", r.getAsJsonArray("members").size());
            tell(server, r, id, "quit", data);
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
            // the phones of the invitees not in the room stop ringing
            JsonArray ringing = r.getAsJsonArray("invitees").deepCopy();
            r.getAsJsonArray("members").forEach(ringing::remove);
            pushed(server, ringing, "meetingSignalling", r.get("roomId").getAsString(), null);
            tell(server, r, id, "destroy", new JsonObject());
            JsonObject ended = new JsonObject();
            ended.add("duration", r.get("duration"));
            return ended;
        });
        // A live room's comment (sendMessage) or like (sendLike, type 1), answered with its id and author.
        for (String kind : new String[]{"sendMessage", "sendLike"}) {
            server.route(room + kind, call -> {
                JsonObject r = room(store, call);
                JsonObject person = AccountHandlers.caller(store, call);
                JsonObject comment = new JsonObject();
                comment.addProperty("type", "sendLike".equals(kind) ? 1 : 0);
                comment.addProperty("msg", call.param("msg"));
                comment.addProperty("msgId", UUID.randomUUID().toString());
                comment.add("userId", person.get("id"));
                comment.add("name", person.get("name"));
                comment.add("meetingId", r.get("roomId"));
                return comment;
            });
        }
        // A member calls invitees who have not come again: invited once more (after a refusal too),
        // with the time of the call that the list of those not in the room shows.
        server.route(room + "reInvite", call -> {
            JsonObject r = room(store, call);
            member(store, r, call);
            JsonArray ids = call.json.getAsJsonArray("userIds");
            invite(store, r, ids);
            synchronized (store) {
                if (!r.has("invitedAt")) {
                    r.add("invitedAt", new JsonObject());
                }
                for (com.google.gson.JsonElement id : ids) {
                    if (r.has("rejected")) {
                        r.getAsJsonArray("rejected").remove(id);
                    }
                    r.getAsJsonObject("invitedAt").addProperty(id.getAsString(), System.currentTimeMillis());
                }
            }
            return "";
        });
        // The card of the meeting that a member sends into chats: its title, who invites, its link.
        server.route(room + "shareGroup", call -> {
            JsonObject r = room(store, call);
            member(store, r, call);
            JsonObject card = new JsonObject();
            card.add("title", r.get("title"));
            card.addProperty("content", AccountHandlers.caller(store, call).get("name").getAsString() + " invites you to the meeting");
            card.addProperty("appName", "Meeting");
            card.addProperty("cloudHubUrl", server.url() + "/meeting?id=" + r.get("roomId").getAsString());
            return card;
        });
        // The sharer turns the shared file's page; the others are told by the room's flipPage command.
        server.route(room + "flipPage", call -> {
            JsonObject r = room(store, call);
            String id = member(store, r, call);
            JsonObject file = roomFile(store, r, call.require("bizId"));
            int index = Integer.parseInt(call.require("index"));
            synchronized (store) {
                JsonObject sharing = r.getAsJsonObject("sharing");
                if (sharing == null || !sharing.get("bizId").equals(file.get("id")) || !id.equals(sharing.get("userId").getAsString())) {
                    throw new StubServer.Refused(409, "not sharing this file");
                }
                if (index < 0 || index >= file.getAsJsonArray("urlList").size()) {
                    throw new StubServer.Refused(400, "no such page");
                }
                sharing.addProperty("index", index);
            }
            JsonObject told = new JsonObject();
            told.addProperty("userId", id);
            told.add("bizId", file.get("id"));
            told.addProperty("index", index);
            tell(server, r, id, "flipPage", told);
            store.add("roomCommands", told);
            return "";
        });
        // The host or the sharer ends the screen that a member shares (from a desktop).
        server.route(room + "quitShareScreen", call -> {
            JsonObject r = room(store, call);
            String id = member(store, r, call);
            synchronized (store) {
                if (!r.has("screenShare")) {
                    throw new StubServer.Refused(409, "no screen is shared");
                }
                if (!id.equals(r.get("hostUserId").getAsString()) && !id.equals(r.getAsJsonObject("screenShare").get("userId").getAsString())) {
                    throw new StubServer.Refused(403, "only the host or the sharer ends it");
                }
                JsonObject data = new JsonObject();
                data.addProperty("userId", id);
                data.add("shareScreenUserId", r.getAsJsonObject("screenShare").get("userId"));
                data.add("shareScreenUid", r.getAsJsonObject("screenShare").get("uid"));
                tell(server, r, "", "quitShareScreen", data);
                r.remove("screenShare");
            }
            return state(r);
        });
        // The light heartbeat of a video room: whether its subtitles are on.
        server.route(room + "littleHeartBeat", call -> {
            JsonObject r = room(store, call);
            JsonObject beat = new JsonObject();
            beat.addProperty("subtitleSwitch", r.has("subtitleSwitch") ? r.get("subtitleSwitch").getAsInt() : 0);
            return beat;
        });
    }

    /**
     * The phone conference service (263) the app calls for phone meetings: a budget check on the
     * app's server (the company's "phoneMeetingSeats"), a sign-in for a user sign, the conference
     * made with its parties, parties added, and the meeting record kept. It answers as that
     * service does: plain JSON with an "errorCode" ("0" done).
     */
    private static void registerPhoneConferences(StubServer server) {
        Store store = server.store;
        server.route("/meeting-proxy/check_budge", call -> {
            JsonObject company = store.company();
            JsonObject answer = new JsonObject();
            int wanted = Integer.parseInt(call.require("planPeoAmount"));
            // "4" passes; "0" the company has no phone meetings; "3" too few seats left
            String result = !company.has("phoneMeetingSeats") ? "0"
                    : wanted > company.get("phoneMeetingSeats").getAsInt() ? "3" : "4";
            answer.addProperty("resultmsg", result);
            answer.addProperty("resultflag", "4".equals(result) ? "ok" : "refused");
            answer.addProperty("mRequestId", UUID.randomUUID().toString());
            answer.addProperty("bdname", company.get("name").getAsString());
            return plain(answer);
        });
        server.route("/meeting-proxy/send_meeting_info", call -> {
            JsonObject record = call.json.getAsJsonObject("meetMessage").deepCopy();
            store.add("phoneMeetingRecords", record);
            return plain(ok());
        });
        String rest = "/rest/";
        server.route(rest + "server/login", call -> {
            JsonObject sign = ok();
            sign.addProperty("userSign", UUID.randomUUID().toString());
            call.require("loginName");
            store.add("phoneConferenceSigns", sign.deepCopy());
            return plain(sign);
        });
        server.route(rest + "confManage/createMeeting", call -> {
            if (!signed(store, call)) {
                return plain(error("10005"));
            }
            JsonObject conference = new JsonObject();
            conference.addProperty("meetingId", UUID.randomUUID().toString().replace("-", ""));
            conference.addProperty("conferenceName", call.param("conferenceName"));
            conference.addProperty("guestPassCode", String.valueOf(100000 + store.list("phoneConferences").size()));
            conference.addProperty("hostShortUrl", server.url() + "/phone-meeting/" + conference.get("meetingId").getAsString());
            conference.add("partyList", call.json.has("partyList") ? call.json.get("partyList").deepCopy() : new JsonArray());
            conference.addProperty("state", "1");
            store.add("phoneConferences", conference);
            JsonObject answer = ok();
            for (String field : new String[]{"meetingId", "guestPassCode", "hostShortUrl"}) {
                answer.add(field, conference.get(field));
            }
            return plain(answer);
        });
        server.route(rest + "confManage/subscribeMeetingStautsNotice", call -> {
            if (!signed(store, call)) {
                return plain(error("10005"));
            }
            JsonObject conference = store.find("phoneConferences", "meetingId", call.require("meetingId"));
            if (conference == null) {
                return plain(error("20001"));
            }
            synchronized (store) {
                conference.addProperty("noticeCallbackUrl", call.param("noticeCallbackUrl"));
            }
            return plain(ok());
        });
        server.route(rest + "confManage/addPartiesInMeeting", call -> {
            if (!signed(store, call)) {
                return plain(error("10005"));
            }
            JsonObject conference = store.find("phoneConferences", "meetingId", call.require("meetingId"));
            if (conference == null) {
                return plain(error("20001"));
            }
            synchronized (store) {
                conference.getAsJsonArray("partyList").addAll(call.json.getAsJsonArray("parties").deepCopy());
            }
            return plain(ok());
        });
    }

    /**
     * The files of a room: a member adds a kept file (converted at once: its pages are the file
     * itself), shares one (one at a time), ends sharing it, or removes it.
     */
    private static void registerRoomFiles(StubServer server, String room) {
        Store store = server.store;
        server.route(room + "uploadShareFile", call -> {
            JsonObject r = room(store, call);
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject kept = file(store, call.require("fileId"));
            JsonObject file = new JsonObject();
            file.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            file.addProperty("status", 1);
            file.addProperty("fileId", kept.get("id").getAsString());
            String name = call.param("fileName") == null ? kept.get("name").getAsString() : call.param("fileName");
            file.addProperty("fileName", name);
            file.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            file.addProperty("userId", person.get("id").getAsString());
            file.addProperty("name", person.get("name").getAsString());
            JsonArray pages = new JsonArray();
            pages.add(server.url() + "/docrest/file/downloadfile/" + kept.get("id").getAsString());
            file.add("urlList", pages);
            synchronized (store) {
                if (!r.has("files")) {
                    r.add("files", new JsonArray());
                }
                r.getAsJsonArray("files").add(file);
            }
            // converted at once: the room's other members hear that it is done
            JsonObject done = new JsonObject();
            done.add("bizId", file.get("id"));
            done.addProperty("success", true);
            tell(server, r, person.get("id").getAsString(), "convertFile", done);
            return file;
        });
        server.route(room + "getShareFiles", call -> {
            JsonObject r = room(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (com.google.gson.JsonElement f : r.has("files") ? r.getAsJsonArray("files") : new JsonArray()) {
                    JsonObject file = f.getAsJsonObject().deepCopy();
                    file.addProperty("sharedByMe", id.equals(file.get("userId").getAsString()));
                    list.add(file);
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            return page;
        });
        server.route(room + "getShareFile", call -> roomFile(store, room(store, call), call.require("bizId")));
        server.route(room + "shareFile", call -> {
            JsonObject r = room(store, call);
            JsonObject file = roomFile(store, r, call.require("bizId"));
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                if (r.has("sharing") && !id.equals(r.getAsJsonObject("sharing").get("userId").getAsString())) {
                    throw new StubServer.Refused(6000003, "another member is sharing");
                }
                JsonObject sharing = new JsonObject();
                sharing.add("bizId", file.get("id"));
                sharing.addProperty("userId", id);
                sharing.addProperty("index", 0);
                r.add("sharing", sharing);
            }
            JsonObject data = new JsonObject();
            data.addProperty("userId", id);
            data.add("bizId", file.get("id"));
            data.addProperty("index", 0);
            tell(server, r, "", "shareFile", data);
            return "";
        });
        server.route(room + "quitShareFile", call -> {
            JsonObject r = room(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonObject data = new JsonObject();
            synchronized (store) {
                if (r.has("sharing")) {
                    data.addProperty("userId", id);
                    data.add("bizId", r.getAsJsonObject("sharing").get("bizId"));
                    data.add("shareFileUserId", r.getAsJsonObject("sharing").get("userId"));
                }
                r.remove("sharing");
            }
            if (data.has("bizId")) {
                tell(server, r, "", "quitShareFile", data);
            }
            return state(r);
        });
        server.route(room + "removeShareFile", call -> {
            JsonObject r = room(store, call);
            JsonObject file = roomFile(store, r, call.require("bizId"));
            synchronized (store) {
                r.getAsJsonArray("files").remove(file);
                if (r.has("sharing") && r.getAsJsonObject("sharing").get("bizId").equals(file.get("id"))) {
                    r.remove("sharing");
                }
            }
            JsonObject data = new JsonObject();
            data.add("userId", AccountHandlers.caller(store, call).get("id"));
            data.add("bizId", file.get("id"));
            data.add("creator", file.get("userId"));
            tell(server, r, "", "deleteShareFile", data);
            return "";
        });
    }

    private static JsonObject roomFile(Store store, JsonObject r, String bizId) throws StubServer.Refused {
        synchronized (store) {
            for (com.google.gson.JsonElement f : r.has("files") ? r.getAsJsonArray("files") : new JsonArray()) {
                if (f.getAsJsonObject().get("id").getAsString().equals(bizId)) {
                    return f.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Refused(404, "no such file in the meeting");
    }

    /**
     * The live rooms: the host opens one with the invitees (establish), others join and quit, the
     * host invites more and closes it (destroy). Members are the people in the room now.
     */
    private static void registerLiveRooms(StubServer server) {
        Store store = server.store;
        String live = "/openapi/client/v1/livestream/api/room/";
        server.route(live + "establish", call -> {
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            refuseWhileHosting(store, id, null);
            JsonObject r = openLiveRoom(store, id, call.param("screenDirection"),
                    call.json.has("invitedIds") && call.json.get("invitedIds").isJsonArray()
                            ? call.json.getAsJsonArray("invitedIds").deepCopy() : new JsonArray());
            return liveModel(r, id);
        });
        server.route(live + "join", call -> {
            JsonObject r = liveRoom(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            if (!"live".equals(r.get("status").getAsString())) {
                throw new StubServer.Refused(40402, "the live is over");
            }
            refuseWhileHosting(store, id, r);
            com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(id);
            synchronized (store) {
                if (!r.getAsJsonArray("members").contains(me)) {
                    r.getAsJsonArray("members").add(me);
                }
                if (!r.getAsJsonArray("viewers").contains(me)) {
                    r.getAsJsonArray("viewers").add(me);
                }
            }
            return liveModel(r, id);
        });
        server.route(live + "heartbeat", call -> {
            JsonObject beat = new JsonObject();
            beat.addProperty("status", "live".equals(liveRoom(store, call).get("status").getAsString()) ? 1 : 0);
            return beat;
        });
        server.route(live + "users/current", call -> {
            JsonObject users = new JsonObject();
            users.add("userIds", liveRoom(store, call).getAsJsonArray("members").deepCopy());
            return users;
        });
        // The invitees who are not in the room.
        server.route(live + "invitations", call -> {
            JsonObject r = liveRoom(store, call);
            JsonArray waiting = new JsonArray();
            synchronized (store) {
                for (com.google.gson.JsonElement id : r.getAsJsonArray("invitees")) {
                    if (!r.getAsJsonArray("members").contains(id)) {
                        waiting.add(id);
                    }
                }
            }
            JsonObject users = new JsonObject();
            users.add("inviteeIds", waiting);
            return users;
        });
        server.route(live + "invite", call -> {
            JsonObject r = liveRoom(store, call);
            if (call.json.has("invitedIds") && call.json.get("invitedIds").isJsonArray()) {
                invite(store, r, call.json.getAsJsonArray("invitedIds"));
            }
            return "";
        });
        // The ways to share the live, from the room and its host: a card into a chat (type 0) and
        // the live's address to copy (type 5).
        server.route(live + "shareRoom", call -> {
            JsonObject r = liveRoom(store, call);
            JsonObject host = store.find("persons", "id", r.get("hostId").getAsString());
            String roomId = r.get("yzjRoomId").getAsString();
            JsonArray ways = new JsonArray();
            for (int type : new int[]{0, 5}) {
                JsonObject way = new JsonObject();
                way.addProperty("type", type);
                way.addProperty("yzjRoomId", roomId);
                way.addProperty("title", (host == null ? "" : host.get("name").getAsString() + " ") + "live");
                way.addProperty("appName", type == 5 ? "Copy link" : "");
                way.addProperty("webPageUrl", server.url() + "/live?yzjRoomId=" + roomId);
                ways.add(way);
            }
            return ways;
        });
        server.route(live + "attrs/update", call -> {
            JsonObject r = liveRoom(store, call);
            synchronized (store) {
                if (call.param("key") != null) {
                    r.addProperty(call.param("key"), call.param("value"));
                }
                if (call.param("isBroadcasting") != null) {
                    r.addProperty("isBroadcasting", call.param("isBroadcasting"));
                }
            }
            return "";
        });
        // The host calls invitees who have not come again (kept with the time) and puts viewers
        // out of the live (out of the room, kept as forbidden).
        server.route(live + "activePush", call -> {
            JsonObject r = hostedLive(store, call);
            synchronized (store) {
                if (!r.has("pushedAt")) {
                    r.add("pushedAt", new JsonObject());
                }
                for (com.google.gson.JsonElement id : call.json.getAsJsonArray("userIds")) {
                    r.getAsJsonObject("pushedAt").addProperty(id.getAsString(), System.currentTimeMillis());
                }
            }
            return "";
        });
        server.route(live + "forbidUser", call -> {
            JsonObject r = hostedLive(store, call);
            synchronized (store) {
                if (!r.has("forbidden")) {
                    r.add("forbidden", new JsonArray());
                }
                for (com.google.gson.JsonElement id : call.json.getAsJsonArray("userIds")) {
                    r.getAsJsonArray("members").remove(id);
                    r.getAsJsonArray("forbidden").add(id);
                }
            }
            return "";
        });
        server.route(live + "quit", call -> {
            JsonObject r = liveRoom(store, call);
            String id = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                r.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(id));
            }
            return "";
        });
        server.route(live + "destroy", call -> {
            JsonObject r = hostedLive(store, call);
            synchronized (store) {
                r.addProperty("status", "closed");
                r.addProperty("destroyTime", System.currentTimeMillis());
            }
            return "";
        });
        // What a live came to once closed (asked by its room's id): its host, title, start and how long it ran.
        server.route(live + "stat", call -> {
            JsonObject r = liveRoom(store, call);
            if (!"closed".equals(r.get("status").getAsString())) {
                throw new StubServer.Refused(409, "the live has not ended");
            }
            JsonObject stat = new JsonObject();
            stat.add("creatorUid", r.get("hostId"));
            if (r.has("title")) {
                stat.add("title", r.get("title"));
            }
            stat.add("createTime", r.get("createTime"));
            stat.addProperty("duration", r.get("destroyTime").getAsLong() - r.get("createTime").getAsLong());
            return stat;
        });
    }

    /** A person who hosts a live that goes on is in it: another live waits until it is closed (user/closeRoom). */
    private static void refuseWhileHosting(Store store, String personId, JsonObject other) throws StubServer.Refused {
        for (JsonObject r : store.where("liveRooms", r -> r.get("hostId").getAsString().equals(personId)
                && "live".equals(r.get("status").getAsString()) && r != other)) {
            throw new StubServer.Refused(40900, "already in a live");
        }
    }

    private static JsonObject liveRoom(Store store, StubServer.Call call) throws StubServer.Refused {
        return store.get("liveRooms", "yzjRoomId", call.require("yzjRoomId"), "no such live room");
    }

    /** The live room, which only its host changes so. */
    private static JsonObject hostedLive(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject r = liveRoom(store, call);
        if (!AccountHandlers.caller(store, call).get("id").getAsString().equals(r.get("hostId").getAsString())) {
            throw new StubServer.Refused(403, "only the host does that");
        }
        return r;
    }

    /** A live room that its host opens with the invitees; the host is in it. */
    private static JsonObject openLiveRoom(Store store, String hostId, String screenDirection, JsonArray invitees) {
        JsonObject r = new JsonObject();
        r.addProperty("yzjRoomId", UUID.randomUUID().toString().replace("-", ""));
        r.addProperty("hostId", hostId);
        r.addProperty("status", "live");
        r.addProperty("createTime", System.currentTimeMillis());
        r.addProperty("screenDirection", screenDirection);
        r.add("invitees", invitees);
        JsonArray members = new JsonArray();
        members.add(hostId);
        r.add("members", members);
        r.add("viewers", members.deepCopy());
        store.add("liveRooms", r);
        return r;
    }

    /** The live room as the app's LiveCtoModel, for the person who opens or joins it. */
    private static JsonObject liveModel(JsonObject r, String personId) {
        JsonObject m = new JsonObject();
        String roomId = r.get("yzjRoomId").getAsString();
        m.addProperty("yzjRoomId", roomId);
        m.addProperty("providerRoomId", roomId);
        // in a live room a person's media id is the person's id
        m.addProperty("providerUsrId", personId);
        m.addProperty("creatorUid", r.get("hostId").getAsString());
        m.addProperty("liveMasterUid", r.get("hostId").getAsString());
        m.addProperty("providerUsrToken", roomId + ":" + personId);
        m.addProperty("creator", personId.equals(r.get("hostId").getAsString()));
        m.addProperty("maxVideoCount", 4);
        m.addProperty("requestTime", System.currentTimeMillis());
        JsonObject sdk = new JsonObject();
        sdk.addProperty("sdkAppId", 1400000000);
        m.add("providerSDKAttrs", sdk);
        return m;
    }

    private static boolean signed(Store store, StubServer.Call call) {
        return store.find("phoneConferenceSigns", "userSign", String.valueOf(call.param("userSign"))) != null;
    }

    private static JsonObject ok() {
        return error("0");
    }

    private static JsonObject error(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        return answer;
    }

    private static StubServer.Raw plain(JsonObject answer) {
        return new StubServer.Raw(answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    private static JsonObject room(Store store, StubServer.Call call) throws StubServer.Refused {
        return store.get("rooms", "roomId", call.require("id"), "no such meeting");
    }

    /** The room, when the caller is its host. */
    private static JsonObject hosted(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject r = room(store, call);
        if (!AccountHandlers.caller(store, call).get("id").getAsString().equals(r.get("hostUserId").getAsString())) {
            throw new StubServer.Refused(403, "only the host does that");
        }
        return r;
    }

    /** The invitees of the room who have not joined it. */
    private static JsonArray absent(JsonObject r) {
        JsonArray ids = new JsonArray();
        for (com.google.gson.JsonElement id : r.getAsJsonArray("invitees")) {
            if (!r.getAsJsonArray("members").contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static JsonObject users(Store store, JsonObject r, StubServer.Call call, boolean joined) {
        return page(store, r, call, joined ? r.getAsJsonArray("members").deepCopy() : absent(r), joined);
    }

    /** The people of the ids, a page at a time after lastId; those in the room with their link and devices. */
    private static JsonObject page(Store store, JsonObject r, StubServer.Call call, JsonArray ids, boolean joined) {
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
                if (!joined && r.has("invitedAt")) {
                    user.add("inviteTime", r.getAsJsonObject("invitedAt").get(id.getAsString()));
                }
                if (joined) {
                    synchronized (r) {
                        user.addProperty("uid", uid(r, id.getAsString()));
                    }
                    synchronized (store) {
                        JsonObject devices = r.getAsJsonObject("linked").getAsJsonObject(id.getAsString());
                        user.addProperty("conMikeStatus", devices == null ? 0 : 4);
                        for (String device : new String[]{"cameraStatus", "mikeStatus"}) {
                            user.addProperty(device, devices == null ? 0 : devices.get(device).getAsInt());
                        }
                        user.addProperty("applyMike", r.getAsJsonArray("applies").contains(id));
                    }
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

    /**
     * Who speaks in a room: the host links (preConMike, then conMike with the devices it opened);
     * in host mode (1) a member asks instead (applyMike, cancelApplyMike) and the host agrees (the
     * member is linked, devices off until it reports them) or refuses, or puts a member on the mike
     * unasked (inviteConMike). The linked report their
     * devices (updateDevice), leave the link (closeConMike), are taken off it (kickConMike) or are
     * made the live's main screen (switchMainScreen); the host turns a linked member's mike
     * (action 1) or camera (2) off (mute), or everyone's but its own.
     */
    private static void registerMikes(StubServer server, String room) {
        Store store = server.store;
        server.route(room + "mikeUsersStatus", call -> {
            JsonObject r = room(store, call);
            JsonArray ids = new JsonArray();
            synchronized (store) {
                r.getAsJsonObject("linked").keySet().forEach(ids::add);
            }
            return page(store, r, call, ids, true);
        });
        server.route(room + "applyMikeUsers", call -> {
            JsonObject r = hosted(store, call);
            synchronized (store) {
                return page(store, r, call, r.getAsJsonArray("applies").deepCopy(), true);
            }
        });
        for (String step : new String[]{"preConMike", "conMike"}) {
            server.route(room + step, call -> {
                JsonObject r = room(store, call);
                String id = member(store, r, call);
                if (r.get("mode").getAsInt() == 1 && !id.equals(r.get("hostUserId").getAsString())) {
                    throw new StubServer.Refused(403, "in host mode the host gives the mike");
                }
                if ("conMike".equals(step)) {
                    connect(store, r, id, call.param("cameraStatus"), call.param("mikeStatus"));
                    devicesTold(server, r, id);
                }
                return "";
            });
        }
        server.route(room + "updateDevice", call -> {
            JsonObject r = room(store, call);
            String id = member(store, r, call);
            // the people of a call (type 4) are on the mike from the start: they never link
            if (r.get("meetingType").getAsInt() == 4 && !r.getAsJsonObject("linked").has(id)) {
                connect(store, r, id, "0", "0");
            }
            JsonObject devices = linkedDevices(store, r, id);
            JsonObject state = call.json.getAsJsonObject("state");
            synchronized (store) {
                for (String device : new String[]{"cameraStatus", "mikeStatus"}) {
                    devices.add(device, state.get(device));
                }
            }
            devicesTold(server, r, id);
            return "";
        });
        for (String way : new String[]{"applyMike", "cancelApplyMike"}) {
            server.route(room + way, call -> {
                JsonObject r = room(store, call);
                com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(member(store, r, call));
                synchronized (store) {
                    r.getAsJsonArray("applies").remove(id);
                    if ("applyMike".equals(way) && !r.getAsJsonObject("linked").has(id.getAsString())) {
                        r.getAsJsonArray("applies").add(id);
                    }
                }
                tell(server, r, id.getAsString(), way, who(r, id.getAsString()));
                return "";
            });
        }
        for (String answer : new String[]{"agreeApplyMike", "disagreeApplyMike"}) {
            server.route(room + answer, call -> {
                JsonObject r = hosted(store, call);
                for (com.google.gson.JsonElement id : call.json.getAsJsonArray("userIds")) {
                    synchronized (store) {
                        if (!r.getAsJsonArray("applies").remove(id)) {
                            throw new StubServer.Refused(409, "no such request for the mike");
                        }
                    }
                    if ("agreeApplyMike".equals(answer)) {
                        connect(store, r, id.getAsString(), "0", "0");
                    }
                    server.im.send(id.getAsString(), command(r, answer, who(r, r.get("hostUserId").getAsString())));
                }
                return "";
            });
        }
        // The host puts a member who did not ask on the mike.
        server.route(room + "inviteConMike", call -> {
            JsonObject r = hosted(store, call);
            String id = call.require("userId");
            if (!r.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(id))) {
                throw new StubServer.Refused(409, "not in the meeting");
            }
            connect(store, r, id, "0", "0");
            server.im.send(id, command(r, "inviteConMike", who(r, r.get("hostUserId").getAsString())));
            return "";
        });
        server.route(room + "closeConMike", call -> {
            JsonObject r = room(store, call);
            String id = member(store, r, call);
            unlink(store, r, id);
            devicesTold(server, r, id);
            return state(r);
        });
        server.route(room + "kickConMike", call -> {
            JsonObject r = hosted(store, call);
            unlink(store, r, call.require("userId"));
            server.im.send(call.require("userId"), command(r, "kickConMike", who(r, r.get("hostUserId").getAsString())));
            return state(r);
        });
        // The host makes a member on the mike the live's main screen; the others are told.
        server.route(room + "switchMainScreen", call -> {
            JsonObject r = hosted(store, call);
            String id = call.require("mainUserId");
            JsonObject data = who(r, id);
            synchronized (store) {
                data.add("cameraStatus", linkedDevices(store, r, id).get("cameraStatus"));
            }
            tell(server, r, r.get("hostUserId").getAsString(), "mainScreen", data);
            return state(r);
        });
        server.route(room + "mute", call -> {
            JsonObject r = hosted(store, call);
            String device = call.json.getAsJsonArray("actions").get(0).getAsInt() == 2 ? "cameraStatus" : "mikeStatus";
            synchronized (store) {
                for (String id : r.getAsJsonObject("linked").keySet()) {
                    boolean named = call.json.has("userIds") && call.json.getAsJsonArray("userIds").contains(new com.google.gson.JsonPrimitive(id));
                    if (named || Boolean.parseBoolean(call.param("all")) && !id.equals(r.get("hostUserId").getAsString())) {
                        r.getAsJsonObject("linked").getAsJsonObject(id).addProperty(device, 0);
                        JsonObject data = new JsonObject();
                        data.add("hostId", r.get("hostUserId"));
                        data.add("actions", call.json.getAsJsonArray("actions"));
                        data.addProperty("all", Boolean.parseBoolean(call.param("all")));
                        server.im.send(id, command(r, "mute", data));
                    }
                }
            }
            return "";
        });
    }

    private static long lastTold;

    /** Tells the room's members but the one named, over their IM link, of the room's command. */
    private static void tell(StubServer server, JsonObject r, String but, String event, JsonObject data) {
        JsonObject command = command(r, event, data);
        JsonArray to = new JsonArray();
        synchronized (server.store) {
            r.getAsJsonArray("members").forEach(to::add);
        }
        for (com.google.gson.JsonElement id : to) {
            if (!id.getAsString().equals(but)) {
                server.im.send(id.getAsString(), command);
            }
        }
    }

    /** The room's command as the IM link carries it: a "meeting" command of the meetingSignalling event with the fields given. */
    private static JsonObject command(JsonObject r, String event, JsonObject data) {
        data.addProperty("event", event);
        data.add("meetingId", r.get("roomId"));
        synchronized (MeetingHandlers.class) {
            // each newer than the one before: the app drops a command no newer than the last
            lastTold = Math.max(System.currentTimeMillis(), lastTold + 1);
            data.addProperty("timestamp", lastTold);
        }
        JsonObject command = new JsonObject();
        command.addProperty("cmd", "meeting");
        command.addProperty("type", "meetingSignalling");
        command.add("data", data);
        command.add("time", data.get("timestamp"));
        return command;
    }

    /** A member's ids: the person's and the uid in the room's media channel. */
    private static JsonObject who(JsonObject r, String id) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", id);
        synchronized (r) {
            data.addProperty("uid", uid(r, id));
        }
        return data;
    }

    /** Tells the other members whether the person is on the mike, with the devices open. */
    private static void devicesTold(StubServer server, JsonObject r, String id) {
        JsonObject data = who(r, id);
        synchronized (server.store) {
            JsonObject devices = r.getAsJsonObject("linked").getAsJsonObject(id);
            data.addProperty("conMikeStatus", devices == null ? 0 : 4);
            for (String device : new String[]{"cameraStatus", "mikeStatus"}) {
                data.addProperty(device, devices == null ? 0 : devices.get(device).getAsInt());
            }
        }
        tell(server, r, id, "conMikeStatus", data);
    }

    /**
     * The push of a running room's invite to the invitees' phones that registered the app's own
     * push channel (a GalvoNex device token): a "push" command of their IM link with its payload.
     */
    private static void invited(StubServer server, JsonObject r, JsonArray ids, JsonObject from) {
        if (r.get("status").getAsInt() != 1 || ids == null) {
            return;
        }
        pushed(server, ids, "meetingSignalling", r.get("roomId").getAsString(), from.get("name").getAsString() + " invites you to a meeting");
    }

    /**
     * The push (of the mode, for the room or channel id) to the phones of those named that registered
     * the app's own push channel: with no content, the push mutes the room's ring (the call is off).
     */
    private static void pushed(StubServer server, JsonArray ids, String mode, String roomId, String content) {
        JsonObject payload = new JsonObject();
        payload.addProperty("mode", mode);
        payload.addProperty("yzjRoomId", roomId);
        if (content == null) {
            payload.addProperty("muteRing", true);
        } else {
            payload.addProperty("content", content);
        }
        JsonObject command = new JsonObject();
        command.addProperty("cmd", "push");
        command.addProperty("payload", payload.toString());
        for (com.google.gson.JsonElement id : ids) {
            if (!server.store.where("deviceTokens", d -> d.get("personId").equals(id)
                    && "GalvoNex".equals(d.get("pushType").getAsString())).isEmpty()) {
                server.im.send(id.getAsString(), command);
            }
        }
    }

    /** Adds the ids to the room's invitees, once each. */
    private static void invite(Store store, JsonObject r, JsonArray ids) {
        synchronized (store) {
            for (com.google.gson.JsonElement id : ids) {
                if (!r.getAsJsonArray("invitees").contains(id)) {
                    r.getAsJsonArray("invitees").add(id);
                }
            }
        }
    }

    /** The caller, who must be in the room. */
    private static String member(Store store, JsonObject r, StubServer.Call call) throws StubServer.Refused {
        String id = AccountHandlers.caller(store, call).get("id").getAsString();
        if (!r.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(id))) {
            throw new StubServer.Refused(403, "not in the meeting");
        }
        return id;
    }

    private static void connect(Store store, JsonObject r, String id, String cameraStatus, String mikeStatus) {
        JsonObject devices = new JsonObject();
        devices.addProperty("cameraStatus", Integer.parseInt(cameraStatus));
        devices.addProperty("mikeStatus", Integer.parseInt(mikeStatus));
        synchronized (store) {
            r.getAsJsonObject("linked").add(id, devices);
        }
    }

    private static JsonObject linkedDevices(Store store, JsonObject r, String id) throws StubServer.Refused {
        synchronized (store) {
            JsonObject devices = r.getAsJsonObject("linked").getAsJsonObject(id);
            if (devices == null) {
                throw new StubServer.Refused(409, "not on the mike");
            }
            return devices;
        }
    }

    private static void unlink(Store store, JsonObject r, String id) throws StubServer.Refused {
        linkedDevices(store, r, id);
        synchronized (store) {
            r.getAsJsonObject("linked").remove(id);
        }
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
        // the heartbeat's period, in milliseconds
        sdk.addProperty("rate", 5000);
        m.add("sdk", sdk);
        if (r.has("shortHandInfoUrl")) {
            m.addProperty("shortHandSwitch", true);
            m.add("shortHandInfoUrl", r.get("shortHandInfoUrl"));
        }
        String personId = person.get("id").getAsString();
        JsonObject token = new JsonObject();
        token.addProperty("value", roomId + ":" + personId);
        m.add("sdkToken", token);
        m.addProperty("subtitleSwitch", r.has("subtitleSwitch") && r.get("subtitleSwitch").getAsInt() == 1);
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
        // whether the host banned this person's comments (muteUser), which a joiner starts with
        joined.getAsJsonObject("meetingState").addProperty("muteStatus", r.has("muted") && r.getAsJsonArray("muted").contains(id));
        joined.addProperty("total", r.getAsJsonArray("members").size());
        return joined;
    }

    /** A room is linked to at most this many groups. */
    private static final int MAX_LINKED_GROUPS = 10;

    private static JsonArray linked(JsonObject r) {
        if (!r.has("linkedGroups")) {
            r.add("linkedGroups", new JsonArray());
        }
        return r.getAsJsonArray("linkedGroups");
    }

    /** Links the room to a group that the server holds and the person is in, up to the limit. */
    private static boolean link(Store store, JsonObject r, String groupId, JsonObject person) {
        JsonObject group = store.find("groups", "id", groupId);
        if (group == null || !group.getAsJsonArray("memberIds").contains(person.get("id"))) {
            return false;
        }
        synchronized (store) {
            JsonArray linked = linked(r);
            if (!linked.contains(group.get("id"))) {
                if (linked.size() >= MAX_LINKED_GROUPS) {
                    return false;
                }
                linked.add(group.get("id"));
            }
        }
        return true;
    }

    private static JsonObject state(JsonObject r) {
        JsonObject s = new JsonObject();
        s.add("hostId", r.get("hostUserId"));
        s.add("title", r.get("title"));
        s.add("mode", r.get("mode"));
        s.add("meetingStatus", r.get("status"));
        s.addProperty("muteAll", r.has("muteAll") && r.get("muteAll").getAsBoolean());
        s.addProperty("total", r.getAsJsonArray("members").size());
        // a call (type 4) runs, and its caller's ring stops, once someone besides the caller is in
        boolean unanswered = r.get("meetingType").getAsInt() == 4 && r.getAsJsonArray("members").size() < 2;
        s.addProperty("duration", unanswered ? 0 : System.currentTimeMillis() - r.get("createTime").getAsLong());
        // a member's shared screen, {userId, uid}
        if (r.has("screenShare")) {
            s.add("shareScreenUserId", r.getAsJsonObject("screenShare").get("userId"));
            s.add("shareScreenUid", r.getAsJsonObject("screenShare").get("uid"));
        }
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
        group.remove("remindedIds");
        group.remove("phoneRemindedIds");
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
