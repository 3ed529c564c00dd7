/*
 * Server stand-in: the daily attendance (check-in) of the person of the token. A
 * sign (office, from home or outdoor) is kept with its place, photos and the server's time, and
 * may replace one of the person's earlier records; the sign list gives the person's signs of the
 * server's day. Bonus ads are handed out only from the "attendBonus" list, which the seed leaves
 * empty; a closed ad is kept as blocked for the person. The person's sign group ("attendGroups")
 * gives the sign config: its GPS points (with their radius), Wi-Fi and rules; an intelligent
 * report signs when it comes from inside a point. Check points saved by an admin are kept, and a
 * sign record may be deleted by its id. The records page lists the phone user's signs as plain HTML.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.UUID;

final class CheckinHandlers {

    /** The place is missing: the sign is outside any check-in range. */
    static final int OUT_OF_RANGE = 1004;
    /** The person belongs to no sign group. */
    static final int NO_SIGN_GROUP = 1101;
    /** Intelligent sign made: the first of the day (start of work) or a later one (end of work). */
    static final int INTELLIGENT_START = 10004;
    static final int INTELLIGENT_END = 10006;

    private CheckinHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/attendance-mobile/sign/in", call -> sign(store, call, 0, true));
        server.route("/attendance-mobile/sign/home", call -> sign(store, call, 1, true));
        server.route("/attendance-mobile/sign/outdoor", call -> sign(store, call, 2, false));
        server.route("/attendance-mobile/sign/list", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            String today = today();
            JsonArray signs = new JsonArray();
            for (JsonObject sign : store.where("attendSigns", s -> personId.equals(s.get("personId").getAsString())
                    && today.equals(s.get("day").getAsString()))) {
                signs.add(sign.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("signs", signs);
            data.add("points", new JsonArray());
            return data;
        });
        server.route("/attendance-mobile/sign/config", call -> {
            JsonObject config = group(store, AccountHandlers.caller(store, call).get("id").getAsString());
            if (config == null) {
                throw new StubServer.Refused(NO_SIGN_GROUP, "no sign group");
            }
            config.remove("personIds");
            return config;
        });
        // How many sign groups the caller's company has (the stand-in keeps one company).
        server.route("/attendance-mobile/signGroup/count", call -> {
            AccountHandlers.caller(store, call);
            JsonObject data = new JsonObject();
            data.addProperty("groupCount", store.list("attendGroups").size());
            return data;
        });
        server.route("/attendance-mobile/face/status", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonObject status = new JsonObject();
            status.addProperty("enrolled", !store.where("attendFaces", f -> personId.equals(f.get("personId").getAsString())).isEmpty());
            return status;
        });
        // Face enrolment and comparison stand in for a face engine: a photo passes when the person
        // has a face enrolled; the pass token is what a face sign carries.
        server.route("/attendance-mobile/face/enroll", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            String fileId = call.require("fileId");
            store.list("attendFaces").remove(store.find("attendFaces", "personId", personId));
            JsonObject face = new JsonObject();
            face.addProperty("personId", personId);
            face.addProperty("fileId", fileId);
            store.add("attendFaces", face);
            JsonObject reply = new JsonObject();
            reply.addProperty("fileId", fileId);
            return reply;
        });
        server.route("/attendance-mobile/face/compare", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            call.require("fileId");
            boolean enrolled = store.find("attendFaces", "personId", personId) != null;
            JsonObject reply = new JsonObject();
            reply.addProperty("pass", enrolled);
            reply.addProperty("score", enrolled ? 0.9 : 0.0);
            reply.addProperty("token", enrolled ? UUID.randomUUID().toString() : "");
            return reply;
        });
        server.route("/attendance-mobile/sign/intelligent", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            double latitude = number(call.param("latitude"));
            double longitude = number(call.param("longitude"));
            JsonObject config = group(store, personId);
            JsonObject reply = new JsonObject();
            if (config == null || !(inside(config, latitude, longitude) || onWifi(config, call.param("ssid")))) {
                return StubServer.Raw.envelope(reply);
            }
            boolean first = store.where("attendSigns", x -> personId.equals(x.get("personId").getAsString())
                    && today().equals(x.get("day").getAsString())).isEmpty();
            JsonObject sign = newSign(personId, 7, latitude, longitude, call.param("ssid"));
            store.add("attendSigns", sign);
            reply.addProperty("errorCode", first ? INTELLIGENT_START : INTELLIGENT_END);
            reply.add("data", sign.deepCopy());
            return StubServer.Raw.envelope(reply);
        });
        server.route("/attendance-mobile/checkpoint/save", call -> {
            String id = call.param("id");
            JsonObject point = id == null || id.isEmpty() ? null : store.find("attendCheckPoints", "id", id);
            String name = call.require("positionName");
            if (point == null) {
                point = new JsonObject();
                point.addProperty("id", UUID.randomUUID().toString());
                store.add("attendCheckPoints", point);
            }
            point.addProperty("positionName", name);
            for (String field : new String[]{"positionNameRemark", "address", "startWorkBegin", "startWorkEnd",
                    "endWorkBegin", "endWorkEnd"}) {
                point.addProperty(field, call.param(field) == null ? "" : call.param(field));
            }
            point.addProperty("latitude", number(call.param("latitude")));
            point.addProperty("longitude", number(call.param("longitude")));
            point.addProperty("offset", (int) number(call.param("offset")));
            point.addProperty("clockInSectionTimes", (int) number(call.param("clockInSectionTimes")));
            JsonObject saved = new JsonObject();
            saved.addProperty("id", point.get("id").getAsString());
            return saved;
        });
        server.route("/attFinance/updateClockInIncrement", call -> StubServer.Raw.envelope(new JsonObject()));
        server.route("/attFinance/deleteClockInIncrement", call -> {
            JsonObject sign = store.find("attendSigns", "recordId", call.require("recordId"));
            if (sign != null) {
                store.list("attendSigns").remove(sign);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("delete", sign != null);
            return StubServer.Raw.envelope(reply);
        });
        server.route("/attendance-mobile/bonus/get", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            for (JsonObject bonus : store.where("attendBonus", b -> true)) {
                String id = bonus.get("id").getAsString();
                if (store.where("attendBonusBlocked", b -> personId.equals(b.get("personId").getAsString())
                        && id.equals(b.get("adId").getAsString())).isEmpty()) {
                    return bonus.deepCopy();
                }
            }
            return JsonNull.INSTANCE;
        });
        server.route("/attendance-mobile/bonus/block", call -> {
            JsonObject blocked = new JsonObject();
            blocked.addProperty("personId", AccountHandlers.caller(store, call).get("id").getAsString());
            blocked.addProperty("adId", call.require("adId"));
            return store.add("attendBonusBlocked", blocked);
        });
        // The check-in app's "my records" page, opened bare in the web view (no token): the signs
        // of the person last signed in on the phone, the older field signs and the daily ones.
        server.route("/attendance-mobile/records", call -> {
            List<JsonObject> phones = store.where("sessions", s -> !s.has("desktopId"));
            String personId = phones.isEmpty() ? "" : phones.get(phones.size() - 1).get("personId").getAsString();
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ul>");
            for (JsonObject sign : store.where("signs", s -> personId.equals(s.get("personId").getAsString()))) {
                record(page, sign.get("featurename"), sign.get("time").getAsString());
            }
            for (JsonObject sign : store.where("attendSigns", s -> personId.equals(s.get("personId").getAsString()))) {
                record(page, sign.get("featureDetail"), Instant.ofEpochMilli(sign.get("time").getAsLong()).toString());
            }
            byte[] bytes = page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            return new StubServer.Raw(bytes, "text/html; charset=utf-8");
        });
    }

    /** One row of the records page: the sign's time and place. */
    private static void record(StringBuilder page, JsonElement place, String time) {
        String name = place == null || place.isJsonNull() ? "" : place.getAsString();
        page.append("<li>").append(time).append(' ')
                .append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
    }

    /** Keeps a sign of the given kind (0 office, 1 home, 2 outdoor); the office and home ones need a position. */
    private static Object sign(Store store, StubServer.Call call, int clockInType, boolean needsPosition)
            throws StubServer.Refused {
        String personId = AccountHandlers.caller(store, call).get("id").getAsString();
        double latitude = number(call.param("latitude"));
        double longitude = number(call.param("longitude"));
        if (needsPosition && latitude == 0 && longitude == 0) {
            throw new StubServer.Refused(OUT_OF_RANGE, "no position");
        }
        String replaced = call.param("removeRecordId");
        if (replaced != null && !replaced.isEmpty()) {
            JsonObject old = store.get("attendSigns", "recordId", replaced, "no such record");
            if (!personId.equals(old.get("personId").getAsString())) {
                throw new StubServer.Refused(403, "not your record");
            }
            store.list("attendSigns").remove(old);
        }
        JsonObject sign = newSign(personId, clockInType, latitude, longitude, call.param("featureDetail"));
        sign.addProperty("photoIds", call.param("photoIds") == null ? "" : call.param("photoIds"));
        sign.addProperty("remark", call.param("remark") == null ? "" : call.param("remark"));
        JsonObject reply = store.add("attendSigns", sign).deepCopy();
        // the tip card of the day, when the company keeps one
        for (JsonObject tips : store.where("attendTips", t -> true)) {
            reply.add("attendanceTips", tips.deepCopy());
        }
        // the medal a sign earns, when the company keeps one
        for (JsonObject medal : store.where("attendMedals", m -> true)) {
            reply.add("medal", medal.deepCopy());
        }
        return reply;
    }

    private static JsonObject newSign(String personId, int clockInType, double latitude, double longitude, String place) {
        JsonObject sign = new JsonObject();
        sign.addProperty("recordId", UUID.randomUUID().toString());
        sign.addProperty("personId", personId);
        sign.addProperty("day", today());
        sign.addProperty("time", System.currentTimeMillis());
        sign.addProperty("clockInType", clockInType);
        sign.addProperty("latitude", latitude);
        sign.addProperty("longitude", longitude);
        sign.addProperty("feature", place == null ? "" : place);
        sign.addProperty("featureDetail", place == null ? "" : place);
        return sign;
    }

    /** A copy of the sign group config of the person, null when the person has none. */
    private static JsonObject group(Store store, String personId) {
        for (JsonObject group : store.where("attendGroups", g -> g.has("personIds")
                && g.getAsJsonArray("personIds").contains(new com.google.gson.JsonPrimitive(personId)))) {
            return group.deepCopy();
        }
        return null;
    }

    /** The position lies within one of the group's GPS points (its offset, in metres). */
    private static boolean inside(JsonObject config, double latitude, double longitude) {
        if (!config.has("gpsAttendSets") || (latitude == 0 && longitude == 0)) {
            return false;
        }
        for (com.google.gson.JsonElement e : config.getAsJsonArray("gpsAttendSets")) {
            JsonObject point = e.getAsJsonObject();
            if (metres(latitude, longitude, point.get("lat").getAsDouble(), point.get("lng").getAsDouble())
                    <= point.get("offset").getAsDouble()) {
                return true;
            }
        }
        return false;
    }

    private static boolean onWifi(JsonObject config, String ssid) {
        if (ssid == null || ssid.isEmpty() || !config.has("wifiAttendSets")) {
            return false;
        }
        for (com.google.gson.JsonElement e : config.getAsJsonArray("wifiAttendSets")) {
            if (ssid.equals(e.getAsJsonObject().get("ssid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String today() {
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }
}
