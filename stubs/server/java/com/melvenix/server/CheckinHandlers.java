/*
 * Server stand-in, part features: the daily attendance (check-in) of the person of the token. A
 * sign (office, from home or outdoor) is kept with its place, photos and the server's time, and
 * may replace one of the person's earlier records; the sign list gives the person's signs of the
 * server's day. Bonus ads are handed out only from the "attendBonus" list, which the seed leaves
 * empty; a closed ad is kept as blocked for the person.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.UUID;

final class CheckinHandlers {

    /** The place is missing: the sign is outside any check-in range. */
    static final int OUT_OF_RANGE = 1004;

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
        JsonObject sign = new JsonObject();
        sign.addProperty("recordId", UUID.randomUUID().toString());
        sign.addProperty("personId", personId);
        sign.addProperty("day", today());
        sign.addProperty("time", System.currentTimeMillis());
        sign.addProperty("clockInType", clockInType);
        sign.addProperty("latitude", latitude);
        sign.addProperty("longitude", longitude);
        String place = call.param("featureDetail");
        sign.addProperty("feature", place == null ? "" : place);
        sign.addProperty("featureDetail", place == null ? "" : place);
        sign.addProperty("photoIds", call.param("photoIds") == null ? "" : call.param("photoIds"));
        sign.addProperty("remark", call.param("remark") == null ? "" : call.param("remark"));
        return store.add("attendSigns", sign).deepCopy();
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String today() {
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }
}
