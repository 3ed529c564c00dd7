/*
 * Server stand-in: the home page's apps for a person (its own apps in order, the
 * recommended ones it has not added or closed, replacing one by another) and its banner pictures.
 * The person is the "personid" of the body; the apps are the same workbench as the app center's.
 * The workbench tab's grid gives the same apps, for the person of the token.
 * Also the older API's field check-in (signs of the person of the token), and the person's
 * to-dos (seeded "todos": the person, the kind, the app, done or not), by kind and app.
 * The home's tabs (the company's menu, or a person's own).
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        String home = "/secondgetway/app/homepage/";
        // The older API's field check-in: a sign (position, place name, time) is kept for the person of the
        // token; the list gives that person's signs with the server's time. Bodies are the bare JSON.
        server.route("/attendance/sign.json", call -> {
            JsonObject person = person(store, call);
            JsonObject sign = new JsonObject();
            sign.addProperty("personId", person.get("id").getAsString());
            sign.addProperty("email", call.param("email") != null ? call.param("email") : "");
            for (String key : new String[]{"latitude", "longitude", "featurename", "deviceId"}) {
                sign.addProperty(key, call.param(key));
            }
            sign.addProperty("time", call.param("time"));
            sign.addProperty("status", true);
            return raw(store.add("signs", sign));
        });
        server.route("/attendance/list_sign.json", call -> {
            String personId = person(store, call).get("id").getAsString();
            JsonArray signs = new JsonArray();
            for (JsonObject sign : store.where("signs", s -> personId.equals(s.get("personId").getAsString()))) {
                signs.add(sign.deepCopy());
            }
            JsonObject list = new JsonObject();
            list.addProperty("time", System.currentTimeMillis());
            list.add("signs", signs);
            return raw(list);
        });
        // A sign of the person taken back (id); a sign's place chosen afterwards, with a remark (id).
        server.route("/attendance/del_sign.json", call -> {
            JsonObject sign = ownSign(store, call);
            synchronized (store) {
                store.list("signs").remove(sign);
            }
            return raw(new JsonObject());
        });
        server.route("/attendance/update_sign.json", call -> {
            JsonObject sign = ownSign(store, call);
            synchronized (store) {
                for (String key : new String[]{"latitude", "longitude", "featurename", "featurenamedetail"}) {
                    sign.addProperty(key, call.param(key));
                }
                sign.addProperty("content", call.param("remark"));
            }
            return raw(sign.deepCopy());
        });
        // A sign reply that did not match the signed-in user, kept as reported.
        server.route("/attendance/save_sign_abnormal.json", call -> {
            JsonObject log = new JsonObject();
            for (String key : new String[]{"content", "deviceId", "email"}) {
                log.addProperty(key, call.param(key));
            }
            store.add("signLogs", log);
            return raw(new JsonObject());
        });
        // The company's attendance groups (seeded "attendGroups": id, name), and those the person shares
        // its signs with (chosen by id, all at once or one taken off).
        server.route("/attendance/list_group.json", call -> {
            person(store, call);
            JsonObject body = new JsonObject();
            body.add("groups", store.list("attendGroups").deepCopy());
            return raw(body);
        });
        server.route("/attendance/user_selected_groups.json", call -> {
            JsonObject person = person(store, call);
            JsonArray groups = new JsonArray();
            for (JsonElement id : chosenGroups(store, person)) {
                JsonObject group = store.find("attendGroups", "id", id.getAsString());
                if (group != null) {
                    groups.add(group.deepCopy());
                }
            }
            JsonObject body = new JsonObject();
            body.add("groups", groups);
            return raw(body);
        });
        server.route("/attendance/update/user_group.json", call -> {
            JsonObject person = person(store, call);
            JsonArray ids = new JsonArray();
            for (String id : call.require("groups").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(store.get("attendGroups", "id", id, "no such group").get("id"));
                }
            }
            synchronized (store) {
                person.add("attendGroups", ids);
            }
            return raw(new JsonObject());
        });
        server.route("/attendance/delete/user_group.json", call -> {
            JsonObject person = person(store, call);
            synchronized (store) {
                chosenGroups(store, person).remove(new JsonPrimitive(call.require("group")));
            }
            return raw(new JsonObject());
        });
        // A status of the person of the token: its text, and the place when it shares a sign; kept as
        // the older API's statuses (user_id, text, created_at) that its timelines and topics read.
        server.route("/statuses/update.json", call -> {
            JsonObject status = new JsonObject();
            status.addProperty("user_id", person(store, call).get("id").getAsString());
            status.addProperty("text", call.require("status"));
            status.addProperty("created_at", System.currentTimeMillis());
            for (String key : new String[]{"lat", "long", "featurename"}) {
                status.addProperty(key, call.param(key));
            }
            return raw(store.add("statuses", status).deepCopy());
        });
        // To-dos of the caller: kind 2 lists the done ones of the kind queryTodoType; other kinds the
        // open ones of that kind; appId (if given) narrows to one app. Newest first.
        server.route("/secondgetway/todo/list", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            int type = Integer.parseInt(call.require("todoType"));
            boolean done = type == 2;
            int kind = done ? Integer.parseInt(call.require("queryTodoType")) : type;
            String appId = call.param("appId");
            JsonArray list = new JsonArray();
            for (JsonObject todo : todos(store, personId, kind, done)) {
                if (appId == null || appId.isEmpty() || appId.equals(todo.get("appId").getAsString())) {
                    list.add(todo.deepCopy());
                }
            }
            return list;
        });
        // The apps that the caller's to-dos of the same list come from, once each.
        server.route("/secondgetway/todo/categories", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            int type = Integer.parseInt(call.require("todoType"));
            boolean done = type == 2;
            int kind = done ? Integer.parseInt(call.require("queryTodoType")) : type;
            JsonArray list = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonObject todo : todos(store, personId, kind, done)) {
                if (seen.add(todo.get("appId").getAsString())) {
                    JsonObject category = new JsonObject();
                    category.addProperty("appId", todo.get("appId").getAsString());
                    category.addProperty("tagName", todo.get("appName").getAsString());
                    list.add(category);
                }
            }
            return list;
        });
        server.route(home + "findHomeAppList", call -> {
            JsonObject data = new JsonObject();
            data.add("list", apps(store, shown(store, bench(store, call))));
            return data;
        });
        // The workbench tab's app grid, for the person of the token: its apps less the hidden ones, in two
        // lines unless its bench keeps "singleLine".
        server.route("/appservice/threeTerminal/comApp/user/clientHomeAppList", call -> {
            JsonObject bench = EasHandlers.workbench(store, person(store, call));
            JsonObject data = new JsonObject();
            data.addProperty("singleLine", bench.has("singleLine") && bench.get("singleLine").getAsBoolean());
            JsonArray apps = apps(store, shown(store, bench));
            for (JsonElement app : apps) {
                // the grid opens an app by its entry address
                JsonObject bean = app.getAsJsonObject();
                bean.addProperty("appUrl", bean.has("webURL") ? bean.get("webURL").getAsString() : "");
            }
            data.add("apps", apps);
            return data;
        });
        // The person's own apps, and the company's other apps that it has not closed as recommendations.
        server.route(home + "queryCommonAppList", call -> {
            JsonObject bench = bench(store, call);
            JsonArray others = new JsonArray();
            JsonArray closed = bench.has("closedRecommend") ? bench.getAsJsonArray("closedRecommend") : new JsonArray();
            for (JsonObject app : store.where("apps", a -> !bench.getAsJsonArray("appIds").contains(a.get("appId"))
                    && !closed.contains(a.get("appId")))) {
                others.add(app.get("appId"));
            }
            JsonObject data = new JsonObject();
            data.add("selfCommonlist", apps(store, shown(store, bench)));
            data.add("recommend", apps(store, others));
            return data;
        });
        // The person's apps in the new order (applist: ids).
        server.route(home + "updateAppToUser", call -> {
            JsonObject bench = bench(store, call);
            JsonArray ids = known(store, call.json.get("applist"));
            synchronized (store) {
                bench.add("appIds", ids);
            }
            return new JsonObject();
        });
        // Puts appid in the place of replacedAppid (or at the end without one).
        server.route(home + "updateSelfAppToUser", call -> {
            JsonObject bench = bench(store, call);
            JsonPrimitive appId = new JsonPrimitive(store.get("apps", "appId", call.require("appid"), "no such app")
                    .get("appId").getAsString());
            String replaced = call.param("replacedAppid");
            synchronized (store) {
                JsonArray ids = bench.getAsJsonArray("appIds");
                int at = replaced == null ? -1 : indexOf(ids, replaced);
                if (at >= 0) {
                    ids.set(at, appId);
                } else if (!ids.contains(appId)) {
                    ids.add(appId);
                }
            }
            return new JsonObject();
        });
        // Closes the recommendations of applist (typeoff true), or opens them again.
        server.route(home + "updateRecommendApp", call -> {
            JsonObject bench = bench(store, call);
            boolean off = !"false".equals(call.param("typeoff"));
            synchronized (store) {
                if (!bench.has("closedRecommend")) {
                    bench.add("closedRecommend", new JsonArray());
                }
                JsonArray closed = bench.getAsJsonArray("closedRecommend");
                for (JsonElement id : known(store, call.json.get("applist"))) {
                    if (off && !closed.contains(id)) {
                        closed.add(id);
                    } else if (!off) {
                        closed.remove(id);
                    }
                }
            }
            return new JsonObject();
        });
        // The company's banner pictures (seeded "banners": pictureId, pictureName, pictureDownloadUrl, pictureLink).
        server.route(home + "carouselPicture", call -> {
            bench(store, call);
            JsonObject data = new JsonObject();
            data.add("list", store.list("banners").deepCopy());
            return data;
        });
        // The home's tabs for the person of the token: the seeded "homeMenus" entry naming the person,
        // else the company's (the one naming nobody); each tab its kind, title and light app.
        server.route("/openaccess/home/menus", call -> {
            String personId = person(store, call).get("id").getAsString();
            JsonObject menu = store.find("homeMenus", "personId", personId);
            if (menu == null) {
                menu = store.where("homeMenus", m -> !m.has("personId")).get(0);
            }
            return menu.get("items").deepCopy();
        });
    }

    private static JsonObject bench(Store store, StubServer.Call call) throws StubServer.Refused {
        return EasHandlers.workbench(store, store.get("persons", "id", call.require("personid"), "no such person"));
    }

    /** The bench's apps less the hidden ones. */
    private static JsonArray shown(Store store, JsonObject bench) {
        synchronized (store) {
            JsonArray ids = bench.getAsJsonArray("appIds").deepCopy();
            for (JsonElement hidden : bench.getAsJsonArray("hidden")) {
                ids.remove(hidden);
            }
            return ids;
        }
    }

    /** The person whose token the request carries; refused (401) without a session. */
    /** The person's to-dos of one kind, open or done, newest first. */
    private static java.util.List<JsonObject> todos(Store store, String personId, int kind, boolean done) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>(store.where("todos",
                t -> personId.equals(t.get("personId").getAsString()) && t.get("todoType").getAsInt() == kind
                        && t.has("done") && t.get("done").getAsBoolean() == done));
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return list;
    }

    /** The sign "id" of the person of the token; refused (404) if it is not that person's. */
    private static JsonObject ownSign(Store store, StubServer.Call call) throws StubServer.Refused {
        String personId = person(store, call).get("id").getAsString();
        JsonObject sign = store.get("signs", "id", call.require("id"), "no such sign");
        if (!personId.equals(sign.get("personId").getAsString())) {
            throw new StubServer.Refused(404, "no such sign");
        }
        return sign;
    }

    /** The ids of the attendance groups that the person has chosen. */
    private static JsonArray chosenGroups(Store store, JsonObject person) {
        synchronized (store) {
            if (!person.has("attendGroups")) {
                person.add("attendGroups", new JsonArray());
            }
            return person.getAsJsonArray("attendGroups");
        }
    }

    private static JsonObject person(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject person = store.personOfToken(call.headers.get("opentoken"));
        if (person == null) {
            throw new StubServer.Refused(401, "not signed in");
        }
        return person;
    }

    private static StubServer.Raw raw(JsonObject body) {
        return new StubServer.Raw(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    /** The ids of the list that name apps of the company. */
    private static JsonArray known(Store store, JsonElement list) throws StubServer.Refused {
        if (list == null || !list.isJsonArray()) {
            throw new StubServer.Refused(400, "missing applist");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement id : list.getAsJsonArray()) {
            ids.add(store.get("apps", "appId", id.getAsString(), "no such app").get("appId"));
        }
        return ids;
    }

    private static JsonArray apps(Store store, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject app = store.find("apps", "appId", id.getAsString());
            if (app != null) {
                JsonObject copy = app.deepCopy();
                // every app comes with its download address, empty for a web app
                if (!copy.has("appDldURL")) {
                    copy.addProperty("appDldURL", "");
                }
                out.add(copy);
            }
        }
        return out;
    }

    private static int indexOf(JsonArray ids, String id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
