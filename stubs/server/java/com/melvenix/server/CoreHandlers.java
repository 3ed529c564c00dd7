/*
 * Server stand-in: the older account API of the user screens. A seeded person is a
 * user of it (screen_name its name); follows are kept as "friendships" (user_a follows user_b)
 * and statuses as "statuses" (user_id, text); the #name# marks of their texts are the topics.
 * It also keeps the team's order of its enabled apps. Its answers are plain JSON, without the envelope.
 * Also the colleague-circle page of the feed tab: the statuses as HTML, with an ETag that changes
 * when the page does. And the devices the caller is signed in on (those that registered a push
 * token, "deviceTokens"), for the account screen.
 * And the older to-do list: the seeded "todos" of the caller as open ("undo": not done), done, or
 * ignored items, handled by their actions ("done", "ignore"); and the tasks the caller created
 * ("tasks": content, status "30" open or "50" finished, comments), newest first, a page at a time
 * (count, max_id: older than that time); the count of a person's open to-dos, by login name. And the caller's own profile (work phone and mail, name, portrait), e-mail binding and department;
 * and a person's whole phone number; the workbench's daily header card (seeded "headCases"); the
 * side menu's counts of a person.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CoreHandlers {

    private CoreHandlers() {
    }

    static void register(StubServer server) {
        registerWork(server);
        Store store = server.store;
        server.route("/users/show.json", call -> raw(user(store, call.require("user_id"))));
        // The caller's own profile on the older API: empty fields are left as they were.
        server.route("/account/setup_person_info.json", call -> raw(updateOwn(store, call, "workMobile", "workMail")));
        server.route("/account/update_profile.json", call -> raw(updateOwn(store, call, "name", "department", "job_title", "workMobile", "workMail")));
        server.route("/account/update_profile_image.json", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            for (FrameworkHandlers.Part part : FrameworkHandlers.parts(call)) {
                if ("image".equals(part.name)) {
                    synchronized (store) {
                        person.addProperty("portraitBytes", part.bytes.length);
                        person.addProperty("profile_image_url", "/portraits/" + person.get("id").getAsString()
                                + "?v=" + System.currentTimeMillis());
                    }
                }
            }
            return raw(user(store, person.get("id").getAsString()));
        });
        // The workbench's daily header card: one of the seeded cards, picked at random.
        server.route("/cloudwork/soulsoother/rand", call -> {
            AccountHandlers.caller(store, call);
            JsonArray cards = store.list("headCases");
            if (cards.size() == 0) {
                return null;
            }
            return cards.get(new java.util.Random().nextInt(cards.size()));
        });
        // The side menu's counts of a person: the statuses (microblogs) the person wrote, and the
        // energy beans, medals and red packets kept on the person (none when not kept).
        server.route("/openaccess/sns/personalData", call -> {
            AccountHandlers.caller(store, call);
            JsonObject person = store.get("persons", "id", call.require("userId"), "no such person");
            JsonPrimitive id = person.getAsJsonPrimitive("id");
            JsonObject counts = new JsonObject();
            counts.addProperty("microblogs", store.where("statuses", s -> id.equals(s.get("user_id"))).size());
            for (String key : new String[]{"energyBeans", "medals", "redPackets"}) {
                counts.addProperty(key, person.has(key) ? person.get(key).getAsInt() : 0);
            }
            return counts;
        });
        // The whole phone number of a person, whose number the user detail page shows masked.
        server.route("/openaccess/person/phone", call -> {
            AccountHandlers.caller(store, call);
            JsonObject person = store.find("persons", "id", call.require("personId"));
            if (person == null) {
                throw new StubServer.Refused(404, "no such person");
            }
            return person.get("phone");
        });
        // The caller moves to the department with the long name "Dept/Sub" (the company's name may lead).
        server.route("/openaccess/user/setDepartment", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            String longName = call.require("longName");
            String company = store.company().get("name").getAsString() + "/";
            if (longName.startsWith(company)) {
                longName = longName.substring(company.length());
            }
            for (JsonObject dept : store.where("departments", d -> true)) {
                if (longName.equals(deptPath(store, dept))) {
                    synchronized (store) {
                        person.addProperty("orgId", dept.get("id").getAsString());
                    }
                    return new JsonObject();
                }
            }
            throw new StubServer.Refused(404, "no such department");
        });
        // The role tags of the caller's company ("roleTags": id, rolename), which an app may be opened to.
        server.route("/openaccess/company/roleTags", call -> {
            AccountHandlers.caller(store, call);
            return store.list("roleTags").deepCopy();
        });
        // An e-mail address bound to the caller's account; one bound to another person is refused.
        server.route("/openaccess/user/bindEmail", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            String email = call.require("email");
            JsonObject other = store.find("persons", "email", email);
            if (other != null && other != person) {
                throw new StubServer.Refused(409, "email already bound");
            }
            synchronized (store) {
                person.addProperty("email", email);
            }
            return new JsonObject();
        });
        server.route("/friendships/exists.json", call -> {
            boolean follows = !following(store, call.require("user_a"), call.require("user_b")).isEmpty();
            JsonObject answer = new JsonObject();
            answer.addProperty("friends", follows);
            return raw(answer);
        });
        server.route("/friendships/create.json", call -> {
            JsonObject me = me(store, call);
            JsonObject other = user(store, call.require("user_id"));
            if (following(store, me.get("id").getAsString(), other.get("id").getAsString()).isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("user_a", me.get("id").getAsString());
                f.addProperty("user_b", other.get("id").getAsString());
                store.add("friendships", f);
            }
            return raw(user(store, other.get("id").getAsString()));
        });
        server.route("/friendships/destroy.json", call -> {
            JsonObject me = me(store, call);
            String other = call.require("user_id");
            for (JsonObject f : following(store, me.get("id").getAsString(), other)) {
                store.list("friendships").remove(f);
            }
            return raw(user(store, other));
        });
        server.route("/statuses/friends.json", call -> {
            String id = call.require("user_id");
            JsonArray users = new JsonArray();
            for (JsonObject f : store.where("friendships", f -> f.get("user_a").getAsString().equals(id))) {
                users.add(user(store, f.get("user_b").getAsString()));
            }
            return raw(users);
        });
        server.route("/statuses/followers.json", call -> {
            String id = call.require("user_id");
            JsonArray users = new JsonArray();
            for (JsonObject f : store.where("friendships", f -> f.get("user_b").getAsString().equals(id))) {
                users.add(user(store, f.get("user_a").getAsString()));
            }
            return raw(users);
        });
        server.route("/statuses/user_timeline.json", call -> {
            String id = call.require("user_id");
            JsonArray statuses = new JsonArray();
            for (JsonObject s : store.where("statuses", s -> s.get("user_id").getAsString().equals(id))) {
                statuses.add(s);
            }
            return raw(statuses);
        });
        server.route("/openaccess/user/trustedDevices", call -> {
            String id = me(store, call).get("id").getAsString();
            JsonArray devices = new JsonArray();
            for (JsonObject d : store.where("deviceTokens", d -> d.get("personId").getAsString().equals(id))) {
                JsonObject device = new JsonObject();
                device.addProperty("deviceId", d.get("deviceId").getAsString());
                device.addProperty("pushType", d.get("pushType").getAsString());
                devices.add(device);
            }
            return devices;
        });
        server.route("/tribe/timeline/index.html", call -> {
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ul>");
            for (JsonElement status : store.list("statuses")) {
                JsonObject s = status.getAsJsonObject();
                JsonObject person = store.find("persons", "id", s.get("user_id").getAsString());
                page.append("<li><b>").append(escape(person == null ? "" : person.get("name").getAsString()))
                        .append("</b> ").append(escape(s.get("text").getAsString())).append("</li>");
            }
            byte[] bytes = page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            return new StubServer.Raw(bytes, "text/html; charset=utf-8").header("ETag", etag(bytes));
        });
        // The team's order of its enabled apps ("apps"): the ids sent come first, in their order.
        server.route("/portal/sortApps.action", call -> {
            AccountHandlers.caller(store, call);
            JsonArray ids = com.google.gson.JsonParser.parseString(call.require("appIds")).getAsJsonArray();
            synchronized (store) {
                JsonArray apps = store.list("apps");
                List<JsonElement> sorted = new ArrayList<>();
                for (JsonElement id : ids) {
                    for (JsonElement app : apps) {
                        if (app.getAsJsonObject().get("appId").getAsString().equals(id.getAsString()) && !sorted.contains(app)) {
                            sorted.add(app);
                        }
                    }
                }
                for (JsonElement app : apps) {
                    if (!sorted.contains(app)) {
                        sorted.add(app);
                    }
                }
                while (apps.size() > 0) {
                    apps.remove(0);
                }
                for (JsonElement app : sorted) {
                    apps.add(app);
                }
            }
            return null;
        });
        // Topics are the #name# marks of the statuses; a status may carry created_at (ms).
        server.route("/trends.json", call -> {
            String id = call.require("user_id");
            List<String> names = new ArrayList<>();
            List<JsonObject> own = store.where("statuses", s -> s.get("user_id").getAsString().equals(id));
            for (int i = own.size() - 1; i >= 0; i--) {
                for (String name : topicsOf(own.get(i))) {
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
            return raw(topicPage(names, call));
        });
        server.route("/trends/weekly.json", call -> {
            long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            Map<String, Integer> uses = new HashMap<>();
            for (JsonObject s : store.where("statuses", s -> !s.has("created_at") || s.get("created_at").getAsLong() >= weekAgo)) {
                for (String name : topicsOf(s)) {
                    uses.merge(name, 1, Integer::sum);
                }
            }
            List<String> names = new ArrayList<>(uses.keySet());
            names.sort((a, b) -> uses.get(b).equals(uses.get(a)) ? a.compareTo(b) : uses.get(b) - uses.get(a));
            return raw(topicPage(names, call));
        });
        server.route("/trends/statuses.json", call -> {
            String name = call.require("trend_name");
            List<JsonObject> found = store.where("statuses", s -> topicsOf(s).contains(name));
            JsonArray statuses = new JsonArray();
            for (int i = found.size() - 1; i >= 0; i--) {
                statuses.add(asSeenBy(store, found.get(i), call));
            }
            return raw(statuses);
        });
        // Favourites are kept as "favoriteStatuses" (user_id, status_id); a status answered carries its author and "favorited".
        server.route("/favorites/create.json", call -> {
            String me = me(store, call).get("id").getAsString();
            JsonObject status = store.get("statuses", "id", call.require("id"), "no such status");
            if (favorites(store, me, status).isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", me);
                f.addProperty("status_id", status.get("id").getAsString());
                store.add("favoriteStatuses", f);
            }
            return raw(asSeenBy(store, status, call));
        });
        server.route("/favorites/destroy.json", call -> {
            String me = me(store, call).get("id").getAsString();
            JsonObject status = store.get("statuses", "id", call.require("id"), "no such status");
            for (JsonObject f : favorites(store, me, status)) {
                store.list("favoriteStatuses").remove(f);
            }
            return raw(asSeenBy(store, status, call));
        });
        // Only the author deletes a status.
        server.route("/statuses/destroy.json", call -> {
            String me = me(store, call).get("id").getAsString();
            JsonObject status = store.get("statuses", "id", call.require("id"), "no such status");
            if (!status.get("user_id").getAsString().equals(me)) {
                throw new StubServer.Refused(403, "not the author");
            }
            JsonObject answer = asSeenBy(store, status, call);
            store.list("statuses").remove(status);
            return raw(answer);
        });
    }

    private static void registerWork(StubServer server) {
        Store store = server.store;
        server.route("/todo/list.json", call -> {
            String me = me(store, call).get("id").getAsString();
            List<JsonObject> found;
            if ("1".equals(call.param("type"))) {
                found = store.where("tasks", t -> me.equals(t.get("creatorId").getAsString()));
            } else {
                String status = call.param("status") == null ? "undo" : call.param("status");
                found = store.where("todos", t -> me.equals(t.get("personId").getAsString())
                        && status.equals(todoStatus(t)));
            }
            found.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            long before = call.param("max_id") == null || call.param("max_id").isEmpty()
                    ? Long.MAX_VALUE : Long.parseLong(call.param("max_id"));
            int count = call.param("count") == null ? 20 : Integer.parseInt(call.param("count"));
            JsonArray items = new JsonArray();
            for (JsonObject t : found) {
                if (t.get("time").getAsLong() < before && items.size() < count) {
                    items.add(t.has("creatorId") ? taskItem(store, t) : todoItem(store, t));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return raw(answer);
        });
        server.route("/todo/update.json", call -> {
            String me = me(store, call).get("id").getAsString();
            JsonObject todo = store.get("todos", "id", call.require("todo_id"), "no such to-do");
            if (!me.equals(todo.get("personId").getAsString())) {
                throw new StubServer.Refused(403, "not your to-do");
            }
            String act = call.require("act_id");
            synchronized (store) {
                if ("done".equals(act)) {
                    todo.addProperty("done", true);
                    todo.addProperty("ignored", false);
                    todo.addProperty("doneTime", System.currentTimeMillis());
                } else if ("ignore".equals(act)) {
                    todo.addProperty("ignored", true);
                } else {
                    throw new StubServer.Refused(400, "no such action: " + act);
                }
            }
            return raw(todoItem(store, todo));
        });
        // The count of the open to-dos of the person whose login name (phone, e-mail or job number) is "cn".
        server.route("/task/return/getTodoNum", call -> {
            String personId = AccountHandlers.person(store, call.require("cn")).get("id").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("num", store.where("todos", t -> personId.equals(t.get("personId").getAsString())
                    && "undo".equals(todoStatus(t))).size());
            return raw(answer);
        });
        server.route("/task/create.json", call -> {
            JsonObject task = new JsonObject();
            task.addProperty("id", "task" + (store.list("tasks").size() + 1) + "-" + System.nanoTime());
            task.addProperty("creatorId", me(store, call).get("id").getAsString());
            task.addProperty("content", call.require("content"));
            task.addProperty("status", "30");
            task.addProperty("time", System.currentTimeMillis());
            task.add("comments", new JsonArray());
            store.add("tasks", task);
            return raw(taskItem(store, task));
        });
        server.route("/task/update_status.json", call -> {
            JsonObject task = ownTask(store, call);
            synchronized (store) {
                task.addProperty("status", "50".equals(call.require("status")) ? "30" : "50");
            }
            return raw(taskItem(store, task));
        });
        server.route("/task/destroy.json", call -> {
            JsonObject task = ownTask(store, call);
            synchronized (store) {
                store.list("tasks").remove(task);
            }
            return raw(new JsonObject());
        });
        server.route("/task/comments.json", call -> {
            me(store, call);
            JsonObject task = store.get("tasks", "id", call.require("task_id"), "no such task");
            JsonArray items = new JsonArray();
            for (JsonElement c : task.getAsJsonArray("comments")) {
                JsonObject item = new JsonObject();
                item.addProperty("text", c.getAsJsonObject().get("text").getAsString());
                item.add("user", user(store, c.getAsJsonObject().get("userId").getAsString()));
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return raw(answer);
        });
        server.route("/task/comment.json", call -> {
            String me = me(store, call).get("id").getAsString();
            JsonObject task = store.get("tasks", "id", call.require("task_id"), "no such task");
            JsonObject comment = new JsonObject();
            comment.addProperty("userId", me);
            comment.addProperty("text", call.require("text"));
            synchronized (store) {
                task.getAsJsonArray("comments").add(comment);
            }
            return raw(comment);
        });
    }

    /** "undo" (open), "done" or "ignore", as the older list names the state of a to-do. */
    private static String todoStatus(JsonObject todo) {
        if (todo.has("ignored") && todo.get("ignored").getAsBoolean()) {
            return "ignore";
        }
        return todo.has("done") && todo.get("done").getAsBoolean() ? "done" : "undo";
    }

    private static JsonObject action(String id, String title) {
        JsonObject action = new JsonObject();
        action.addProperty("actId", id);
        action.addProperty("title", title);
        return action;
    }

    /** A to-do as an item of the older list: open ones offer done and ignore, ignored ones done. */
    private static JsonObject todoItem(Store store, JsonObject todo) throws StubServer.Refused {
        JsonObject item = new JsonObject();
        item.addProperty("todoId", todo.get("id").getAsString());
        item.addProperty("title", todo.get("title").getAsString());
        item.addProperty("contentHead", todo.get("appName").getAsString());
        item.addProperty("content", todo.get("content").getAsString());
        item.addProperty("fromType", "app");
        item.addProperty("fromId", todo.get("appId").getAsString());
        item.addProperty("updateDate", todo.get("time").getAsLong());
        JsonArray actions = new JsonArray();
        String status = todoStatus(todo);
        if (!"done".equals(status)) {
            actions.add(action("done", "完成"));
        }
        if ("undo".equals(status)) {
            actions.add(action("ignore", "忽略"));
        }
        item.add("actions", actions);
        if ("done".equals(status)) {
            item.addProperty("actName", "完成");
            if (todo.has("doneTime")) {
                item.addProperty("actDate", new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm:ss", java.util.Locale.ROOT)
                        .format(new java.util.Date(todo.get("doneTime").getAsLong())));
            }
        }
        return item;
    }

    /** A created task as an item of the older list ("task" items open its discussion). */
    private static JsonObject taskItem(Store store, JsonObject task) throws StubServer.Refused {
        JsonObject item = new JsonObject();
        JsonObject creator = user(store, task.get("creatorId").getAsString());
        item.addProperty("todoId", task.get("id").getAsString());
        item.addProperty("content", task.get("content").getAsString());
        item.addProperty("contentHead", creator.get("screen_name").getAsString());
        item.addProperty("fromType", "task");
        item.addProperty("fromId", task.get("id").getAsString());
        item.addProperty("taskStatus", task.get("status").getAsString());
        item.addProperty("taskCommentCount", task.getAsJsonArray("comments").size());
        item.addProperty("updateDate", task.get("time").getAsLong());
        item.add("fromUser", creator);
        item.add("actions", new JsonArray());
        return item;
    }

    private static JsonObject ownTask(Store store, StubServer.Call call) throws StubServer.Refused {
        String me = me(store, call).get("id").getAsString();
        JsonObject task = store.get("tasks", "id", call.require("task_id"), "no such task");
        if (!me.equals(task.get("creatorId").getAsString())) {
            throw new StubServer.Refused(403, "not your task");
        }
        return task;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A strong tag of the bytes: their SHA-1, quoted. */
    private static String etag(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");

    private static List<String> topicsOf(JsonObject status) {
        List<String> names = new ArrayList<>();
        if (status.has("text")) {
            Matcher m = TOPIC.matcher(status.get("text").getAsString());
            while (m.find()) {
                names.add(m.group(1));
            }
        }
        return names;
    }

    /** One page (count, one-based page; 20 and 1 where not asked) of the topics, by name. */
    private static JsonArray topicPage(List<String> names, StubServer.Call call) {
        int count = call.param("count") == null ? 20 : Integer.parseInt(call.param("count"));
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        JsonArray topics = new JsonArray();
        for (int i = (page - 1) * count; i < names.size() && i < page * count; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("id", names.get(i));
            topic.addProperty("name", names.get(i));
            topics.add(topic);
        }
        return topics;
    }

    private static List<JsonObject> following(Store store, String a, String b) {
        return store.where("friendships", f -> f.get("user_a").getAsString().equals(a)
                && f.get("user_b").getAsString().equals(b));
    }

    /** The signed-in person of the request's token. */
    private static JsonObject me(Store store, StubServer.Call call) throws StubServer.Refused {
        String token = call.headers.get("opentoken");
        JsonObject person = token == null ? null : store.personOfToken(token);
        if (person == null) {
            throw new StubServer.Refused(401, "not signed in");
        }
        return person;
    }

    /** A copy of the status with its author (as a user) and, for a signed-in caller, whether it is one of the caller's favourites. */
    private static JsonObject asSeenBy(Store store, JsonObject status, StubServer.Call call) throws StubServer.Refused {
        JsonObject copy = status.deepCopy();
        copy.add("user", user(store, status.get("user_id").getAsString()));
        String token = call.headers.get("opentoken");
        JsonObject me = token == null ? null : store.personOfToken(token);
        copy.addProperty("favorited", me != null && !favorites(store, me.get("id").getAsString(), status).isEmpty());
        return copy;
    }

    private static List<JsonObject> favorites(Store store, String userId, JsonObject status) {
        String id = status.get("id").getAsString();
        return store.where("favoriteStatuses", f -> f.get("user_id").getAsString().equals(userId)
                && f.get("status_id").getAsString().equals(id));
    }

    /** The person as a user of the older API, with its counts. */
    private static JsonObject user(Store store, String id) throws StubServer.Refused {
        JsonObject person = store.get("persons", "id", id, "no such user");
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("screen_name", person.get("name").getAsString());
        user.addProperty("name", person.get("name").getAsString());
        if (person.has("email")) {
            user.addProperty("email", person.get("email").getAsString());
        }
        user.addProperty("xtOpenId", id);
        for (String field : new String[]{"workMobile", "workMail", "job_title", "profile_image_url"}) {
            if (person.has(field)) {
                user.addProperty(field, person.get(field).getAsString());
            }
        }
        user.addProperty("friends_count", store.where("friendships", f -> f.get("user_a").getAsString().equals(id)).size());
        user.addProperty("followers_count", store.where("friendships", f -> f.get("user_b").getAsString().equals(id)).size());
        List<JsonObject> statuses = store.where("statuses", s -> s.get("user_id").getAsString().equals(id));
        user.addProperty("statuses_count", statuses.size());
        Set<String> topics = new HashSet<>();
        for (JsonObject s : statuses) {
            topics.addAll(topicsOf(s));
        }
        user.addProperty("topics_count", topics.size());
        user.addProperty("favourites_count", store.where("favoriteStatuses", f -> f.get("user_id").getAsString().equals(id)).size());
        return user;
    }

    /** The caller with the non-empty ones of these fields set from the call; the answer is the user. */
    private static JsonObject updateOwn(Store store, StubServer.Call call, String... fields) throws StubServer.Refused {
        JsonObject person = AccountHandlers.caller(store, call);
        synchronized (store) {
            for (String field : fields) {
                String value = call.param(field);
                if (value != null && !value.isEmpty()) {
                    person.addProperty(field, value);
                }
            }
        }
        return user(store, person.get("id").getAsString());
    }

    /** A department's names from the top, "Dept/Sub". */
    private static String deptPath(Store store, JsonObject dept) {
        StringBuilder path = new StringBuilder(dept.get("name").getAsString());
        JsonElement parent = dept.get("parentId");
        while (parent != null && !parent.isJsonNull()) {
            JsonObject up = store.find("departments", "id", parent.getAsString());
            if (up == null) {
                break;
            }
            path.insert(0, up.get("name").getAsString() + "/");
            parent = up.get("parentId");
        }
        return path.toString();
    }

    private static StubServer.Raw raw(JsonElement json) {
        return new StubServer.Raw(json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
