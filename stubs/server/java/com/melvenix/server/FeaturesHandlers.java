/*
 * Server stand-in: the ecosystem (link spaces / service circles) of the signed-in
 * user's company, from the seeded ecoSpaces, ecoLeagues, ecoEnterprises, ecoRoleGroups,
 * ecoPartners and ecoUsers; and the company's cloud parameters (the seeded company's mCloudParams),
 * which the app fetches when the IM link tells it they changed, and its feature switches and configs (featureSwitches,
 * featureConfigs), which the app fetches at the home's start after a sign-in. The usage statistics that the app
 * reports are kept as sent. The home's schedule sync turns the person's schedule entries not yet
 * told into notices of the person's to-dos (kind 0, the schedule app's).
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class FeaturesHandlers {

    private FeaturesHandlers() {
    }

    /** The field's text, or null where it is absent or null. */
    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray idAndName(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", text(item, "id"));
            o.addProperty("name", text(item, "name"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"userId", "oid", "name", "department", "jobTitle"}) {
            o.addProperty(field, text(u, field));
        }
        o.addProperty("id", text(u, "userId"));
        return o;
    }

    /** The ids the app picked of one kind (a JSON array in the body). */
    private static Set<String> picked(StubServer.Call call, String kind) {
        Set<String> ids = new LinkedHashSet<>();
        JsonElement e = call.json == null ? null : call.json.get(kind);
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/openaccess/company/mcloudParams", call -> {
            AccountHandlers.caller(store, call);
            JsonObject company = store.company();
            return company.has("mCloudParams") ? company.getAsJsonObject("mCloudParams").deepCopy() : new JsonObject();
        });
        // The company's feature switches (kept by the app under their keys) and feature configs.
        server.route("/openaccess/company/featureSwitches", call -> {
            AccountHandlers.caller(store, call);
            JsonObject company = store.company();
            JsonObject data = new JsonObject();
            data.add("switches", company.has("featureSwitches") ? company.get("featureSwitches").deepCopy() : new JsonObject());
            data.add("configs", company.has("featureConfigs") ? company.get("featureConfigs").deepCopy() : new JsonObject());
            return data;
        });
        server.route("/api/linkspace/space/listSpace", call -> {
            AccountHandlers.caller(store, call);
            String groupId = call.require("groupId");
            return idAndName(store.where("ecoSpaces", s -> groupId.equals(text(s, "groupId"))));
        });
        server.route("/api/linkspace/league/listLeague", call -> {
            AccountHandlers.caller(store, call);
            String groupId = call.require("groupId");
            return idAndName(store.where("ecoLeagues", l -> groupId.equals(text(l, "groupId"))));
        });
        server.route("/api/linkspace/league/listEnterprise", call -> {
            AccountHandlers.caller(store, call);
            String leagueId = call.require("leagueId");
            return idAndName(store.where("ecoEnterprises", e -> leagueId.equals(text(e, "leagueId"))));
        });
        // The people of an enterprise, under one of its departments (none: all of them).
        StubServer.Handler usersOfOrg = call -> {
            AccountHandlers.caller(store, call);
            String enterpriseId = call.require("enterpriseId");
            String orgId = call.param("orgId");
            String userType = call.param("userType");
            JsonArray users = new JsonArray();
            for (JsonObject u : store.where("ecoUsers", u -> enterpriseId.equals(text(u, "enterpriseId"))
                    && (orgId == null || orgId.equals(text(u, "orgId")))
                    && (userType == null || userType.equals(text(u, "userType"))))) {
                users.add(user(u));
            }
            JsonObject page = new JsonObject();
            page.add("users", users);
            return page;
        };
        server.route("/api/linkspace/spaceUser/getUserAndOrg", usersOfOrg);
        server.route("/api/linkspace/league/getUserAndOrg", usersOfOrg);
        server.route("/api/linkspace/roleGroup/listChild", call -> {
            AccountHandlers.caller(store, call);
            String spaceId = call.require("spaceId");
            String parentId = call.require("roleGroupId");
            return idAndName(store.where("ecoRoleGroups", g -> spaceId.equals(text(g, "spaceId"))
                    && parentId.equals(text(g, "parentId"))));
        });
        server.route("/api/linkspace/partner/list", call -> {
            AccountHandlers.caller(store, call);
            String spaceId = call.require("spaceId");
            String groupId = call.require("roleGroupId");
            return idAndName(store.where("ecoPartners", p -> spaceId.equals(text(p, "spaceId"))
                    && groupId.equals(text(p, "roleGroupId"))));
        });
        server.route("/api/linkspace/partner/listNoGroup", call -> {
            AccountHandlers.caller(store, call);
            String spaceId = call.require("spaceId");
            return idAndName(store.where("ecoPartners", p -> spaceId.equals(text(p, "spaceId"))
                    && text(p, "roleGroupId") == null));
        });
        // The people held by the pick: the partners of picked spaces, role groups and "no group"
        // nodes, the enterprises of picked leagues, picked enterprises and departments, and people.
        server.route("/api/linkspace/spaceUser/exchangeUsers", call -> {
            AccountHandlers.caller(store, call);
            Set<String> spaces = picked(call, "SPACE");
            Set<String> leagues = picked(call, "LEAGUE");
            Set<String> groups = picked(call, "ROLE_GROUP");
            Set<String> noGroup = picked(call, "NO_PARTNER");
            Set<String> enterprises = new LinkedHashSet<>(picked(call, "PARTNER"));
            enterprises.addAll(picked(call, "LEAGUE_ENTERPRISE"));
            for (JsonObject p : store.where("ecoPartners", p -> spaces.contains(text(p, "spaceId"))
                    || groups.contains(text(p, "roleGroupId"))
                    || (noGroup.contains(text(p, "spaceId")) && text(p, "roleGroupId") == null))) {
                enterprises.add(text(p, "id"));
            }
            for (JsonObject e : store.where("ecoEnterprises", e -> leagues.contains(text(e, "leagueId")))) {
                enterprises.add(text(e, "id"));
            }
            Set<String> orgs = new LinkedHashSet<>(picked(call, "SPACE_ORG"));
            orgs.addAll(picked(call, "LEAGUE_ORG"));
            Set<String> users = picked(call, "USER");
            JsonArray out = new JsonArray();
            for (JsonObject u : store.where("ecoUsers", u -> enterprises.contains(text(u, "enterpriseId"))
                    || orgs.contains(text(u, "orgId")) || users.contains(text(u, "userId")))) {
                out.add(user(u));
            }
            return out;
        });
        // The home's schedule sync, for the person of the body ("personId"; the request carries no
        // token): each schedule entry of the person (made of a message, "schedules") not told yet
        // becomes a notice in the person's to-dos, from the schedule app. The app reads no reply.
        server.route("/secondgetway/schedule/schedlued/notice", call -> {
            String personId = store.get("persons", "id", call.require("personId"), "no such person").get("id").getAsString();
            synchronized (store) {
                for (JsonObject entry : store.where("schedules", e -> personId.equals(text(e, "personId")) && !e.has("noticed"))) {
                    entry.addProperty("noticed", true);
                    JsonObject notice = new JsonObject();
                    notice.addProperty("personId", personId);
                    notice.addProperty("todoType", 0);
                    notice.addProperty("appId", ImHandlers.SCHEDULE_APP);
                    notice.addProperty("appName", "Schedule");
                    notice.addProperty("title", text(entry, "content"));
                    notice.addProperty("content", text(entry, "content"));
                    notice.addProperty("time", System.currentTimeMillis());
                    notice.addProperty("url", "/apps/schedule?entryId=" + text(entry, "id"));
                    notice.addProperty("done", false);
                    store.add("todos", notice);
                }
            }
            return new JsonObject();
        });
        // Statistics the app reports (the day's first login, an app opened, twice): kept as sent.
        for (String[] kept : new String[][]{{"/secondgetway/statistics/loginstatistic", "loginStatistics"},
                {"/secondgetway/statistics/appHitsCollection", "appHits"}, {"/secondgetway/statistics/appstatistic", "appStatistics"}}) {
            server.route(kept[0], call -> {
                store.add(kept[1], call.json.deepCopy());
                return new JsonObject();
            });
        }
    }
}
