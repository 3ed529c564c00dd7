/*
 * Server stand-in: the IM link and the messages of the groups in the store.
 * A session opened with the app's token ("im/session/open") is held by a long poll
 * ("im/session/poll") that answers as soon as a command for it arrives, e.g.
 * {"cmd":"message","lastUpdateTime":...} after a message to one of the person's groups.
 * Groups are listed from a cursor ("im/group/list"), each with the caller's unread count (the
 * others' messages after the caller's own last one or last read one, which "im/msg/read" keeps;
 * "im/message/unreadCount" counts from the same marks how many members have not read each message asked),
 * with "hasMention" in its params while an unread message mentions the caller (a text's
 * notifyTo / notifyToAll, kept with it), and those messages are answered by "im/message/atMe";
 * messages page by page ("im/msg/list", of a group, or with groupType 2 of the chat with a person or public account); the
 * poll that stands in for the link ("ecLite/convers/enterpriseUnCount.action") tells what changed;
 * avatars and files to forward are uploaded ("docrest/file/uploadfile").
 * People of special concern are kept per person ("im/concern/add", "im/concern/remove", and the
 * message assistant's "openapi/client/v1/msgassist/concern/..." that also lists them); group
 * robots are made, listed, changed and deleted ("im/robot/..."), and post through their webhook.
 * The organisation search finds people ("openaccess/contacts/searchInfoForMobileEnd", a page at a
 * time) and departments ("openaccess/contacts/searchOrg") by a word, under a department.
 * A member opens a group's chat ("ecLite/convers/groupInfo.action"), sets its picture ("im/group/header") and renames it ("im/group/name", a
 * "message" command to the members' sessions, as after a message, so that their group lists sync the name);
 * the create page makes a group of the caller and the people chosen ("im/group/create").
 * The people of the caller's chats are fetched again by id ("openaccess/user/changedPersons").
 * Requests to add people to a group wait for a manager of the group, who sees them
 * ("im/group/invite/detail") and agrees (status 1, the invitees join) or refuses (2) once
 * ("im/group/invite/determine").
 * Members put reactions on messages and take them off ("xuntong/ecLite/convers/chg/setQuickExpr.action");
 * the message keeps them, the group the time of its last change (told in the group list), and
 * "xuntong/ecLite/convers/chg/queryMsgChgDetails.action" answers the changes since a time; the group
 * list tells each member which of their own messages another member reacted to last ("quickExprReply").
 * A recall sent as a message (type 9 naming "withdrawMsgId") replaces the message with its notice,
 * which names who withdrew it for the other members where it reads "you" ("你") for the sender.
 * A message to the file helper's account goes to the caller's one-to-one chat with it.
 * "im/message/translate" is a plain stand-in for machine translation (an outside service): it
 * answers the text as sent, marked with the language asked for, and translates nothing.
 * Outside friends ("openaccess/extfriend/canAdd"): a user whose "extCanAdd" is false may add none
 * (1000); an account (a person's id) that asked the user first may be added at once, and the user's
 * invite makes the two friends ("extFriends", both ways; code 1); any other is to be asked first
 * (1001), and the request is kept with its message ("openaccess/person/invite").
 * A member makes a schedule entry of a message ("im/schedule/add"); the answer is the entry's link
 * in the schedule app (SCHEDULE_APP, whose address "/apps/schedule" shows the entry).
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class ImHandlers {
    /** The file helper's account: everyone's chat with it keeps what they send themselves. */
    static final String FILE_HELPER = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";

    /** The schedule app, a page of the platform's own (seed "platformApps"). */
    static final String SCHEDULE_APP = "10185";

    /** Longest time a poll is held, in seconds. */
    static final int MAX_POLL_SECONDS = 25;

    private final Store store;
    private final Map<String, ImSession> sessions = new ConcurrentHashMap<>();
    /** Per person, the group time the person's last poll of news saw. */
    private final Map<String, String> polledUntil = new ConcurrentHashMap<>();
    /** The people of groups whose messages were read since their last poll of news. */
    private final java.util.Set<String> readNews = ConcurrentHashMap.newKeySet();
    private long lastTime;
    private long lastChange;
    private String url;

    private static final class ImSession {
        final String personId;
        final BlockingQueue<JsonObject> commands = new LinkedBlockingQueue<>();

        ImSession(String personId) {
            this.personId = personId;
        }
    }

    private ImHandlers(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        ImHandlers im = new ImHandlers(server.store);
        server.im = im;
        server.route("/ecLite/groupfile/move.action", im::moveGroupFiles);
        server.route("/im/session/open", im::open);
        server.route("/im/session/poll", im::poll);
        server.route("/im/session/close", call -> im.sessions.remove(call.require("sessionId")) != null);
        server.route("/im/session/query", im::query);
        server.route("/im/group/list", im::groupList);
        server.route("/im/group/state", im::groupState);
        server.route("/im/group/manager/add", call -> im.managers(call, true));
        server.route("/im/group/manager/remove", call -> im.managers(call, false));
        server.route("/im/group/invite/detail", call -> im.invite(call, false));
        server.route("/im/group/name", im::rename);
        server.route("/im/group/header", im::header);
        // The people of the caller's chats, fetched again by id: {"list": [person ...]}.
        server.route("/openaccess/user/changedPersons", call -> {
            im.person(call);
            JsonArray list = new JsonArray();
            for (String id : call.require("personIds").split(",")) {
                JsonObject person = im.store.find("persons", "id", id.trim());
                if (person != null) {
                    JsonObject out = EasHandlers.openPerson(im.store, person);
                    out.addProperty("isAdmin", person.get("isAdmin").getAsBoolean() ? 1 : 0);
                    list.add(out);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The create page's group (a JSON body), as the older createGroup.action, with the other members.
        server.route("/im/group/create", call -> {
            String groupId = EasHandlers.createGroup(im.store, call).get("groupId").getAsString();
            JsonObject data = im.toClient(im.store.find("groups", "id", groupId), im.person(call).get("id").getAsString());
            data.add("participantIds", data.get("paticipantIds"));
            return data;
        });
        server.route("/ecLite/convers/groupInfo.action", im::groupInfo);
        server.route("/im/group/invite/determine", call -> im.invite(call, true));
        server.route("/im/msg/list", im::messageList);
        server.route("/im/msg/send", im::send);
        server.route("/ecLite/convers/enterpriseUnCount.action", im::unreadPoll);
        server.route("/docrest/file/uploadfile", im::uploadFiles);
        // The older request path's text and file messages land in the same groups.
        server.route("/ecLite/convers/send.action", im::send);
        server.route("/ecLite/convers/sendFile.action", im::sendFile);
        server.route("/ecLite/convers/getFile.action", im::getFile);
        // a picture message's picture, kept as its file is; any size asked (w360...) gets the one kept
        server.route("/ecLite/convers/getImage.action", im::getFile);
        server.route("/im/robot/create", im::robotCreate);
        server.route("/im/robot/list", im::robotList);
        server.route("/im/robot/update", im::robotUpdate);
        server.route("/im/robot/group", call -> im.groupRobots(call, call.require("groupId"), true));
        server.route("/im/robot/batch", im::robotBatch);
        server.route("/im/group/apps", im::groupApps);
        server.route("/im/robot/delete", im::robotDelete);
        server.route("/im/robot/webhook/", im::robotWebhook);
        im.url = server.url();
        server.route("/im/concern/add", call -> im.concern(call, true));
        server.route("/im/concern/remove", call -> im.concern(call, false));
        server.route("/openapi/client/v1/msgassist/concern/addPerson", call -> im.concern(call, true));
        server.route("/openapi/client/v1/msgassist/concern/delPerson", call -> im.concern(call, false));
        server.route("/openapi/client/v1/msgassist/concern/queryPersons", im::concernRules);
        server.route("/openaccess/contacts/searchInfoForMobileEnd", im::searchPersons);
        server.route("/openaccess/contacts/searchOrg", im::searchDepartments);
        // The person's collection: each saved message (or merged set, or file) kept as sent.
        server.route("/openapi/client/v1/favorite/add", call -> {
            JsonObject person = im.person(call);
            JsonObject favorite = new JsonObject();
            favorite.addProperty("personId", person.get("id").getAsString());
            for (String key : new String[]{"type", "groupId", "msgId", "msgType", "content", "param", "groupName", "msgIds"}) {
                String value = call.param(key);
                if (value != null) {
                    favorite.addProperty(key, value);
                }
            }
            if (!favorite.has("msgId") && !favorite.has("msgIds")) {
                throw new StubServer.Refused(400, "nothing to collect");
            }
            im.store.add("favorites", favorite);
            return null;
        });
        server.route("/im/message/merge", call -> {
            im.person(call);
            // the messages forwarded as one record, kept as the older path's merged records are
            JsonArray messages = new JsonArray();
            for (JsonElement id : JsonParser.parseString(call.require("msgIds")).getAsJsonArray()) {
                JsonObject message = im.store.find("messages", "msgId", id.getAsString());
                if (message == null) {
                    throw new StubServer.Refused(404, "no such message");
                }
                messages.add(message.deepCopy());
            }
            JsonObject record = new JsonObject();
            record.addProperty("mergeId", UUID.randomUUID().toString());
            record.addProperty("title", call.require("title"));
            record.add("messages", messages);
            im.store.add("mergedRecords", record);
            JsonObject data = new JsonObject();
            data.addProperty("mergeId", record.get("mergeId").getAsString());
            return data;
        });
        server.route("/xuntong/ecLite/convers/chg/setQuickExpr.action", im::setQuickExpr);
        server.route("/xuntong/ecLite/convers/chg/queryMsgChgDetails.action", im::messageChanges);
        server.route("/im/message/translate", im::translate);
        server.route("/im/msg/read", im::read);
        server.route("/im/message/unreadCount", im::unreadCounts);
        server.route("/im/schedule/add", im::addSchedule);
        server.route("/apps/schedule", im::schedulePage);
        server.route("/im/message/atMe", im::atMe);
        server.route("/openaccess/extfriend/canAdd", im::canAddFriend);
        server.route("/openaccess/person/invite", im::askFriend);
    }

    /**
     * Whether the caller may add an account as an outside friend: not at all where the caller's
     * "extCanAdd" is false (1000), at once where the account asked the caller first, else only by a
     * friend request (1001).
     */
    private Object canAddFriend(StubServer.Call call) throws StubServer.Refused {
        JsonObject caller = person(call);
        String account = call.require("account");
        if (caller.has("extCanAdd") && !caller.get("extCanAdd").getAsBoolean()) {
            throw new StubServer.Refused(1000, "You may not add outside contacts");
        }
        if (askedBy(account, caller.get("id").getAsString()).isEmpty()) {
            throw new StubServer.Refused(1001, "a friend request must be sent");
        }
        return null;
    }

    /**
     * A friend request to the persons (a JSON array of ids), kept with its asker and message;
     * answers code 0 (sent). Where each person asked the caller first, they become friends instead
     * (their requests answered) and the answer is code 1 (added).
     */
    private Object askFriend(StubServer.Call call) throws StubServer.Refused {
        String from = person(call).get("id").getAsString();
        JsonArray userIds = JsonParser.parseString(call.require("userIds")).getAsJsonArray();
        boolean allAsked = !userIds.isEmpty();
        for (JsonElement userId : userIds) {
            allAsked &= !askedBy(userId.getAsString(), from).isEmpty();
        }
        JsonObject data = new JsonObject();
        if (allAsked) {
            for (JsonElement userId : userIds) {
                synchronized (store) {
                    for (JsonObject request : askedBy(userId.getAsString(), from)) {
                        store.list("friendRequests").remove(request);
                    }
                }
                store.add("extFriends", friendship(from, userId.getAsString()));
                store.add("extFriends", friendship(userId.getAsString(), from));
            }
            data.addProperty("code", 1);
            return data;
        }
        JsonObject request = new JsonObject();
        request.addProperty("from", from);
        request.add("userIds", userIds);
        request.addProperty("message", call.param("message"));
        store.add("friendRequests", request);
        data.addProperty("code", 0);
        return data;
    }

    /** The friend requests from one person that ask another. */
    private List<JsonObject> askedBy(String from, String asked) {
        return store.where("friendRequests", r -> from.equals(r.get("from").getAsString())
                && r.getAsJsonArray("userIds").contains(new JsonPrimitive(asked)));
    }

    private static JsonObject friendship(String personId, String friendId) {
        JsonObject friendship = new JsonObject();
        friendship.addProperty("personId", personId);
        friendship.addProperty("friendId", friendId);
        return friendship;
    }

    /**
     * The caller's schedule entry of a message of the group; answers its link in the schedule app
     * ("cloudhub://lightapp?appid=...&urlparam=entryId%3D..."), which the app opens by the app's id.
     */
    private Object addSchedule(StubServer.Call call) throws StubServer.Refused {
        String personId = person(call).get("id").getAsString();
        JsonObject message = memberMessage(call, personId);
        JsonObject entry = new JsonObject();
        entry.addProperty("personId", personId);
        entry.addProperty("groupId", str(message, "groupId"));
        entry.addProperty("msgId", str(message, "msgId"));
        entry.addProperty("content", str(message, "content"));
        String entryId = store.add("schedules", entry).get("id").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("url", "cloudhub://lightapp?appid=" + SCHEDULE_APP + "&urlparam=entryId%3D" + entryId);
        return data;
    }

    /** The schedule app's page of one entry (its "entryId"): the message's text. */
    private Object schedulePage(StubServer.Call call) throws StubServer.Refused {
        JsonObject entry = store.get("schedules", "id", call.require("entryId"), "no such entry");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                + CoreHandlers.escape(str(entry, "content")) + "</p></body></html>";
        return new StubServer.Raw(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The message (msgId) of the group (groupId) the person is a member of; refused otherwise. */
    private JsonObject memberMessage(StubServer.Call call, String personId) throws StubServer.Refused {
        JsonObject message = store.find("messages", "msgId", call.require("msgId"));
        JsonObject group = message == null ? null : store.find("groups", "id", str(message, "groupId"));
        if (group == null || !str(group, "id").equals(call.require("groupId")) || !isMember(group, personId)) {
            throw new StubServer.Refused(404, "no such message");
        }
        return message;
    }

    /** The messages of the group after lastReadMsgId (all of them without one) that mention the caller: ids and send times. */
    private Object atMe(StubServer.Call call) throws StubServer.Refused {
        String personId = person(call).get("id").getAsString();
        String groupId = call.require("groupId");
        JsonObject group = store.find("groups", "id", groupId);
        if (group == null || !isMember(group, personId)) {
            throw new StubServer.Refused(404, "no such group");
        }
        String lastRead = call.param("lastReadMsgId") == null ? "" : call.param("lastReadMsgId");
        boolean after = lastRead.isEmpty();
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("messages", m -> groupId.equals(str(m, "groupId")))) {
            if (after && mentions(m, personId)) {
                JsonObject at = new JsonObject();
                at.addProperty("msgId", str(m, "msgId"));
                at.addProperty("sendTime", str(m, "sendTime"));
                list.add(at);
            }
            after = after || str(m, "msgId").equals(lastRead);
        }
        return list;
    }

    /** Someone else's message that mentions the person, or all (the notifyTo / notifyToAll of its param, as the app sends them). */
    private static boolean mentions(JsonObject message, String personId) {
        JsonElement param = message.get("param");
        if (personId.equals(str(message, "fromUserId")) || param == null || !param.isJsonObject()) {
            return false;
        }
        JsonObject p = param.getAsJsonObject();
        return "true".equals(str(p, "notifyToAll")) || isIn(p.getAsJsonArray("notifyTo"), personId);
    }

    /**
     * A member read the group's messages up to endMsgId: the group keeps it as the member's last
     * read message (a read of an older message leaves it), and the members' next polls tell of it.
     */
    private Object read(StubServer.Call call) throws StubServer.Refused {
        String personId = person(call).get("id").getAsString();
        String groupId = call.require("groupId");
        String endMsgId = call.require("endMsgId");
        synchronized (store) {
            JsonObject group = store.find("groups", "id", groupId);
            if (group == null || !isMember(group, personId)) {
                throw new StubServer.Refused(404, "no such group");
            }
            if (!group.has("readMsgIds")) {
                group.add("readMsgIds", new JsonObject());
            }
            String lastRead = str(group.getAsJsonObject("readMsgIds"), personId);
            boolean later = lastRead.isEmpty();
            for (JsonObject m : store.where("messages", m -> groupId.equals(str(m, "groupId")))) {
                if (str(m, "msgId").equals(lastRead)) {
                    later = true;
                } else if (later && str(m, "msgId").equals(endMsgId)) {
                    group.getAsJsonObject("readMsgIds").addProperty(personId, endMsgId);
                }
            }
            for (JsonElement member : group.getAsJsonArray("memberIds")) {
                readNews.add(member.getAsString());
            }
        }
        return true;
    }

    /**
     * For each asked message of the group, how many members other than its sender have not read it
     * (read up to lastRead, the rule of each member's own unread count in toClient).
     */
    private Object unreadCounts(StubServer.Call call) throws StubServer.Refused {
        String personId = person(call).get("id").getAsString();
        String groupId = call.require("groupId");
        JsonArray asked = JsonParser.parseString(call.require("msgIds")).getAsJsonArray();
        synchronized (store) {
            JsonObject group = store.find("groups", "id", groupId);
            if (group == null || !isMember(group, personId)) {
                throw new StubServer.Refused(404, "no such group");
            }
            List<JsonObject> messages = store.where("messages", m -> groupId.equals(str(m, "groupId")));
            List<String> ids = new ArrayList<>();
            for (JsonObject m : messages) {
                ids.add(str(m, "msgId"));
            }
            JsonObject counts = new JsonObject();
            for (JsonElement id : asked) {
                int at = ids.indexOf(id.getAsString());
                if (at < 0) {
                    continue;
                }
                String sender = str(messages.get(at), "fromUserId");
                int unread = 0;
                for (JsonElement member : group.getAsJsonArray("memberIds")) {
                    String memberId = member.getAsString();
                    if (!memberId.equals(sender) && lastRead(group, messages, memberId) < at) {
                        unread++;
                    }
                }
                counts.addProperty(id.getAsString(), unread);
            }
            return counts;
        }
    }

    /** The index in messages of the last one the member has read (own, last read or marked read to), -1 for none. */
    private int lastRead(JsonObject group, List<JsonObject> messages, String memberId) {
        String mark = group.has("readMsgIds") ? str(group.getAsJsonObject("readMsgIds"), memberId) : "";
        JsonObject setting = EasHandlers.keptSetting(store, str(group, "id"), memberId);
        String readTo = setting == null ? "" : str(setting, "readTo");
        int last = -1;
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i);
            if (memberId.equals(str(m, "fromUserId")) || mark.equals(str(m, "msgId")) || readTo.equals(str(m, "msgId"))) {
                last = i;
            }
        }
        return last;
    }

    /** The person of the app token in the header (or body); refused with code 2 without one. */
    private JsonObject person(StubServer.Call call) throws StubServer.Refused {
        String token = call.headers.get("opentoken");
        if (token == null) {
            token = call.param("openToken");
        }
        JsonObject person = store.personOfToken(token);
        if (person == null) {
            throw new StubServer.Refused(2, "not logged in");
        }
        return person;
    }

    /** A member's reaction on a message of the group: "add" puts it on, "del" takes it off. */
    private Object setQuickExpr(StubServer.Call call) throws StubServer.Refused {
        String personId = person(call).get("id").getAsString();
        String action = call.require("action");
        if (!"add".equals(action) && !"del".equals(action)) {
            throw new StubServer.Refused(400, "action is add or del");
        }
        JsonObject expr = new JsonObject();
        expr.addProperty("expr", call.require("expr"));
        expr.addProperty("personId", personId);
        synchronized (store) {
            JsonObject message = memberMessage(call, personId);
            JsonObject group = store.find("groups", "id", str(message, "groupId"));
            if (!message.has("quickExprs")) {
                message.add("quickExprs", new JsonArray());
            }
            JsonArray exprs = message.getAsJsonArray("quickExprs");
            exprs.remove(expr);
            if ("add".equals(action)) {
                exprs.add(expr);
            }
            lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
            message.addProperty("chgTime", lastChange);
            group.addProperty("msgChgUpdateTime", lastChange);
        }
        return null;
    }

    /** The reactions of each message of the group changed after startTime, and the group's last change time. */
    private Object messageChanges(StubServer.Call call) throws StubServer.Refused {
        String personId = person(call).get("id").getAsString();
        String groupId = call.require("groupId");
        long since = Long.parseLong(call.require("startTime"));
        synchronized (store) {
            JsonObject group = store.find("groups", "id", groupId);
            if (group == null || !isMember(group, personId)) {
                throw new StubServer.Refused(404, "no such group");
            }
            JsonObject changes = new JsonObject();
            for (JsonObject m : store.where("messages", m -> groupId.equals(str(m, "groupId"))
                    && m.has("chgTime") && m.get("chgTime").getAsLong() > since)) {
                JsonObject change = new JsonObject();
                change.addProperty("dataKey", "quickExpr");
                change.add("data", m.getAsJsonArray("quickExprs").deepCopy());
                JsonArray list = new JsonArray();
                list.add(change);
                changes.add(str(m, "msgId"), list);
            }
            JsonObject data = new JsonObject();
            data.addProperty("msgChgUpdateTime", group.has("msgChgUpdateTime") ? group.get("msgChgUpdateTime").getAsLong() : since);
            data.add("msgChgData", changes);
            return data;
        }
    }

    /**
     * Machine translation is an outside service that can't be had here: a plain stand-in that lets
     * the app's translation run. It answers the text as sent, marked with the language asked for
     * ("[en] ..."); it translates nothing.
     */
    private Object translate(StubServer.Call call) throws StubServer.Refused {
        person(call);
        return "[" + call.require("to") + "] " + call.require("content");
    }

    /** A robot of a group the caller is in; its webhook posts text messages into the group. */
    private Object robotCreate(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        JsonObject group = store.find("groups", "id", call.require("groupId"));
        if (group == null || !isMember(group, person.get("id").getAsString())) {
            throw new StubServer.Refused(404, "no such group");
        }
        JsonObject robot = new JsonObject();
        // robot ids start with "BOT-": the app tells a robot from a person by it (IdTypeUtils.isBotId)
        String robotId = "BOT-" + UUID.randomUUID();
        robot.addProperty("robotId", robotId);
        robot.addProperty("groupId", group.get("id").getAsString());
        robot.addProperty("robotName", call.require("robotName"));
        robot.addProperty("robotImg", call.param("robotImg"));
        robot.addProperty("robotDesc", call.param("robotDesc"));
        robot.addProperty("bizType", intParam(call, "bizType", 0));
        robot.addProperty("createUserId", person.get("id").getAsString());
        robot.addProperty("fullWebhook", url + "/im/robot/webhook/" + robotId);
        robot.addProperty("createTime", System.currentTimeMillis());
        robot.addProperty("lastUpdateTime", System.currentTimeMillis());
        robot.addProperty("status", 1);
        robot.addProperty("isAdd", 1);
        store.add("robots", robot);
        robotsChanged(group);
        JsonObject data = new JsonObject();
        data.addProperty("robotId", robotId);
        data.addProperty("fullWebhook", robot.get("fullWebhook").getAsString());
        data.addProperty("createUserId", person.get("id").getAsString());
        return data;
    }

    private Object robotList(StubServer.Call call) throws StubServer.Refused {
        person(call);
        JsonArray list = new JsonArray();
        JsonElement ids = call.json.get("robotIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject robot = store.find("robots", "robotId", id.getAsString());
                if (robot != null) {
                    JsonObject out = robot.deepCopy();
                    out.remove("id");
                    list.add(out);
                }
            }
        }
        return list;
    }

    /** The robots of a group the caller is in (only the enabled ones when asked), as the app reads them. */
    private JsonArray groupRobots(StubServer.Call call, String groupId, boolean enabledOnly) throws StubServer.Refused {
        JsonObject person = person(call);
        JsonObject group = store.find("groups", "id", groupId);
        JsonArray list = new JsonArray();
        if (group == null || !isMember(group, person.get("id").getAsString())) {
            return list;
        }
        for (JsonObject robot : store.where("robots", r -> groupId.equals(str(r, "groupId"))
                && (!enabledOnly || r.get("status").getAsInt() == 1))) {
            JsonObject out = robot.deepCopy();
            out.remove("id");
            list.add(out);
        }
        return list;
    }

    /** The apps of a group the caller is in ("groupApps": appId, appName, iconUrl, appUrl, isNew), as the chat's panel shows them. */
    private Object groupApps(StubServer.Call call) throws StubServer.Refused {
        String groupId = call.require("groupId");
        JsonObject group = store.find("groups", "id", groupId);
        JsonArray list = new JsonArray();
        if (group == null || !isMember(group, person(call).get("id").getAsString())) {
            return list;
        }
        for (JsonObject app : store.where("groupApps", a -> groupId.equals(str(a, "groupId")))) {
            JsonObject out = app.deepCopy();
            out.remove("groupId");
            list.add(out);
        }
        return list;
    }

    /** The robots of each of the groups asked for, by group id. */
    private Object robotBatch(StubServer.Call call) throws StubServer.Refused {
        JsonObject byGroup = new JsonObject();
        JsonElement ids = call.json.get("groupIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                byGroup.add(id.getAsString(), groupRobots(call, id.getAsString(), false));
            }
        }
        return byGroup;
    }

    /** Changes one of name, picture, description, status of a robot of the caller's group. */
    private Object robotUpdate(StubServer.Call call) throws StubServer.Refused {
        JsonObject robot = robotOfCaller(call);
        synchronized (store) {
            for (String field : new String[]{"robotName", "robotImg", "robotDesc", "status"}) {
                if (call.json.has(field)) {
                    robot.add(field, call.json.get(field));
                }
            }
            robot.addProperty("lastUpdateTime", System.currentTimeMillis());
            robotsChanged(store.find("groups", "id", robot.get("groupId").getAsString()));
        }
        return null;
    }

    /**
     * The group's robots changed: its robotUpdateTime moves on, so a member's phone that synced
     * them before (syncedRobotUpdateTime) fetches them again (RobotCacheDao.syncRobotsFromServer).
     */
    private void robotsChanged(JsonObject group) {
        long last = group.has("robotUpdateTime") ? group.get("robotUpdateTime").getAsLong() : 0;
        group.addProperty("robotUpdateTime", Math.max(System.currentTimeMillis(), last + 1));
    }

    private Object robotDelete(StubServer.Call call) throws StubServer.Refused {
        JsonObject robot = robotOfCaller(call);
        if (!robot.get("groupId").getAsString().equals(call.require("groupId"))) {
            throw new StubServer.Refused(404, "no such robot in the group");
        }
        store.list("robots").remove(robot);
        robotsChanged(store.find("groups", "id", robot.get("groupId").getAsString()));
        return null;
    }

    /** A text posted to an enabled robot's webhook becomes its message in the group. */
    private Object robotWebhook(StubServer.Call call) throws StubServer.Refused {
        JsonObject robot = store.get("robots", "robotId", call.path.substring("/im/robot/webhook/".length()), "no such robot");
        if (robot.get("status").getAsInt() != 1) {
            throw new StubServer.Refused(403, "robot disabled");
        }
        JsonObject group = store.get("groups", "id", robot.get("groupId").getAsString(), "no such group");
        JsonObject message = post(group, robot.get("robotId").getAsString(), robot.get("robotName").getAsString(),
                null, call.require("content"), 2, 0, null);
        JsonObject data = new JsonObject();
        data.addProperty("msgId", message.get("msgId").getAsString());
        return data;
    }

    private JsonObject robotOfCaller(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        JsonObject robot = store.get("robots", "robotId", call.require("robotId"), "no such robot");
        JsonObject group = store.find("groups", "id", robot.get("groupId").getAsString());
        if (group == null || !isMember(group, person.get("id").getAsString())) {
            throw new StubServer.Refused(404, "no such robot");
        }
        return robot;
    }

    /** Adds or removes a person of special concern for the caller; answers the caller's list. */
    private Object concern(StubServer.Call call, boolean add) throws StubServer.Refused {
        JsonObject person = person(call);
        String personId = call.require("personId");
        if (store.find("persons", "id", personId) == null) {
            throw new StubServer.Refused(404, "no such person");
        }
        synchronized (store) {
            JsonObject concern = store.find("concerns", "ownerId", person.get("id").getAsString());
            if (concern == null) {
                concern = new JsonObject();
                concern.addProperty("ownerId", person.get("id").getAsString());
                concern.add("personIds", new JsonArray());
                store.add("concerns", concern);
            }
            JsonArray ids = concern.getAsJsonArray("personIds");
            JsonElement id = new com.google.gson.JsonPrimitive(personId);
            if (add && !ids.contains(id)) {
                ids.add(id);
            } else if (!add) {
                ids.remove(id);
            }
            return ids.deepCopy();
        }
    }

    /** The caller's rules of special concern: one {"type":1,"personId":...} a person. */
    private Object concernRules(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        JsonArray rules = new JsonArray();
        synchronized (store) {
            JsonObject concern = store.find("concerns", "ownerId", person.get("id").getAsString());
            if (concern != null) {
                for (JsonElement id : concern.getAsJsonArray("personIds")) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("type", 1);
                    rule.addProperty("personId", id.getAsString());
                    rules.add(rule);
                }
            }
        }
        return rules;
    }

    private Object open(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new ImSession(person.get("id").getAsString()));
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", sessionId);
        return data;
    }

    private Object poll(StubServer.Call call) throws StubServer.Refused {
        ImSession session = sessions.get(call.require("sessionId"));
        if (session == null) {
            throw new StubServer.Refused(2, "no such session");
        }
        int timeout = MAX_POLL_SECONDS;
        try {
            timeout = Math.max(0, Math.min(MAX_POLL_SECONDS, Integer.parseInt(call.param("timeout"))));
        } catch (RuntimeException ignored) {
            // no or bad timeout: the longest
        }
        JsonArray out = new JsonArray();
        try {
            JsonObject first = session.commands.poll(timeout, TimeUnit.SECONDS);
            if (first != null) {
                out.add(first);
                JsonObject more;
                while ((more = session.commands.poll()) != null) {
                    out.add(more);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out;
    }

    /**
     * The commands for data newer than the times the app has: "message" for the groups, and
     * "mCloudParam" with the time the company's cloud parameters last changed.
     */
    private Object query(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        JsonArray out = new JsonArray();
        JsonElement times = call.json.get("cmdTimes");
        String local = times != null && times.isJsonObject() && times.getAsJsonObject().has("message")
                ? times.getAsJsonObject().get("message").getAsString() : "";
        String newest = "";
        for (JsonObject group : groupsOf(person.get("id").getAsString())) {
            String t = str(group, "updateTime");
            if (t.compareTo(newest) > 0) {
                newest = t;
            }
        }
        if (!newest.isEmpty() && newest.compareTo(local) > 0) {
            out.add(command("message", newest));
        }
        String params = str(store.company(), "mCloudParamLastUpdateTime");
        if (times != null && times.isJsonObject() && times.getAsJsonObject().has("mCloudParam") && !params.isEmpty()
                && params.compareTo(times.getAsJsonObject().get("mCloudParam").getAsString()) > 0) {
            out.add(command("mCloudParam", params));
        }
        return out;
    }

    /**
     * Files a member uploads (robot and group avatars, files to forward), kept like the other
     * uploads and downloadable at "docrest/file/downloadfile/<fileId>".
     */
    private Object uploadFiles(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        List<FrameworkHandlers.Part> parts = FrameworkHandlers.parts(call);
        String bizType = null;
        for (FrameworkHandlers.Part part : parts) {
            if (part.fileName == null && "bizType".equals(part.name)) {
                bizType = new String(part.bytes, java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        JsonArray files = new JsonArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (FrameworkHandlers.Part part : parts) {
            if (part.fileName == null) {
                continue;
            }
            JsonObject kept = FrameworkHandlers.keep(store, part.fileName, part.bytes);
            JsonObject file = new JsonObject();
            file.addProperty("fileId", kept.get("id").getAsString());
            file.addProperty("fileName", part.fileName);
            int dot = part.fileName.lastIndexOf('.');
            file.addProperty("fileExt", dot < 0 ? "" : part.fileName.substring(dot + 1));
            file.addProperty("length", part.bytes.length);
            file.addProperty("uploadDate", now);
            file.addProperty("ownerId", person.get("id").getAsString());
            file.addProperty("bizKey", bizType);
            files.add(file);
        }
        if (files.size() == 0) {
            throw new StubServer.Refused(400, "no file");
        }
        return files;
    }

    /**
     * The poll that stands in for the link: keyed by the person's id, "flag" when a group of the
     * person changed since the person's last poll, "hasMsgRead" when messages of the person's groups
     * were read since then (nothing here leaves groups), and the time the company's cloud parameters
     * last changed.
     */
    private Object unreadPoll(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        String personId = person.get("id").getAsString();
        String seen = polledUntil.getOrDefault(personId, "");
        String newest = seen;
        for (JsonObject group : groupsOf(personId)) {
            if (str(group, "updateTime").compareTo(newest) > 0) {
                newest = str(group, "updateTime");
            }
        }
        polledUntil.put(personId, newest);
        JsonObject news = new JsonObject();
        news.addProperty("flag", newest.compareTo(seen) > 0);
        news.addProperty("hasMsgRead", readNews.remove(personId));
        news.addProperty("hasExitGroup", false);
        news.addProperty("mCloudParamLastUpdateTime", str(store.company(), "mCloudParamLastUpdateTime"));
        JsonObject data = new JsonObject();
        data.add(personId, news);
        return data;
    }

    private Object groupList(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        String personId = person.get("id").getAsString();
        String cursor = call.param("lastUpdateTime") == null ? "" : call.param("lastUpdateTime");
        int count = 200;
        try {
            count = Math.max(1, Integer.parseInt(call.param("count")));
        } catch (RuntimeException ignored) {
            // default page
        }
        List<JsonObject> groups = new ArrayList<>();
        // "ext" lists the outside groups (id ending in "_ext"; the seed holds none), any other
        // type the company's own.
        boolean ext = "ext".equals(call.param("type"));
        for (JsonObject group : groupsOf(personId)) {
            if (str(group, "id").endsWith("_ext") == ext
                    && (cursor.isEmpty() || str(group, "updateTime").compareTo(cursor) > 0)) {
                groups.add(group);
            }
        }
        groups.sort((a, b) -> str(a, "updateTime").compareTo(str(b, "updateTime")));
        JsonArray list = new JsonArray();
        String updateTime = cursor;
        for (int i = 0; i < groups.size() && i < count; i++) {
            list.add(toClient(groups.get(i), personId));
            if (str(groups.get(i), "updateTime").compareTo(updateTime) > 0) {
                updateTime = str(groups.get(i), "updateTime");
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("more", groups.size() > count);
        data.addProperty("updateTime", updateTime);
        data.addProperty("count", list.size());
        data.addProperty("total", groups.size());
        return data;
    }

    private Object groupState(StubServer.Call call) throws StubServer.Refused {
        person(call);
        JsonObject group = store.find("groups", "id", call.require("groupId"));
        return group != null && !str(group, "lastMsgId").equals(String.valueOf(call.param("updateFlag")));
    }

    /** Adds the people (personIds, comma separated) to the group's managers, or takes them off. */
    private Object managers(StubServer.Call call, boolean add) throws StubServer.Refused {
        String callerId = person(call).get("id").getAsString();
        synchronized (store) {
            JsonObject group = store.find("groups", "id", call.require("groupId"));
            if (group == null || !isMember(group, callerId)) {
                throw new StubServer.Refused(404, "no such group");
            }
            if (!group.has("managerIds")) {
                group.add("managerIds", new JsonArray());
            }
            JsonArray ids = group.getAsJsonArray("managerIds");
            for (String personId : call.require("personIds").split(",")) {
                JsonElement id = new com.google.gson.JsonPrimitive(personId.trim());
                if (add && !ids.contains(id)) {
                    ids.add(id);
                } else if (!add) {
                    ids.remove(id);
                }
            }
            return ids.deepCopy();
        }
    }

    /** One group for a member opening its chat: name, type and the other members. */
    private Object groupInfo(StubServer.Call call) throws StubServer.Refused {
        String callerId = person(call).get("id").getAsString();
        synchronized (store) {
            JsonObject group = store.find("groups", "id", call.require("groupId"));
            if (group == null || !isMember(group, callerId)) {
                throw new StubServer.Refused(404, "no such group");
            }
            JsonObject data = new JsonObject();
            data.addProperty("groupId", str(group, "id"));
            data.addProperty("groupName", str(group, "name"));
            data.addProperty("groupType", group.has("groupType") ? group.get("groupType").getAsInt() : 2);
            data.addProperty("headerUrl", group.has("headerUrl") ? str(group, "headerUrl") : "");
            data.addProperty("status", EasHandlers.groupStatus(store, str(group, "id"), callerId));
            JsonArray others = new JsonArray();
            for (JsonElement id : group.getAsJsonArray("memberIds")) {
                if (!callerId.equals(id.getAsString())) {
                    others.add(id);
                }
            }
            data.add("participantIds", others);
            data.addProperty("managerIds", group.has("managerIds") ? group.get("managerIds").toString() : "[]");
            data.addProperty("manager", isIn(group.getAsJsonArray("managerIds"), callerId) ? 1 : 0);
            return data;
        }
    }

    /** A member renames the group, and the members' sessions are told; the answer is the group as it is now. */
    private Object rename(StubServer.Call call) throws StubServer.Refused {
        String callerId = person(call).get("id").getAsString();
        synchronized (store) {
            JsonObject group = store.find("groups", "id", call.require("groupId"));
            if (group == null || !isMember(group, callerId)) {
                throw new StubServer.Refused(404, "no such group");
            }
            group.addProperty("name", call.require("groupName"));
            group.addProperty("updateTime", nextTime());
            tell(group, str(group, "updateTime"));
            return group.deepCopy();
        }
    }

    /** A member sets the group's picture to an uploaded file (an empty file id: back to none); the answer carries its headerUrl. */
    private Object header(StubServer.Call call) throws StubServer.Refused {
        String callerId = person(call).get("id").getAsString();
        synchronized (store) {
            JsonObject group = store.find("groups", "id", call.require("groupId"));
            if (group == null || !isMember(group, callerId)) {
                throw new StubServer.Refused(404, "no such group");
            }
            String fileId = call.param("fileId");
            group.addProperty("headerUrl", fileId == null || fileId.isEmpty() ? "" : url + "/docrest/file/downloadfile/" + fileId);
            JsonObject data = new JsonObject();
            data.addProperty("headerUrl", str(group, "headerUrl"));
            return data;
        }
    }

    /** A manager of the invite's group sees it, and decides it while it waits (status 0). */
    private Object invite(StubServer.Call call, boolean determine) throws StubServer.Refused {
        String callerId = person(call).get("id").getAsString();
        synchronized (store) {
            JsonObject invite = store.find("groupInvites", "requestId", call.require("requestId"));
            JsonObject group = invite == null ? null : store.find("groups", "id", str(invite, "groupId"));
            if (group == null || !isIn(group.getAsJsonArray("managerIds"), callerId)) {
                throw new StubServer.Refused(404, "no such request");
            }
            if (!determine) {
                return invite.deepCopy();
            }
            String status = call.require("status");
            if (!"1".equals(status) && !"2".equals(status)) {
                throw new StubServer.Refused(400, "status is 1 or 2");
            }
            if (invite.get("status").getAsInt() != 0) {
                throw new StubServer.Refused(409, "the request was already handled");
            }
            invite.addProperty("status", Integer.parseInt(status));
            invite.addProperty("operatorId", callerId);
            if ("1".equals(status)) {
                JsonArray members = group.getAsJsonArray("memberIds");
                for (JsonElement invitee : invite.getAsJsonArray("inviteeList")) {
                    if (!members.contains(invitee)) {
                        members.add(invitee);
                    }
                }
            }
            return null;
        }
    }

    /** type new: after msgId; old: before msgId; newest: the last count after msgId; middle: from msgId on; event: notices. */
    private Object messageList(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        String personId = person.get("id").getAsString();
        // groupType 2: the id is the person or public account the caller chats with (a chat opened by userId)
        JsonObject group = intParam(call, "groupType", 1) == 2 ? chatWith(personId, call.require("groupId"))
                : store.find("groups", "id", call.require("groupId"));
        if (group == null || !isMember(group, personId)) {
            throw new StubServer.Refused(404, "no such group");
        }
        String groupId = str(group, "id");
        String type = call.param("type") == null ? "new" : call.param("type");
        String msgId = call.param("msgId") == null ? "" : call.param("msgId");
        int count = 20;
        try {
            count = Math.max(1, Integer.parseInt(call.param("count")));
        } catch (RuntimeException ignored) {
            // default page
        }
        List<JsonObject> all = store.where("messages", m -> groupId.equals(str(m, "groupId")));
        // the person's record starts after the message it was cleared up to (delGroupRecord's kept clearedTo)
        JsonObject setting = EasHandlers.keptSetting(store, groupId, personId);
        String clearedTo = setting == null ? "" : str(setting, "clearedTo");
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i), "msgId").equals(clearedTo)) {
                all = new ArrayList<>(all.subList(i + 1, all.size()));
            }
        }
        int anchor = -1;
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i), "msgId").equals(msgId)) {
                anchor = i;
            }
        }
        List<JsonObject> picked = new ArrayList<>();
        boolean more;
        if ("old".equals(type)) {
            int end = msgId.isEmpty() ? all.size() : Math.max(anchor, 0);
            int start = Math.max(0, end - count);
            picked.addAll(all.subList(start, end));
            more = start > 0;
        } else {
            // "middle" starts at the anchor; "new" with no anchor is the newest page
            List<JsonObject> after = new ArrayList<>(all.subList("middle".equals(type) ? Math.max(anchor, 0) : anchor + 1, all.size()));
            if (msgId.isEmpty() && "new".equals(type)) {
                type = "newest";
            }
            if ("event".equals(type)) {
                after.removeIf(m -> m.get("msgType").getAsInt() != 9);
            }
            if ("newest".equals(type)) {
                int start = Math.max(0, after.size() - count);
                picked.addAll(after.subList(start, after.size()));
                more = start > 0;
            } else {
                picked.addAll(after.subList(0, Math.min(count, after.size())));
                more = after.size() > count;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : picked) {
            list.add(messageToClient(m, personId));
        }
        JsonObject data = new JsonObject();
        data.addProperty("groupId", groupId);
        data.add("list", list);
        data.addProperty("more", more);
        return data;
    }

    /** Stores the message in its group (a one-to-one group is made on the first message to userId). */
    private Object send(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = person(call);
        String personId = person.get("id").getAsString();
        JsonObject group = null;
        String groupId = call.param("groupId");
        if (groupId != null && !groupId.isEmpty()) {
            group = store.find("groups", "id", groupId);
        } else if (call.param("userId") != null) {
            group = oneToOne(personId, call.require("userId"));
        } else if (call.param("toUserId") != null) {
            // to a public account: the follower's chat with it
            group = store.find("publicAccounts", "id", call.param("toUserId")) != null
                    ? chatWith(personId, call.param("toUserId")) : oneToOne(personId, call.require("toUserId"));
        }
        if (group == null || !isMember(group, personId)) {
            throw new StubServer.Refused(404, "no such group");
        }
        String clientMsgId = call.param("clientMsgId");
        // A message sent again (the same client id to the same chat) is kept once; a forward to
        // several chats sends one client id to each.
        String chatId = str(group, "id");
        List<JsonObject> again = clientMsgId == null ? Collections.emptyList() : store.where("messages",
                m -> clientMsgId.equals(str(m, "clientMsgId")) && chatId.equals(str(m, "groupId")));
        JsonObject message = again.isEmpty() ? null : again.get(0);
        if (message == null) {
            String param = call.param("param");
            String content = call.param("content") == null ? "" : call.param("content");
            JsonElement kept = param != null && param.trim().startsWith("{") ? JsonParser.parseString(param) : null;
            if (intParam(call, "msgType", 2) == 9 && kept != null && kept.getAsJsonObject().has("withdrawMsgId")) {
                withdraw(group, personId, kept.getAsJsonObject(), content);
            }
            message = post(group, personId, str(person, "name"), clientMsgId, content, intParam(call, "msgType", 2),
                    intParam(call, "msgLen", 0), kept);
        }
        JsonObject data = new JsonObject();
        data.addProperty("groupId", str(message, "groupId"));
        data.addProperty("msgId", str(message, "msgId"));
        data.addProperty("clientMsgId", str(message, "clientMsgId"));
        data.addProperty("sendTime", str(message, "sendTime"));
        data.addProperty("index", store.where("messages", m -> str(m, "groupId").equals(str(data, "groupId"))).size());
        return data;
    }

    /**
     * A recall (an event naming withdrawMsgId): the sender's own message of the group, or any for a
     * manager, is replaced by the event's notice; the event tells the phones to replace it too.
     */
    private void withdraw(JsonObject group, String personId, JsonObject event, String notice) throws StubServer.Refused {
        synchronized (store) {
            JsonObject message = store.find("messages", "msgId", str(event, "withdrawMsgId"));
            if (message == null || !str(message, "groupId").equals(str(group, "id")) || !personId.equals(str(message, "fromUserId"))
                    && !isIn(group.getAsJsonArray("managerIds"), personId)) {
                throw new StubServer.Refused(404, "no such message");
            }
            message.addProperty("msgType", 0);
            message.addProperty("content", notice);
            message.addProperty("withdrawnBy", personId);
            event.addProperty("withdrawMsgType", "replace");
        }
    }

    /**
     * A message with a file (a voice message of the older path): a multipart post whose text parts
     * are the message's fields and whose "upload" part is the file, kept as sent for getFile.
     * A picture (type 4) that names no file_id gets the kept file's: a plain one its address (the
     * chat shows its param's "file_id" as the picture's address), a GIF or emoji its id; a file
     * (type 8) its id, as the file's readers (its row, the preview, the group's files) take it.
     */
    private Object sendFile(StubServer.Call call) throws StubServer.Refused {
        JsonObject kept = null;
        for (FrameworkHandlers.Part part : FrameworkHandlers.parts(call)) {
            if (part.fileName == null) {
                call.params.put(part.name, new String(part.bytes, java.nio.charset.StandardCharsets.UTF_8));
            } else {
                kept = FrameworkHandlers.keep(store, part.fileName, part.bytes);
            }
        }
        if (kept == null) {
            throw new StubServer.Refused(400, "no file");
        }
        // (the message is seen with its file or not at all: a reader of the messages waits for both)
        synchronized (store) {
            JsonObject data = (JsonObject) send(call);
            JsonObject message = store.find("messages", "msgId", str(data, "msgId"));
            message.addProperty("fileId", kept.get("id").getAsString());
            int type = message.get("msgType").getAsInt();
            if (type == 4 || type == 8) {
                if (!message.has("param") || !message.get("param").isJsonObject()) {
                    message.add("param", new JsonObject());
                }
                JsonObject param = message.getAsJsonObject("param");
                boolean plain = type == 4 && !"original".equals(str(param, "emojiType")) && !"2".equals(str(param, "ftype"))
                        && !"gif".equals(str(param, "ext"));
                if (!param.has("file_id")) {
                    param.addProperty("file_id", (plain ? url + "/docrest/file/downloadfile/" : "") + kept.get("id").getAsString());
                }
            }
            return data;
        }
    }

    /** The file (or picture) of a message of one of the caller's groups, as it was sent. */
    private Object getFile(StubServer.Call call) throws StubServer.Refused {
        String personId = person(call).get("id").getAsString();
        JsonObject message = store.get("messages", "msgId", call.require("msgId"), "no such message");
        JsonObject group = store.find("groups", "id", str(message, "groupId"));
        if (group == null || !isMember(group, personId) || !message.has("fileId")) {
            throw new StubServer.Refused(404, "no such file");
        }
        JsonObject file = store.get("files", "id", str(message, "fileId"), "no such file");
        return new StubServer.Raw(java.util.Base64.getDecoder().decode(file.get("data").getAsString()), "application/octet-stream");
    }

    /** Keeps a message in the group and tells the members' open sessions about it. */
    private JsonObject post(JsonObject group, String fromId, String nickname, String clientMsgId, String content,
                            int msgType, int msgLen, JsonElement param) {
        String sendTime = nextTime();
        JsonObject message = new JsonObject();
        message.addProperty("msgId", UUID.randomUUID().toString());
        message.addProperty("clientMsgId", clientMsgId);
        message.addProperty("groupId", group.get("id").getAsString());
        message.addProperty("fromUserId", fromId);
        message.addProperty("nickname", nickname);
        message.addProperty("sendTime", sendTime);
        message.addProperty("content", content);
        message.addProperty("msgType", msgType);
        message.addProperty("msgLen", msgLen);
        if (param != null) {
            message.add("param", param);
        }
        store.add("messages", message);
        synchronized (store) {
            group.addProperty("lastMsgId", message.get("msgId").getAsString());
            group.addProperty("updateTime", sendTime);
        }
        tell(group, sendTime);
        return message;
    }

    /** A time after every one given before, in the store's form: groups and messages change in order. */
    private synchronized String nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(lastTime));
    }

    /**
     * Tells the members' open sessions that the group changed at updateTime, so that their groups
     * sync: "extMessage" for an outside group (its id ends in "_ext"), "message" for the others.
     */
    private void tell(JsonObject group, String updateTime) {
        JsonObject command = command(str(group, "id").endsWith("_ext") ? "extMessage" : "message", updateTime);
        for (ImSession session : sessions.values()) {
            if (isMember(group, session.personId)) {
                session.commands.add(command);
            }
        }
    }

    /** Sends the command to the person's open sessions. */
    void send(String personId, JsonObject command) {
        for (ImSession session : sessions.values()) {
            if (session.personId.equals(personId)) {
                session.commands.add(command);
            }
        }
    }

    private JsonObject oneToOne(String personId, String otherId) {
        for (JsonObject group : groupsOf(personId)) {
            JsonArray members = group.getAsJsonArray("memberIds");
            if (group.has("groupType") && group.get("groupType").getAsInt() == 1 && members.size() == 2
                    && isMember(group, otherId)) {
                return group;
            }
        }
        if (store.find("persons", "id", otherId) == null && !FILE_HELPER.equals(otherId)) {
            return null;
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", UUID.randomUUID().toString());
        group.addProperty("groupType", 1);
        JsonArray members = new JsonArray();
        members.add(personId);
        members.add(otherId);
        group.add("memberIds", members);
        group.add("managerIds", new JsonArray());
        return store.add("groups", group);
    }

    /** The caller's chat with the person or public account (a group of type 1, 3 or 4 they are both in), or null. */
    private JsonObject chatWith(String personId, String otherId) {
        for (JsonObject group : groupsOf(personId)) {
            if (group.has("groupType") && group.get("groupType").getAsInt() != 2 && isMember(group, otherId)) {
                return group;
            }
        }
        return null;
    }

    private List<JsonObject> groupsOf(String personId) {
        return store.where("groups", g -> isMember(g, personId));
    }

    private static boolean isMember(JsonObject group, String personId) {
        return isIn(group.getAsJsonArray("memberIds"), personId);
    }

    private static boolean isIn(JsonArray members, String personId) {
        if (members == null) {
            return false;
        }
        for (JsonElement m : members) {
            if (m.getAsString().equals(personId)) {
                return true;
            }
        }
        return false;
    }

    /** A group as the app reads it, from the view of personId. */
    private JsonObject toClient(JsonObject group, String personId) {
        JsonObject out = new JsonObject();
        String groupId = group.get("id").getAsString();
        int members = group.getAsJsonArray("memberIds").size();
        int groupType = group.has("groupType") ? group.get("groupType").getAsInt() : 2;
        out.addProperty("groupId", groupId);
        JsonArray others = new JsonArray();
        String name = str(group, "name");
        for (JsonElement m : group.getAsJsonArray("memberIds")) {
            if (!m.getAsString().equals(personId)) {
                others.add(m.getAsString());
                if (groupType == 1) {
                    JsonObject other = store.find("persons", "id", m.getAsString());
                    name = other == null ? name : str(other, "name");
                }
            }
        }
        out.addProperty("groupName", name);
        out.addProperty("groupType", groupType);
        out.add("paticipantIds", others);
        out.addProperty("managerIds", group.has("managerIds") ? group.get("managerIds").toString() : "[]");
        boolean manager = isIn(group.getAsJsonArray("managerIds"), personId);
        out.addProperty("manager", manager ? 1 : 0);
        out.addProperty("status", EasHandlers.groupStatus(store, groupId, personId));
        // unread: the messages after the last one the person has read (lastRead)
        List<JsonObject> messages = store.where("messages", m -> groupId.equals(str(m, "groupId")));
        int lastRead = lastRead(group, messages, personId);
        boolean mentioned = false;
        for (JsonObject m : messages.subList(lastRead + 1, messages.size())) {
            mentioned = mentioned || mentions(m, personId);
        }
        out.addProperty("unreadCount", messages.size() - 1 - lastRead);
        // hasMention: an unread message mentions the person (the chat then asks im/message/atMe)
        JsonObject params = new JsonObject();
        params.addProperty("hasMention", mentioned ? 1 : 0);
        JsonObject reply = quickExprReply(groupId, personId);
        if (reply != null) {
            params.addProperty("quickExprReply", str(reply, "msgId") + "," + str(reply, "sendTime"));
        }
        out.addProperty("params", params.toString());
        out.addProperty("lastReadMsgId", lastRead < 0 ? "" : str(messages.get(lastRead), "msgId"));
        out.addProperty("updateFlag", str(group, "lastMsgId"));
        out.addProperty("lastMsgId", str(group, "lastMsgId"));
        out.addProperty("lastMsgSendTime", str(group, "updateTime"));
        JsonObject last = group.has("lastMsgId") ? store.find("messages", "msgId", str(group, "lastMsgId")) : null;
        if (last != null) {
            out.add("lastMessage", messageToClient(last, personId));
            out.addProperty("lastMsgFromUserId", str(last, "fromUserId"));
        }
        out.addProperty("memberCount", members);
        out.addProperty("msgChgUpdateTime", group.has("msgChgUpdateTime") ? group.get("msgChgUpdateTime").getAsLong() : 0);
        if (group.has("robotUpdateTime")) {
            out.addProperty("robotUpdateTime", str(group, "robotUpdateTime"));
        }
        return out;
    }

    /** The person's own message of the group that another member put a reaction on last, or null. */
    private JsonObject quickExprReply(String groupId, String personId) {
        JsonObject last = null;
        for (JsonObject m : store.where("messages", m -> groupId.equals(str(m, "groupId"))
                && personId.equals(str(m, "fromUserId")) && m.has("quickExprs"))) {
            for (JsonElement expr : m.getAsJsonArray("quickExprs")) {
                if (!personId.equals(str(expr.getAsJsonObject(), "personId"))
                        && (last == null || m.get("chgTime").getAsLong() > last.get("chgTime").getAsLong())) {
                    last = m;
                }
            }
        }
        return last;
    }

    private JsonObject messageToClient(JsonObject message, String personId) {
        JsonObject out = message.deepCopy();
        out.addProperty("direction", personId.equals(str(message, "fromUserId")) ? 1 : 0);
        // a voice message (type 3) is unheard (0) by the others until they played it (markAudioRead)
        boolean unheard = "3".equals(str(message, "msgType")) && !personId.equals(str(message, "fromUserId"))
                && !isIn(message.getAsJsonArray("audioReadBy"), personId);
        out.addProperty("status", unheard ? 0 : 1);
        // a message that mentions the person carries its notice for them (the chat then offers "收到" and reply)
        if (mentions(message, personId)) {
            out.getAsJsonObject("param").addProperty("notifyDesc", "[有人@我]");
        }
        // a recall's notice (the event, and the message it replaced) as the chat sends it reads "你撤回了一条消息"
        // ("you withdrew ..."): the other members read the name of who withdrew it in its place
        String withdrawer = message.has("withdrawnBy") ? str(message, "withdrawnBy") : "9".equals(str(message, "msgType"))
                && message.has("param") && message.get("param").isJsonObject()
                && message.getAsJsonObject("param").has("withdrawMsgId") ? str(message, "fromUserId") : "";
        if (!withdrawer.isEmpty() && !withdrawer.equals(personId) && str(message, "content").startsWith("你")) {
            JsonObject by = store.find("persons", "id", withdrawer);
            out.addProperty("content", (by == null ? "" : str(by, "name")) + str(message, "content").substring(1));
        }
        return out;
    }

    /** The open-access calls carry the app's key (and a signature) instead of a person's token. */
    private static void appKey(StubServer.Call call) throws StubServer.Refused {
        String key = call.headers.get("appkey");
        if (key == null || key.isEmpty()) {
            throw new StubServer.Refused(401, "no app key");
        }
    }

    /** Whether the department is orgId or lies under it; an empty orgId is the whole company. */
    private boolean underDepartment(String departmentId, String orgId) {
        if (orgId == null || orgId.isEmpty()) {
            return true;
        }
        String id = departmentId;
        for (int depth = 0; id != null && depth < 64; depth++) {
            if (id.equals(orgId)) {
                return true;
            }
            JsonObject department = store.find("departments", "id", id);
            id = department == null ? null : str(department, "parentId");
        }
        return false;
    }

    private static boolean matches(String value, String word) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    /** People whose name, phone or job number holds the word, page "begin" (from 1) of "count". */
    private Object searchPersons(StubServer.Call call) throws StubServer.Refused {
        appKey(call);
        String word = call.require("word");
        String orgId = call.param("orgId");
        int page = Math.max(1, intParam(call, "begin", 1));
        int count = Math.max(1, intParam(call, "count", 50));
        List<JsonObject> found = store.where("persons", p -> (matches(str(p, "name"), word)
                || matches(str(p, "phone"), word) || matches(str(p, "jobNo"), word))
                && underDepartment(str(p, "orgId"), orgId));
        JsonArray list = new JsonArray();
        int from = (page - 1) * count;
        for (int i = from; i < Math.min(found.size(), from + count); i++) {
            JsonObject p = found.get(i);
            JsonObject out = new JsonObject();
            out.addProperty("id", str(p, "id"));
            out.addProperty("userId", str(p, "id"));
            out.addProperty("name", str(p, "name"));
            out.addProperty("photoUrl", str(p, "photoUrl"));
            out.addProperty("status", Integer.parseInt(p.has("status") ? str(p, "status") : "1"));
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasMore", from + count < found.size());
        data.add("list", list);
        return data;
    }

    /** Departments under "orgId" whose name holds "keyWord". */
    private Object searchDepartments(StubServer.Call call) throws StubServer.Refused {
        appKey(call);
        String word = call.require("keyWord");
        String orgId = call.param("orgId");
        JsonArray list = new JsonArray();
        for (JsonObject department : store.where("departments", d -> matches(str(d, "name"), word)
                && underDepartment(str(d, "id"), orgId))) {
            JsonObject out = new JsonObject();
            out.addProperty("orgId", str(department, "id"));
            out.addProperty("orgName", str(department, "name"));
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("orgSearchList", list);
        return data;
    }

    private static JsonObject command(String cmd, String lastUpdateTime) {
        JsonObject command = new JsonObject();
        command.addProperty("cmd", cmd);
        command.addProperty("lastUpdateTime", lastUpdateTime);
        return command;
    }

    private static int intParam(StubServer.Call call, String name, int def) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Moves files and folders (fileIds, comma-separated) of a group's file space into the folder
     * folderId ("0" the root). A folder keeps its place in groupFolders; a file's place is kept
     * with its other edits in groupFileEdits, as the group file lists read them.
     */
    private Object moveGroupFiles(StubServer.Call call) throws StubServer.Refused {
        JsonObject person = AccountHandlers.caller(store, call);
        String groupId = call.require("groupId");
        JsonObject group = store.find("groups", "id", groupId);
        if (group == null || !group.getAsJsonArray("memberIds").contains(person.get("id"))) {
            throw new StubServer.Refused(404, "no such group");
        }
        String target = call.require("folderId");
        boolean root = "0".equals(target);
        synchronized (store) {
            for (String fileId : call.require("fileIds").split(",")) {
                if (fileId.isEmpty() || fileId.equals(target)) {
                    continue;
                }
                JsonObject item = store.find("groupFolders", "fileId", fileId);
                if (item == null || !item.get("groupId").getAsString().equals(groupId)) {
                    item = store.find("groupFileEdits", "key", groupId + "/" + fileId);
                    if (item == null) {
                        item = new JsonObject();
                        item.addProperty("key", groupId + "/" + fileId);
                        store.add("groupFileEdits", item);
                    }
                }
                if (root) {
                    item.remove("folderId");
                } else {
                    item.addProperty("folderId", target);
                }
            }
        }
        return null;
    }
}
