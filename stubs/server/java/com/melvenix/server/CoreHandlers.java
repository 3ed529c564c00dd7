/*
 * Server stand-in, part core: the older account API of the user screens. A seeded person is a
 * user of it (screen_name its name); follows are kept as "friendships" (user_a follows user_b)
 * and statuses as "statuses" (user_id, text); the #name# marks of their texts are the topics.
 * It also keeps the team's order of its enabled apps. Its answers are plain JSON, without the envelope.
 * Also the colleague-circle page of the feed tab: the statuses as HTML, with an ETag that changes
 * when the page does. And the devices the caller is signed in on (those that registered a push
 * token, "deviceTokens"), for the account screen.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CoreHandlers {

    private CoreHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/users/show.json", call -> raw(user(store, call.require("user_id"))));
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
        // Favourites are kept as "favorites" (user_id, status_id); a status answered carries its author and "favorited".
        server.route("/favorites/create.json", call -> {
            String me = me(store, call).get("id").getAsString();
            JsonObject status = store.get("statuses", "id", call.require("id"), "no such status");
            if (favorites(store, me, status).isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", me);
                f.addProperty("status_id", status.get("id").getAsString());
                store.add("favorites", f);
            }
            return raw(asSeenBy(store, status, call));
        });
        server.route("/favorites/destroy.json", call -> {
            String me = me(store, call).get("id").getAsString();
            JsonObject status = store.get("statuses", "id", call.require("id"), "no such status");
            for (JsonObject f : favorites(store, me, status)) {
                store.list("favorites").remove(f);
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

    private static String escape(String text) {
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
        return store.where("favorites", f -> f.get("user_id").getAsString().equals(userId)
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
        user.addProperty("friends_count", store.where("friendships", f -> f.get("user_a").getAsString().equals(id)).size());
        user.addProperty("followers_count", store.where("friendships", f -> f.get("user_b").getAsString().equals(id)).size());
        user.addProperty("statuses_count", store.where("statuses", s -> s.get("user_id").getAsString().equals(id)).size());
        return user;
    }

    private static StubServer.Raw raw(JsonElement json) {
        return new StubServer.Raw(json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
