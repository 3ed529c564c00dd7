/*
 * Server stand-in, part eas: the app center's search (older request path, form posts).
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

final class EasHandlers {

    private EasHandlers() {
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
    }
}
