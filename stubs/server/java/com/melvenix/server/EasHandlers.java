/*
 * Server stand-in (older request path, form posts): the app center's search, use
 * counts and each person's workbench (added, hidden, ordered apps), groups made and their group settings (members, name, top/favourite/push, read and cleared marks), person and
 * department details, the open server's person look-ups, the company's admins and its authentication status,
 * person search, deleting one's own messages, voice messages listened to, collected files and removed push tokens, the app lists of a category or developer, an app's service account, app operations, ads and the user's companies.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class EasHandlers {

    private EasHandlers() {
    }

    /** The group of the call's groupId, which the signed-in caller must be a member of. */
    private static JsonObject groupOfCaller(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject person = AccountHandlers.caller(store, call);
        JsonObject group = store.find("groups", "id", call.require("groupId"));
        if (group == null || !group.getAsJsonArray("memberIds").contains(person.get("id"))) {
            throw new StubServer.Refused(404, "no such group");
        }
        return group;
    }

    /** The caller's settings of the call's group, made on first use. */
    private static JsonObject setting(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject group = groupOfCaller(store, call);
        String personId = AccountHandlers.caller(store, call).get("id").getAsString();
        String groupId = group.get("id").getAsString();
        synchronized (store) {
            JsonObject kept = keptSetting(store, groupId, personId);
            if (kept != null) {
                return kept;
            }
            JsonObject setting = new JsonObject();
            setting.addProperty("personId", personId);
            setting.addProperty("groupId", groupId);
            return store.add("groupSettings", setting);
        }
    }

    /** The person's settings of the group as kept, or null where none were made. */
    static JsonObject keptSetting(Store store, String groupId, String personId) {
        List<JsonObject> found = store.where("groupSettings", g -> g.get("personId").getAsString().equals(personId)
                && g.get("groupId").getAsString().equals(groupId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The group's status bits as the person sees them: 1 in use, 2 push on (the default), 8 favourite, 16 top. */
    static int groupStatus(Store store, String groupId, String personId) {
        JsonObject kept = keptSetting(store, groupId, personId);
        JsonObject setting = kept == null ? new JsonObject() : kept;
        return 1 | (!setting.has("push") || setting.get("push").getAsInt() == 1 ? 2 : 0)
                | (setting.has("favorite") && setting.get("favorite").getAsInt() == 1 ? 8 : 0)
                | (setting.has("top") && setting.get("top").getAsInt() == 1 ? 16 : 0);
    }

    /** A titled list of apps as the app center's list screens read it. */
    /** The person's rejection of a public account's pushes: one kept, or none while they come. */
    private static List<JsonObject> pushRejections(Store store, String personId, String pid) {
        return store.where("pushRejections", x -> x.get("personId").getAsString().equals(personId)
                && x.get("pid").getAsString().equals(pid));
    }

    private static JsonObject appList(String title, List<JsonObject> apps) {
        JsonArray list = new JsonArray();
        for (JsonObject app : apps) {
            list.add(app.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.add("list", list);
        return data;
    }

    /** The message msgId of the call's group, which must be the signed-in caller's own. */
    private static JsonObject ownMessage(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject group = groupOfCaller(store, call);
        JsonObject message = store.find("messages", "msgId", call.require("msgId"));
        String callerId = AccountHandlers.caller(store, call).get("id").getAsString();
        if (message == null || !message.get("groupId").getAsString().equals(group.get("id").getAsString())) {
            throw new StubServer.Refused(404, "no such message");
        }
        if (!message.get("fromUserId").getAsString().equals(callerId)) {
            throw new StubServer.Refused(403, "only the sender deletes a message");
        }
        return message;
    }

    /** A group of the caller and the people named (a JSON array of ids); the caller manages it. */
    static JsonObject createGroup(Store store, StubServer.Call call) throws StubServer.Refused {
        String callerId = AccountHandlers.caller(store, call).get("id").getAsString();
        JsonArray members = new JsonArray();
        members.add(callerId);
        for (JsonElement id : JsonParser.parseString(call.require("userIds")).getAsJsonArray()) {
            if (store.find("persons", "id", id.getAsString()) == null) {
                throw new StubServer.Refused(404, "no such person");
            }
            if (!members.contains(id)) {
                members.add(id.getAsString());
            }
        }
        JsonObject group = new JsonObject();
        // The picker's new chat comes without a name (CreateGroupRequest: "under a name where one is given").
        String name = call.param("groupName");
        group.addProperty("name", name == null ? "" : name);
        group.addProperty("groupType", 2);
        group.add("memberIds", members);
        JsonArray managers = new JsonArray();
        managers.add(callerId);
        group.add("managerIds", managers);
        touch(group);
        store.add("groups", group);
        JsonObject data = new JsonObject();
        data.addProperty("groupId", group.get("id").getAsString());
        data.addProperty("groupName", group.get("name").getAsString());
        return data;
    }

    /** Marks the group changed now, so the IM group list's next sync brings it. */
    private static void touch(JsonObject group) {
        group.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    private static JsonObject app(Store store, String appId) throws StubServer.Refused {
        return store.get("apps", "appId", appId, "no such app");
    }

    /** The person's workbench (added app ids in order, hidden ones, style), made on first use. */
    static JsonObject workbench(Store store, JsonObject person) {
        synchronized (store) {
            JsonObject bench = store.find("workbenches", "personId", person.get("id").getAsString());
            if (bench == null) {
                bench = new JsonObject();
                bench.addProperty("personId", person.get("id").getAsString());
                bench.add("appIds", new JsonArray());
                bench.add("hidden", new JsonArray());
                store.add("workbenches", bench);
            }
            return bench;
        }
    }

    static void addApp(JsonObject bench, String appId) {
        synchronized (bench) {
            JsonPrimitive id = new JsonPrimitive(appId);
            if (!bench.getAsJsonArray("appIds").contains(id)) {
                bench.getAsJsonArray("appIds").add(id);
            }
            bench.getAsJsonArray("hidden").remove(id);
        }
    }

    /** The ids of a comma-separated list (none for null or empty). */
    private static JsonArray ids(String list) {
        JsonArray ids = new JsonArray();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static JsonObject contact(String text, String value, int type) {
        JsonObject c = new JsonObject();
        c.addProperty("text", text);
        c.addProperty("value", value);
        c.addProperty("type", type);
        return c;
    }

    static void register(StubServer server) {
        Store store = server.store;
        // Apps whose name contains the key (any case); the whole list where the key is empty.
        server.route("/portal/appsXT2.action", call -> {
            String key = call.param("key");
            String needle = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
            List<JsonObject> apps = store.where("apps",
                    app -> app.get("appName").getAsString().toLowerCase(Locale.ROOT).contains(needle));
            JsonArray list = new JsonArray();
            for (JsonObject app : apps) {
                JsonObject out = app.deepCopy();
                out.addProperty("appDesc", app.has("appDesc") ? app.get("appDesc").getAsString() : "");
                list.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", list.size());
            data.addProperty("end", true);
            return data;
        });
        // Phone invitations sent as a JSON body: kept with the company they invite to.
        server.route("/openaccess/person/mobileinvite", call -> {
            JsonObject invite = new JsonObject();
            invite.addProperty("eid", call.require("eid"));
            invite.addProperty("invite", call.require("invite"));
            invite.addProperty("name", call.param("name"));
            store.add("invites", invite);
            JsonObject data = new JsonObject();
            data.addProperty("count", store.list("invites").size());
            return data;
        });
        String convers = "/ecLite/convers/";
        // Adds people (a JSON array of ids) to a group the caller is in.
        server.route(convers + "addGroupUser.action", call -> {
            JsonObject group = groupOfCaller(store, call);
            for (JsonElement id : JsonParser.parseString(call.require("userIds")).getAsJsonArray()) {
                if (store.find("persons", "id", id.getAsString()) == null) {
                    throw new StubServer.Refused(404, "no such person");
                }
                synchronized (store) {
                    if (!group.getAsJsonArray("memberIds").contains(id)) {
                        group.getAsJsonArray("memberIds").add(id.getAsString());
                    }
                    touch(group);
                }
            }
            return null;
        });
        // Removes people from the group (one "userId", or the newer path's "userIds" split by commas);
        // only a manager removes others.
        for (String[] removal : new String[][]{{convers + "delGroupUser.action", "userId"}, {"/im/group/member/delete", "userIds"}}) {
            server.route(removal[0], call -> {
                JsonObject group = groupOfCaller(store, call);
                String callerId = AccountHandlers.caller(store, call).get("id").getAsString();
                for (String id : call.require(removal[1]).split(",")) {
                    JsonPrimitive userId = new JsonPrimitive(id.trim());
                    if (!userId.getAsString().equals(callerId) && !group.getAsJsonArray("managerIds").contains(new JsonPrimitive(callerId))) {
                        throw new StubServer.Refused(403, "only a manager removes members");
                    }
                    synchronized (store) {
                        group.getAsJsonArray("memberIds").remove(userId);
                        touch(group);
                    }
                }
                return null;
            });
        }
        server.route(convers + "updateGroupName.action", call -> {
            JsonObject group = groupOfCaller(store, call);
            synchronized (store) {
                group.addProperty("name", call.require("groupName"));
                touch(group);
            }
            return null;
        });
        // The caller's own settings of a group: top, favourite, push, shown (status 1 on, 0 off).
        for (String[] toggle : new String[][]{{"toggleTop", "top"}, {"toggleFavorite", "favorite"}, {"togglePush", "push"},
                {"groupStatus", "show"}}) {
            server.route(convers + toggle[0] + ".action", call -> {
                JsonObject setting = setting(store, call);
                synchronized (store) {
                    setting.addProperty(toggle[1], Integer.parseInt(call.require("status")));
                }
                return null;
            });
        }
        // The settings page's switch of the same settings (key push, favorite or top; value 1 on, 0 off),
        // answered with the group's status bits after it.
        server.route("/im/group/status", call -> {
            JsonObject setting = setting(store, call);
            String key = call.require("key");
            if (!key.equals("push") && !key.equals("favorite") && !key.equals("top")) {
                throw new StubServer.Refused(400, "no such setting");
            }
            synchronized (store) {
                setting.addProperty(key, Integer.parseInt(call.require("value")));
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", groupStatus(store, setting.get("groupId").getAsString(), setting.get("personId").getAsString()));
            return data;
        });
        // Marks the group read, or clears its record, up to its newest message (for the caller).
        for (String[] mark : new String[][]{{convers + "markAllRead.action", "readTo"},
                {convers + "delGroupRecord.action", "clearedTo"}, {"/im/group/record/delete", "clearedTo"}}) {
            server.route(mark[0], call -> {
                JsonObject setting = setting(store, call);
                JsonElement last = store.find("groups", "id", setting.get("groupId").getAsString()).get("lastMsgId");
                synchronized (store) {
                    setting.addProperty(mark[1], last == null || last.isJsonNull() ? "" : last.getAsString());
                }
                return null;
            });
        }
        // Takes the conversation off the caller's list and clears its record up to the newest message.
        server.route(convers + "delGroup.action", call -> {
            JsonObject setting = setting(store, call);
            JsonElement last = store.find("groups", "id", setting.get("groupId").getAsString()).get("lastMsgId");
            synchronized (store) {
                setting.addProperty("show", 0);
                setting.addProperty("clearedTo", last == null || last.isJsonNull() ? "" : last.getAsString());
            }
            return null;
        });
        // Marks (flag 1) or unmarks (flag 0) a person as one of the caller's favourites ("favoritePersons").
        server.route(convers + "favorite.action", call -> {
            String callerId = AccountHandlers.caller(store, call).get("id").getAsString();
            String userId = call.require("userId");
            store.get("persons", "id", userId, "no such person");
            boolean add = "1".equals(call.require("flag"));
            synchronized (store) {
                List<JsonObject> found = store.where("favoritePersons", f -> f.get("personId").getAsString().equals(callerId)
                        && f.get("userId").getAsString().equals(userId));
                if (add && found.isEmpty()) {
                    JsonObject favorite = new JsonObject();
                    favorite.addProperty("personId", callerId);
                    favorite.addProperty("userId", userId);
                    store.add("favoritePersons", favorite);
                }
                for (JsonObject favorite : add ? new ArrayList<JsonObject>() : found) {
                    store.list("favoritePersons").remove(favorite);
                }
            }
            return null;
        });
        // The company's persons whose name or phone holds the word, 20 a page from begin (0 first).
        server.route(convers + "searchPerson.action", call -> {
            AccountHandlers.caller(store, call);
            String word = call.require("word").trim();
            String begin = call.param("begin");
            int from = begin == null || begin.isEmpty() ? 0 : Integer.parseInt(begin) * 20;
            List<JsonObject> found = store.where("persons", p -> !word.isEmpty()
                    && (p.get("name").getAsString().contains(word) || p.get("phone").getAsString().contains(word)));
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + 20); i++) {
                JsonObject person = OrgHandlers.withOrg(store, found.get(i));
                // the user id the meetings invite by (PersonJsonParser reads it)
                person.addProperty("wbUserId", found.get(i).get("id").getAsString());
                // and the open id (the person's id, as the open server's look-ups take it), which
                // PersonInfo and PersonJsonParser read as "oId" (a light app's selectPersons answers it)
                person.addProperty("oId", found.get(i).get("id").getAsString());
                list.add(person);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // Whether a message of the caller's group may still be deleted: it must be there and be the caller's own.
        server.route(convers + "msgStatus.action", call -> {
            ownMessage(store, call);
            return null;
        });
        // Deletes the caller's own message of a group.
        server.route(convers + "delMsg.action", call -> {
            JsonObject message = ownMessage(store, call);
            synchronized (store) {
                store.list("messages").remove(message);
            }
            return null;
        });
        // Marks a voice message as listened to by the caller.
        server.route(convers + "markAudioRead.action", call -> {
            String callerId = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonObject message = store.find("messages", "msgId", call.require("msgId"));
            if (message == null) {
                throw new StubServer.Refused(404, "no such message");
            }
            synchronized (store) {
                if (!message.has("audioReadBy")) {
                    message.add("audioReadBy", new JsonArray());
                }
                if (!message.getAsJsonArray("audioReadBy").contains(new JsonPrimitive(callerId))) {
                    message.getAsJsonArray("audioReadBy").add(callerId);
                }
            }
            return null;
        });
        // Collects a file into the caller's "collected by me" files (once).
        server.route("/docrest/doc/user/stowfile", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            String fileId = call.require("fileId");
            synchronized (store) {
                if (store.where("stowedFiles", f -> f.get("personId").getAsString().equals(personId)
                        && f.get("fileId").getAsString().equals(fileId)).isEmpty()) {
                    JsonObject stowed = new JsonObject();
                    stowed.addProperty("personId", personId);
                    stowed.addProperty("fileId", fileId);
                    store.add("stowedFiles", stowed);
                }
            }
            return null;
        });
        // Forgets the push token of the caller's device.
        server.route(convers + "removeDeviceToken.action", call -> {
            AccountHandlers.caller(store, call);
            String token = call.require("deviceToken");
            for (JsonObject kept : store.where("deviceTokens", t -> t.get("deviceToken").getAsString().equals(token))) {
                synchronized (store) {
                    store.list("deviceTokens").remove(kept);
                }
            }
            return null;
        });
        server.route(convers + "personInfo.action", call -> {
            JsonObject person = store.find("persons", "id", call.require("personId"));
            JsonObject account = person == null ? store.find("publicAccounts", "id", call.param("personId")) : null;
            if (account != null) {
                // A public account's card: subscribe 0 when the caller follows it (as the app keeps it).
                String caller = AccountHandlers.caller(store, call).get("id").getAsString();
                JsonObject data = account.deepCopy();
                data.addProperty("subscribe", store.where("subscriptions", x -> x.get("personId").getAsString().equals(caller)
                        && x.get("pid").getAsString().equals(account.get("id").getAsString())
                        && x.get("subscribed").getAsBoolean()).isEmpty() ? 1 : 0);
                data.addProperty("canUnsubscribe", account.has("canUnsubscribe") ? account.get("canUnsubscribe").getAsInt() : 1);
                // whether the caller manages the account, and has turned its pushes off
                data.addProperty("isAdmin", account.has("managerIds") && account.getAsJsonArray("managerIds").contains(new JsonPrimitive(caller)) ? 1 : 0);
                data.addProperty("reject", !pushRejections(store, caller, account.get("id").getAsString()).isEmpty());
                return data;
            }
            if (person == null) {
                throw new StubServer.Refused(404, "no such person");
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", person.get("id").getAsString());
            data.addProperty("name", person.get("name").getAsString());
            data.addProperty("jobTitle", person.get("jobTitle").getAsString());
            JsonObject dept = store.find("departments", "id", person.get("orgId").getAsString());
            data.addProperty("department", dept == null ? "" : dept.get("name").getAsString());
            data.addProperty("orgId", person.get("orgId").getAsString());
            data.addProperty("defaultPhone", person.get("phone").getAsString());
            // the person's user of the older account API (CoreHandlers: a seeded person is one, by the same id)
            data.addProperty("wbUserId", person.get("id").getAsString());
            // status bits: 1 activated, 4 one of the caller's favourites
            JsonObject caller = store.personOfToken(call.headers.get("opentoken"));
            boolean favorite = caller != null && !store.where("favoritePersons", f -> f.get("personId").equals(caller.get("id"))
                    && f.get("userId").equals(person.get("id"))).isEmpty();
            data.addProperty("status", Integer.parseInt(person.get("status").getAsString()) | (favorite ? 4 : 0));
            JsonArray contact = new JsonArray();
            contact.add(contact("phone", person.get("phone").getAsString(), 1));
            contact.add(contact("email", person.get("email").getAsString(), 3));
            data.add("contact", contact);
            JsonArray depts = new JsonArray();
            depts.add(OrgHandlers.withOrg(store, person).get("orgLongName").getAsString());
            data.add("depts", depts);
            return data;
        });
        // A department with its parent, its sub-departments (each with its head count) and people
        // (the top one without orgId).
        server.route(convers + "orgTreeInfo.action", call -> {
            String orgId = call.param("orgId");
            JsonObject dept = orgId == null || orgId.isEmpty()
                    ? store.where("departments", d -> d.get("parentId").isJsonNull()).get(0)
                    : store.find("departments", "id", orgId);
            if (dept == null) {
                throw new StubServer.Refused(404, "no such department");
            }
            String id = dept.get("id").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("name", dept.get("name").getAsString());
            data.add("parentId", dept.get("parentId"));
            JsonArray children = new JsonArray();
            for (JsonObject child : store.where("departments", d -> !d.get("parentId").isJsonNull()
                    && d.get("parentId").getAsString().equals(id))) {
                JsonObject c = new JsonObject();
                c.addProperty("id", child.get("id").getAsString());
                c.addProperty("name", child.get("name").getAsString());
                c.addProperty("personCount", String.valueOf(store.where("persons",
                        p -> p.get("orgId").getAsString().equals(c.get("id").getAsString())).size()));
                children.add(c);
            }
            data.add("children", children);
            JsonArray persons = new JsonArray();
            for (JsonObject person : store.where("persons", p -> p.get("orgId").getAsString().equals(id))) {
                persons.add(OrgHandlers.withOrg(store, person));
            }
            data.add("personlist", persons);
            return data;
        });
        // The ids of the company's admins.
        server.route("/openaccess/company/adminOpenIds", call -> {
            // The app sends its network id (empty before a company switch) as eid.
            String eid = call.param("eid");
            if (eid != null && !eid.isEmpty() && !eid.equals(store.company().get("eid").getAsString())
                    && !eid.equals(store.company().get("networkId").getAsString())) {
                throw new StubServer.Refused(404, "no such company");
            }
            JsonArray ids = new JsonArray();
            for (JsonObject admin : store.where("persons", p -> p.get("isAdmin").getAsBoolean())) {
                ids.add(admin.get("id").getAsString());
            }
            return ids;
        });
        // The company's authentication (seeded), and whether the caller is its admin.
        // The name of the company of the eid.
        server.route("/openaccess/company/getComNameByEid", call -> {
            JsonObject company = store.company();
            if (!company.get("eid").getAsString().equals(call.require("eid"))) {
                throw new StubServer.Refused(404, "no such company");
            }
            JsonObject data = new JsonObject();
            data.addProperty("companyName", company.get("name").getAsString());
            return data;
        });
        // Joins the person of the phone to the default company (the one company here): its eid.
        server.route("/openaccess/company/joinDefCompany", call -> {
            if (store.find("persons", "phone", call.require("phone")) == null) {
                throw new StubServer.Refused(404, "no one has this phone");
            }
            JsonObject data = new JsonObject();
            data.addProperty("eid", store.company().get("eid").getAsString());
            return data;
        });
        // The client settings the company keeps for the app (key to value); none where it set none.
        server.route("/openaccess/company/appConfig", call -> {
            AccountHandlers.caller(store, call);
            JsonObject company = store.company();
            return company.has("appConfig") ? company.getAsJsonObject("appConfig").deepCopy() : new JsonObject();
        });
        server.route("/openaccess/company/authStatus", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject data = store.company().getAsJsonObject("auth").deepCopy();
            data.addProperty("isAdmin", person.get("isAdmin").getAsBoolean());
            return data;
        });
        // An admin's authentication request for the company (type, name, licence number): the
        // company's authentication is then pending (status 0) until it is checked.
        server.route("/openaccess/company/applyAuth", call -> {
            if (!AccountHandlers.caller(store, call).get("isAdmin").getAsBoolean()) {
                throw new StubServer.Refused(403, "only an admin applies for authentication");
            }
            synchronized (store) {
                JsonObject auth = store.company().getAsJsonObject("auth");
                auth.addProperty("status", 0);
                auth.addProperty("orgType", call.require("orgType"));
                auth.addProperty("name", call.require("name"));
                auth.addProperty("licenseNo", call.require("licenseNo"));
            }
            return null;
        });
        server.route(convers + "createGroup.action", call -> createGroup(store, call));
        // The caller's workbench: adding apps (one that needs approval waits for an admin: code
        // 4001), hiding, removing, ordering them.
        server.route("/portal/appAccess.action", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            data.addProperty("msg", "");
            for (String appId : call.require("appIds").split(",")) {
                JsonObject app = app(store, appId.trim());
                if (app.has("needApproval") && app.get("needApproval").getAsBoolean() && !person.get("isAdmin").getAsBoolean()) {
                    JsonObject ask = new JsonObject();
                    ask.addProperty("personId", person.get("id").getAsString());
                    ask.addProperty("appId", appId.trim());
                    store.add("appRequests", ask);
                    data.addProperty("code", 4001);
                    data.addProperty("msg", "waiting for an admin's approval");
                } else {
                    addApp(workbench(store, person), appId.trim());
                }
            }
            return data;
        });
        server.route("/portal/openAppForUser.action", call -> {
            JsonObject bench = workbench(store, AccountHandlers.caller(store, call));
            addApp(bench, app(store, call.require("appId")).get("appId").getAsString());
            return null;
        });
        server.route("/portal/removeApp.action", call -> {
            JsonObject bench = workbench(store, AccountHandlers.caller(store, call));
            synchronized (store) {
                bench.getAsJsonArray("appIds").remove(new JsonPrimitive(call.require("appId")));
            }
            return null;
        });
        server.route("/portal/hideApp.action", call -> {
            JsonObject bench = workbench(store, AccountHandlers.caller(store, call));
            synchronized (store) {
                for (String appId : call.require("appIds").split(",")) {
                    JsonPrimitive id = new JsonPrimitive(app(store, appId.trim()).get("appId").getAsString());
                    if (!bench.getAsJsonArray("hidden").contains(id)) {
                        bench.getAsJsonArray("hidden").add(id);
                    }
                }
            }
            return null;
        });
        // A new order of the caller's apps (a JSON array of ids), and with order.action its style.
        for (String action : new String[]{"sortApps", "order"}) {
            server.route("/portal/" + action + ".action", call -> {
                JsonObject bench = workbench(store, AccountHandlers.caller(store, call));
                JsonArray ids = new JsonArray();
                for (JsonElement id : JsonParser.parseString(call.require("appIds")).getAsJsonArray()) {
                    ids.add(app(store, id.getAsString()).get("appId").getAsString());
                }
                synchronized (store) {
                    bench.add("appIds", ids);
                    if (call.param("style") != null) {
                        bench.addProperty("style", Integer.parseInt(call.param("style")));
                    }
                }
                return null;
            });
        }
        // The apps of a type that the caller has not added yet, with their order state.
        server.route("/portal/appAcquire.action", call -> {
            JsonObject bench = workbench(store, AccountHandlers.caller(store, call));
            String type = call.param("appType");
            JsonArray list = new JsonArray();
            for (JsonObject app : store.where("apps", a -> !bench.getAsJsonArray("appIds").contains(a.get("appId"))
                    && (type == null || "0".equals(type) || type.equals(a.get("appType").getAsString())))) {
                list.add(app.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", list.size());
            data.addProperty("end", true);
            return data;
        });
        // The app classes of the company's apps.
        server.route("/portal/appClassify.action", call -> {
            JsonArray list = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject app : store.where("apps", a -> a.has("classifyId"))) {
                if (seen.add(app.get("classifyId").getAsString())) {
                    JsonObject c = new JsonObject();
                    c.addProperty("classifyId", app.get("classifyId").getAsInt());
                    c.addProperty("classifyName", app.get("classifyName").getAsString());
                    list.add(c);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // Whether the caller may manage the company's apps (its admins may).
        server.route("/openaccess/app/getAuthority", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("enable", AccountHandlers.caller(store, call).get("isAdmin").getAsBoolean());
            return data;
        });
        // Who an app is opened to (open type, departments, persons, roles), as an admin saved it ("appOpenAuths").
        server.route("/openaccess/app/setOpenAppAuth", call -> {
            if (!AccountHandlers.caller(store, call).get("isAdmin").getAsBoolean()) {
                throw new StubServer.Refused(403, "only an admin opens apps");
            }
            String appId = app(store, call.require("appId")).get("appId").getAsString();
            JsonObject auth = new JsonObject();
            auth.addProperty("appId", appId);
            auth.addProperty("openType", call.param("oId"));
            auth.add("orgIds", ids(call.param("deptId")));
            auth.add("personIds", ids(call.param("personIds")));
            auth.add("roleIds", ids(call.param("roleIds")));
            auth.addProperty("state", call.param("state"));
            synchronized (store) {
                store.list("appOpenAuths").remove(store.find("appOpenAuths", "appId", appId));
                store.add("appOpenAuths", auth);
            }
            return null;
        });
        server.route("/openaccess/app/getOpenAppAuth", call -> {
            JsonObject auth = store.find("appOpenAuths", "appId", app(store, call.require("appId")).get("appId").getAsString());
            if (auth == null) {
                return new JsonObject();
            }
            JsonObject out = auth.deepCopy();
            out.remove("id");
            return out;
        });
        // The names of the departments asked for (comma-separated ids).
        server.route("/openaccess/app/queryAppAuth", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : ids(call.param("ids"))) {
                JsonObject dept = store.find("departments", "id", id.getAsString());
                if (dept != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id.getAsString());
                    o.addProperty("name", dept.get("name").getAsString());
                    list.add(o);
                }
            }
            return list;
        });
        // Counts a use of an app and answers the apps with their counts.
        server.route("/portal/countQuery.action", call -> {
            JsonObject app = store.find("apps", "appId", call.require("FAppid"));
            if (app == null) {
                throw new StubServer.Refused(404, "no such app");
            }
            synchronized (store) {
                app.addProperty("useCount", app.has("useCount") ? app.get("useCount").getAsInt() + 1 : 1);
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : store.where("apps", a -> a.has("useCount"))) {
                list.add(a.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", list.size());
            data.addProperty("end", true);
            return data;
        });
        registerPersons(server);
        registerScreenshots(server);
        registerMergedRecords(server);
        registerGroupFiles(server);
        // A public account's card, with the caller's subscription and whether the caller manages it.
        server.route("/ecLite/convers/public/info.action", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonObject account = store.get("publicAccounts", "id", call.require("id"), "no such public account");
            JsonObject data = account.deepCopy();
            List<JsonObject> subscription = store.where("subscriptions", x -> x.get("personId").getAsString().equals(personId)
                    && x.get("pid").getAsString().equals(account.get("id").getAsString()));
            // 0 subscribed, 1 not (the app's PersonDetail.subscribe)
            data.addProperty("subscribe", !subscription.isEmpty() && subscription.get(0).get("subscribed").getAsBoolean() ? 0 : 1);
            data.addProperty("manager", account.has("managerIds") && account.getAsJsonArray("managerIds").contains(new JsonPrimitive(personId)) ? 1 : 0);
            return data;
        });
        // A request of the caller to the company's admins, kept for them.
        server.route("/openaccess/company/sendAdminMessage", call -> {
            JsonObject message = new JsonObject();
            message.addProperty("fromId", AccountHandlers.caller(store, call).get("id").getAsString());
            message.addProperty("type", call.require("type"));
            message.addProperty("userName", call.param("userName"));
            store.add("adminMessages", message);
            return null;
        });
        // The caller's subscription to a public account (data 1 on, 0 off).
        server.route("/ecLite/convers/public/subscribe.action", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            String pid = call.require("id");
            synchronized (store) {
                List<JsonObject> found = store.where("subscriptions", x -> x.get("personId").getAsString().equals(personId)
                        && x.get("pid").getAsString().equals(pid));
                JsonObject subscription = found.isEmpty() ? null : found.get(0);
                if (subscription == null) {
                    subscription = new JsonObject();
                    subscription.addProperty("personId", personId);
                    subscription.addProperty("pid", pid);
                    store.add("subscriptions", subscription);
                }
                subscription.addProperty("subscribed", "1".equals(call.param("data")));
            }
            return null;
        });
        // The caller turns a public account's pushes off (action "add" to the rejected) or on ("del").
        server.route("/openapi/client/v1/pubacc/push", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            String pid = call.require("pid");
            synchronized (store) {
                List<JsonObject> kept = pushRejections(store, personId, pid);
                if ("add".equals(call.require("action")) && kept.isEmpty()) {
                    JsonObject rejection = new JsonObject();
                    rejection.addProperty("personId", personId);
                    rejection.addProperty("pid", pid);
                    store.add("pushRejections", rejection);
                } else if ("del".equals(call.param("action"))) {
                    kept.forEach(store.list("pushRejections")::remove);
                }
            }
            return null;
        });
        // Whether followers' messages to a public account wait unread for the caller, one of its managers
        // (the stand-in keeps no such messages: an account marked "followersUnread" has them).
        server.route("/openapi/client/v1/pubacc/unread", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonObject account = store.get("publicAccounts", "id", call.require("publicId"), "no such public account");
            JsonObject data = new JsonObject();
            data.addProperty("unread", account.has("managerIds") && account.getAsJsonArray("managerIds").contains(new JsonPrimitive(personId))
                    && account.has("followersUnread") && account.get("followersUnread").getAsBoolean());
            return data;
        });
        // Subscribes the caller to the public accounts everyone follows (those marked "default").
        server.route("/ecLite/convers/public/subscribeDefault.action", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            synchronized (store) {
                for (JsonObject account : store.where("publicAccounts", a -> a.has("default") && a.get("default").getAsBoolean())) {
                    String pid = account.get("id").getAsString();
                    if (store.where("subscriptions", x -> x.get("personId").getAsString().equals(personId)
                            && x.get("pid").getAsString().equals(pid)).isEmpty()) {
                        JsonObject subscription = new JsonObject();
                        subscription.addProperty("personId", personId);
                        subscription.addProperty("pid", pid);
                        subscription.addProperty("subscribed", true);
                        store.add("subscriptions", subscription);
                    }
                }
            }
            return null;
        });
        // The company's card.
        server.route("/openaccess/company/info", call -> {
            JsonObject company = store.company();
            if (!company.get("eid").getAsString().equals(call.require("eid"))) {
                throw new StubServer.Refused(404, "no such company");
            }
            JsonObject data = new JsonObject();
            data.addProperty("eid", company.get("eid").getAsString());
            data.addProperty("networkid", company.get("networkId").getAsString());
            data.addProperty("networkname", company.get("name").getAsString());
            data.addProperty("networkphotourl", "");
            data.addProperty("usercount", String.valueOf(store.list("persons").size()));
            return data;
        });
        // The caller ends the friendship with an external person ("extFriends": personId, friendId).
        server.route("/ecLite/convers/deleteExtFriend.action", call -> {
            String me = AccountHandlers.caller(store, call).get("id").getAsString();
            String other = call.require("personId");
            List<JsonObject> found = store.where("extFriends", f -> me.equals(f.get("personId").getAsString())
                    && other.equals(f.get("friendId").getAsString()));
            if (found.isEmpty()) {
                throw new StubServer.Refused(404, "not an external friend");
            }
            synchronized (store) {
                for (JsonObject f : found) {
                    store.list("extFriends").remove(f);
                }
            }
            return null;
        });
        // A group's QR code for the company's colleagues, made by a member.
        server.route("/ecLite/convers/innerGroupQrcode.action", call -> {
            JsonObject group = groupOfCaller(store, call);
            JsonObject data = new JsonObject();
            data.addProperty("url", "/invite/innergroup?groupId=" + group.get("id").getAsString());
            data.addProperty("desc", "Scan to join " + group.get("name").getAsString());
            return data;
        });
        // A group's invite link for outside people, made by a member.
        server.route("/ecLite/convers/extGroupQrcode.action", call -> {
            JsonObject group = groupOfCaller(store, call);
            JsonObject person = AccountHandlers.caller(store, call);
            String groupName = group.get("name").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("url", "/invite/group?groupId=" + group.get("id").getAsString() + "&inviter=" + call.require("extId"));
            data.addProperty("desc", "Scan to join " + groupName);
            data.addProperty("title", person.get("name").getAsString() + " invites you to " + groupName);
            data.addProperty("content", groupName);
            return data;
        });
        // The sub-categories of an app center category.
        server.route("/portal/brandApps.action", call -> {
            String brandId = call.require("brandId");
            JsonArray list = new JsonArray();
            for (JsonObject brand : store.where("brands", b -> b.has("parentId") && b.get("parentId").getAsString().equals(brandId))) {
                list.add(brand.deepCopy());
            }
            return list;
        });
        // The apps of an app center category (brand), with the category's name as the title.
        server.route("/portal/brandAppList.action", call -> {
            String brandId = call.require("brandId");
            JsonObject brand = store.find("brands", "brandId", brandId);
            return appList(brand == null || !brand.has("name") ? "" : brand.get("name").getAsString(),
                    store.where("apps", a -> a.has("brandId") && a.get("brandId").getAsString().equals(brandId)));
        });
        // The apps of the developer of an app (the app alone where it names no developer).
        server.route("/portal/developerAppList.action", call -> {
            JsonObject app = app(store, call.require("appId"));
            if (!app.has("developer")) {
                return appList("", java.util.Collections.singletonList(app));
            }
            String developer = app.get("developer").getAsString();
            return appList(developer, store.where("apps", a -> a.has("developer") && a.get("developer").getAsString().equals(developer)));
        });
        // Whether an app has a service account (servicePubId) and the event its chat opens with.
        server.route("/portal/serviceInfo.action", call -> {
            JsonObject app = app(store, call.require("appId"));
            JsonObject data = new JsonObject();
            data.addProperty("fUseService", app.has("servicePubId") ? 1 : 0);
            data.addProperty("fSerPubID", app.has("servicePubId") ? app.get("servicePubId").getAsString() : "");
            data.addProperty("eventData", app.has("serviceEvent") ? app.get("serviceEvent").getAsString() : "");
            return data;
        });
        // Records an operation on the app center (type "1": an app was opened).
        server.route("/portal/appOperation.action", call -> {
            AccountHandlers.caller(store, call);
            JsonObject operation = new JsonObject();
            operation.addProperty("eid", call.param("eid"));
            operation.addProperty("type", call.require("type"));
            operation.addProperty("userName", call.param("userName"));
            store.add("appOperations", operation);
            return null;
        });
        // Whether the company controls which apps its people see.
        server.route("/portal/appList.action", call -> {
            JsonObject data = new JsonObject();
            JsonObject company = store.company();
            data.addProperty("displayControl", company.has("appDisplayControl") && company.get("appDisplayControl").getAsBoolean());
            return data;
        });
        // The banner ad of a module by its key; no data where it has none.
        server.route("/portal/ad.action", call -> store.find("ads", "key", call.require("key")));
        // The companies of the signed-in user: the seeded one and those the user created.
        server.route("/openaccess/company/list", call -> {
            String caller = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonArray list = new JsonArray();
            List<JsonObject> companies = store.where("createdCompanies", c -> caller.equals(c.get("creatorId").getAsString()));
            companies.add(0, store.company());
            for (JsonObject company : companies) {
                JsonObject out = new JsonObject();
                out.addProperty("networkid", company.get("networkId").getAsString());
                out.addProperty("eid", company.get("eid").getAsString());
                out.addProperty("networkname", company.get("name").getAsString());
                out.addProperty("usercount", String.valueOf(company == store.company() ? store.list("persons").size() : 1));
                list.add(out);
            }
            return list;
        });
        // Counts an opening of an app from the workbench.
        server.route("/openapi/client/v1/app/track/add", call -> {
            JsonObject track = new JsonObject();
            track.addProperty("personId", AccountHandlers.caller(store, call).get("id").getAsString());
            track.addProperty("appId", call.require("id"));
            track.addProperty("appType", call.param("appType"));
            store.add("appTracks", track);
            return null;
        });
        // The company's organisation file: an uploaded file handed to the organisation's management.
        server.route("/openaccess/org/uploadOrgFile", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            String fileId = call.require("fileId");
            JsonObject orgFile = new JsonObject();
            orgFile.addProperty("fileId", fileId);
            orgFile.addProperty("personId", person.get("id").getAsString());
            store.add("orgFiles", orgFile);
            JsonObject data = new JsonObject();
            data.addProperty("fileUrl", "/docrest/file/downloadfile/" + fileId);
            return data;
        });
    }

    /** A person as the open server shows one: with its company, user id and organisation. */
    static JsonObject openPerson(Store store, JsonObject person) {
        JsonObject out = OrgHandlers.withOrg(store, person);
        out.addProperty("eid", store.company().get("eid").getAsString());
        out.addProperty("eName", store.company().get("name").getAsString());
        out.addProperty("wbUserId", person.get("id").getAsString());
        out.addProperty("openId", person.get("id").getAsString());
        out.addProperty("userName", person.get("name").getAsString());
        out.addProperty("defaultPhone", person.get("phone").getAsString());
        JsonObject dept = store.find("departments", "id", person.get("orgId").getAsString());
        out.addProperty("department", dept == null ? "" : dept.get("name").getAsString());
        return out;
    }

    /** The persons of a JSON array of ids; an id may carry the external suffix "_ext". */
    private static JsonArray personsOf(Store store, String idsJson, String callerId) throws StubServer.Refused {
        JsonArray out = new JsonArray();
        JsonArray ids;
        try {
            ids = JsonParser.parseString(idsJson).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Refused(400, "ids is no JSON array");
        }
        for (JsonElement id : ids) {
            String plain = id.getAsString().replaceFirst("_ext$", "");
            JsonObject person = store.find("persons", "id", plain);
            JsonObject account = person == null ? store.find("publicAccounts", "id", plain) : null;
            if (account != null) {
                // a public account's card as kept, its chat menu with it, and whether the caller manages it
                JsonObject card = account.deepCopy();
                card.addProperty("isAdmin", account.has("managerIds") && account.getAsJsonArray("managerIds").contains(new JsonPrimitive(callerId)) ? 1 : 0);
                // an account takes its followers' messages (reply 1) unless kept with "reply": 0
                card.addProperty("reply", account.has("reply") ? account.get("reply").getAsInt() : 1);
                out.add(card);
            }
            if (person != null) {
                JsonObject card = openPerson(store, person);
                // the card's contacts as PersonInfo reads them: "P" phone, "E" e-mail
                JsonArray contacts = new JsonArray();
                for (String[] c : new String[][]{{"P", "phone"}, {"E", "email"}}) {
                    JsonObject contact = new JsonObject();
                    contact.addProperty("type", c[0]);
                    contact.addProperty("name", c[1]);
                    contact.addProperty("value", person.has(c[1]) ? person.get(c[1]).getAsString() : "");
                    contacts.add(contact);
                }
                card.add("contact", contacts);
                out.add(card);
            }
        }
        return out;
    }

    /** The open server's person look-ups (signed-in callers only). */
    private static void registerPersons(StubServer server) {
        Store store = server.store;
        // The seed's people have no photo: each is given the address of a picture the stand-in serves.
        for (JsonObject person : store.where("persons", p -> !p.has("photoUrl"))) {
            person.addProperty("photoUrl", server.url() + "/openaccess/person/photo/" + person.get("id").getAsString());
        }
        server.route("/openaccess/person/photo/", call -> {
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(picture, "png", png);
            } catch (java.io.IOException e) {
                throw new StubServer.Refused(500, e.getMessage());
            }
            return new StubServer.Raw(png.toByteArray(), "image/png");
        });
        for (String action : new String[]{"getPersonInfo", "getPersonByOpenId"}) {
            server.route("/openaccess/person/" + action, call -> {
                AccountHandlers.caller(store, call);
                JsonObject person = store.find("persons", "id", call.require("openId"));
                if (person == null) {
                    throw new StubServer.Refused(404, "no such person");
                }
                return openPerson(store, person);
            });
        }
        server.route("/openaccess/person/getPersonInfos", call -> {
            String callerId = AccountHandlers.caller(store, call).get("id").getAsString();
            return personsOf(store, call.require("ids"), callerId);
        });
        server.route("/openaccess/person/query", call -> {
            String callerId = AccountHandlers.caller(store, call).get("id").getAsString();
            return personsOf(store, call.require("extids"), callerId);
        });
        // The user ids of the persons of a department.
        server.route("/openaccess/person/queryWbUserIds", call -> {
            AccountHandlers.caller(store, call);
            String orgId = call.require("id");
            JsonArray ids = new JsonArray();
            for (JsonObject person : store.where("persons", p -> p.get("orgId").getAsString().equals(orgId))) {
                ids.add(person.get("id").getAsString());
            }
            return ids;
        });
    }

    /** Each person's screenshot settings, and the screenshots reported. */
    private static void registerScreenshots(StubServer server) {
        Store store = server.store;
        String path = "/ecLite/screenshot/";
        server.route(path + "getAutoUpload.action", call -> {
            JsonObject setting = screenshotSetting(store, AccountHandlers.caller(store, call));
            return setting.deepCopy();
        });
        server.route(path + "setAutoUpload.action", call -> {
            JsonObject setting = screenshotSetting(store, AccountHandlers.caller(store, call));
            synchronized (store) {
                setting.addProperty("autoUpload", "1".equals(call.param("autoUpload")) ? "1" : "0");
                setting.addProperty("showTip", "1".equals(call.param("showTip")) ? "1" : "0");
            }
            return null;
        });
        server.route(path + "report.action", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("personId", AccountHandlers.caller(store, call).get("id").getAsString());
            for (String field : new String[]{"appId", "appName", "extraInfo", "lightApp", "fileId", "groupId", "groupName"}) {
                report.addProperty(field, call.param(field));
            }
            store.add("screenshots", report);
            return null;
        });
    }

    /** The person's screenshot settings, off until set. */
    private static JsonObject screenshotSetting(Store store, JsonObject person) {
        synchronized (store) {
            String personId = person.get("id").getAsString();
            JsonObject setting = store.find("screenshotSettings", "personId", personId);
            if (setting == null) {
                setting = new JsonObject();
                setting.addProperty("personId", personId);
                setting.addProperty("autoUpload", "0");
                setting.addProperty("showTip", "0");
                store.add("screenshotSettings", setting);
            }
            return setting;
        }
    }

    /** Chat records merged from messages of a group the caller is in (merged forwards). */
    private static void registerMergedRecords(StubServer server) {
        Store store = server.store;
        server.route("/ecLite/convers/mergeMsg.action", call -> {
            JsonObject group = groupOfCaller(store, call);
            JsonArray ids;
            try {
                ids = JsonParser.parseString(call.require("msgIds")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StubServer.Refused(400, "msgIds is no JSON array");
            }
            JsonArray messages = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject message = store.find("messages", "msgId", id.getAsString());
                if (message == null || !message.get("groupId").getAsString().equals(group.get("id").getAsString())) {
                    throw new StubServer.Refused(404, "no such message in the group");
                }
                messages.add(message.deepCopy());
            }
            JsonObject record = new JsonObject();
            record.addProperty("mergeId", java.util.UUID.randomUUID().toString());
            record.add("messages", messages);
            store.add("mergedRecords", record);
            JsonObject data = new JsonObject();
            data.addProperty("mergeId", record.get("mergeId").getAsString());
            return data;
        });
        server.route("/ecLite/convers/mergeRecord.action", call -> {
            AccountHandlers.caller(store, call);
            JsonObject record = store.get("mergedRecords", "mergeId", call.require("mergeId"), "no such record");
            JsonArray list = new JsonArray();
            for (JsonElement message : record.getAsJsonArray("messages")) {
                list.add(chatRecord(store, record.get("mergeId").getAsString() + "-" + list.size(), message.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
    }

    /**
     * One merged message as a record of a chat record: its sender and time, and its media by show
     * type (1 text, 2 image, 3 app or link card, 4 voice).
     */
    private static JsonObject chatRecord(Store store, String id, JsonObject message) {
        JsonObject param = message.has("param") && message.get("param").isJsonObject()
                ? message.getAsJsonObject("param") : new JsonObject();
        int msgType = message.get("msgType").getAsInt();
        JsonObject media = new JsonObject();
        media.addProperty("msgId", message.get("msgId").getAsString());
        media.addProperty("text", message.get("content").getAsString());
        media.addProperty("sendTime", message.get("sendTime").getAsString());
        if (msgType == 3) {
            media.addProperty("type", 4);
            media.addProperty("length", message.has("msgLen") ? message.get("msgLen").getAsInt() : 0);
        } else if (msgType == 4) {
            media.addProperty("type", 2);
            media.addProperty("imgUrl", param.has("url") ? param.get("url").getAsString() : "");
            media.addProperty("size", param.has("size") ? param.get("size").getAsString() : "0");
        } else if (msgType == 6 || msgType == 7) {
            media.addProperty("type", 3);
            media.addProperty("header", param.has("title") ? param.get("title").getAsString() : message.get("content").getAsString());
            media.addProperty("icon", param.has("thumbUrl") ? param.get("thumbUrl").getAsString() : "");
            media.addProperty("uri", param.has("webpageUrl") ? param.get("webpageUrl").getAsString() : "");
        } else {
            media.addProperty("type", 1);
        }
        JsonObject sender = store.find("persons", "id", message.get("fromUserId").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("title", message.get("nickname").getAsString());
        out.addProperty("headUrl", sender != null && sender.has("photoUrl") ? sender.get("photoUrl").getAsString() : "");
        out.addProperty("sourceId", message.get("msgId").getAsString());
        try {
            out.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .parse(message.get("sendTime").getAsString()).getTime());
        } catch (java.text.ParseException e) {
            out.addProperty("updateTime", 0);
        }
        out.add("media", media);
        return out;
    }

    private static final Set<String> PICTURE_EXTS = new HashSet<>(java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));

    /**
     * A group's file space: the files sent to it as file and picture messages (msgType 8 and 4, newest
     * first) and the folders made in it, less the deleted ones, under the names they were given.
     */
    private static List<JsonObject> groupFiles(Store store, String groupId) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject folder : store.where("groupFolders", f -> f.get("groupId").getAsString().equals(groupId))) {
            out.add(folder.deepCopy());
        }
        List<JsonObject> messages = store.where("messages", m -> m.get("groupId").getAsString().equals(groupId)
                && (m.get("msgType").getAsInt() == 8 || m.get("msgType").getAsInt() == 4) && m.has("param")
                && m.get("param").isJsonObject());
        java.util.Collections.reverse(messages);
        for (JsonObject message : messages) {
            JsonObject param = message.getAsJsonObject("param");
            if (!param.has("file_id")) {
                continue;
            }
            JsonObject file = new JsonObject();
            // a plain picture's file_id is the address of its file, which ends in the file's id
            String fileId = param.get("file_id").getAsString();
            file.addProperty("fileId", fileId.substring(fileId.lastIndexOf('/') + 1));
            file.addProperty("fileName", param.has("name") ? param.get("name").getAsString() : "");
            file.addProperty("fileExt", param.has("ext") ? param.get("ext").getAsString() : "");
            file.addProperty("length", param.has("size") ? param.get("size").getAsString() : "0");
            file.addProperty("uploadDate", message.get("sendTime").getAsString());
            file.addProperty("ownerId", message.get("fromUserId").getAsString());
            file.addProperty("ownerName", message.get("nickname").getAsString());
            file.addProperty("groupId", groupId);
            file.addProperty("msgId", message.get("msgId").getAsString());
            file.addProperty("isFolder", false);
            out.add(file);
        }
        List<JsonObject> kept = new java.util.ArrayList<>();
        for (JsonObject file : out) {
            JsonObject edit = store.find("groupFileEdits", "key", groupId + "/" + file.get("fileId").getAsString());
            if (edit != null && edit.has("deleted")) {
                continue;
            }
            if (edit != null && edit.has("name")) {
                file.addProperty("fileName", edit.get("name").getAsString());
            }
            if (edit != null && edit.has("folderId")) {
                file.addProperty("folderId", edit.get("folderId").getAsString());
            }
            kept.add(file);
        }
        return kept;
    }

    /** The page [offset, offset + limit) of the files, with the offset the next page starts at. */
    private static JsonObject page(List<JsonObject> files, int offset, int limit) {
        JsonArray list = new JsonArray();
        int end = Math.min(files.size(), offset + Math.max(limit, 0));
        for (int i = Math.max(offset, 0); i < end; i++) {
            list.add(files.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("fileOffset", end);
        data.addProperty("folderOffset", 0);
        return data;
    }

    private static int intOf(StubServer.Call call, String name) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static JsonObject edit(Store store, String groupId, String fileId) {
        synchronized (store) {
            JsonObject edit = store.find("groupFileEdits", "key", groupId + "/" + fileId);
            if (edit == null) {
                edit = new JsonObject();
                edit.addProperty("key", groupId + "/" + fileId);
                store.add("groupFileEdits", edit);
            }
            return edit;
        }
    }

    /** The file spaces of the groups the caller is in. */
    private static void registerGroupFiles(StubServer server) {
        Store store = server.store;
        String path = "/ecLite/groupfile/";
        // Type 0: documents and the folders at the top; 1: pictures; 2: other files.
        server.route(path + "list.action", call -> {
            String groupId = groupOfCaller(store, call).get("id").getAsString();
            int type = intOf(call, "type");
            List<JsonObject> files = new java.util.ArrayList<>();
            for (JsonObject file : groupFiles(store, groupId)) {
                boolean folder = file.get("isFolder").getAsBoolean();
                boolean picture = PICTURE_EXTS.contains(file.get("fileExt").getAsString().toLowerCase(Locale.US));
                boolean top = !file.has("folderId");
                if (type == 0 ? top && (folder || !picture) : type == 1 ? picture && !folder : !picture && !folder) {
                    files.add(file);
                }
            }
            return page(files, intOf(call, "fileOffset"), intOf(call, "limit"));
        });
        server.route(path + "recent.action", call -> {
            String groupId = groupOfCaller(store, call).get("id").getAsString();
            List<JsonObject> files = new java.util.ArrayList<>();
            for (JsonObject file : groupFiles(store, groupId)) {
                if (!file.get("isFolder").getAsBoolean()) {
                    files.add(file);
                }
            }
            return page(files, intOf(call, "fileOffset"), intOf(call, "limit"));
        });
        server.route(path + "listFolder.action", call -> {
            String groupId = groupOfCaller(store, call).get("id").getAsString();
            String folderId = call.require("fileId");
            List<JsonObject> files = new java.util.ArrayList<>();
            for (JsonObject file : groupFiles(store, groupId)) {
                if (file.has("folderId") && file.get("folderId").getAsString().equals(folderId)) {
                    files.add(file);
                }
            }
            return page(files, intOf(call, "offset"), intOf(call, "limit"));
        });
        server.route(path + "createFolder.action", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            String groupId = groupOfCaller(store, call).get("id").getAsString();
            JsonObject folder = new JsonObject();
            folder.addProperty("fileId", java.util.UUID.randomUUID().toString());
            folder.addProperty("fileName", call.require("name"));
            folder.addProperty("fileExt", "");
            folder.addProperty("groupId", groupId);
            folder.addProperty("ownerId", person.get("id").getAsString());
            folder.addProperty("ownerName", person.get("name").getAsString());
            folder.addProperty("isFolder", true);
            store.add("groupFolders", folder);
            return folder.deepCopy();
        });
        server.route(path + "rename.action", call -> {
            String groupId = groupOfCaller(store, call).get("id").getAsString();
            String fileId = call.require("fileId");
            String name = call.require("newName");
            JsonObject folder = store.find("groupFolders", "fileId", fileId);
            synchronized (store) {
                if (folder != null && folder.get("groupId").getAsString().equals(groupId)) {
                    folder.addProperty("fileName", name);
                } else {
                    edit(store, groupId, fileId).addProperty("name", name);
                }
            }
            return null;
        });
        server.route(path + "move.action", call -> {
            String groupId = groupOfCaller(store, call).get("id").getAsString();
            String folderId = call.require("folderId");
            synchronized (store) {
                for (String fileId : call.require("fileIds").split(",")) {
                    JsonObject folder = store.find("groupFolders", "fileId", fileId);
                    JsonObject moved = folder != null && folder.get("groupId").getAsString().equals(groupId)
                            ? folder : edit(store, groupId, fileId);
                    if ("0".equals(folderId)) {
                        moved.remove("folderId");
                    } else {
                        moved.addProperty("folderId", folderId);
                    }
                }
            }
            return null;
        });
        server.route(path + "delete.action", call -> {
            String groupId = groupOfCaller(store, call).get("id").getAsString();
            JsonArray ids;
            try {
                ids = JsonParser.parseString(call.require("ids")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StubServer.Refused(400, "ids is no JSON array");
            }
            synchronized (store) {
                for (JsonElement id : ids) {
                    String fileId = id.getAsJsonObject().get("fileId").getAsString();
                    JsonObject folder = store.find("groupFolders", "fileId", fileId);
                    if (folder != null && folder.get("groupId").getAsString().equals(groupId)) {
                        store.list("groupFolders").remove(folder);
                    } else {
                        edit(store, groupId, fileId).addProperty("deleted", true);
                    }
                }
            }
            return null;
        });
    }
}
