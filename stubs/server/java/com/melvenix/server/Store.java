/*
 * The server stand-in's data: named lists of JSON objects, loaded from seed.json (one company: its
 * people, departments, groups and apps) and changed by what the app sends.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {

    private final JsonObject data;

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store seed() {
        try (Reader reader = new InputStreamReader(
                Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json of the server stand-in is missing", e);
        }
    }

    public synchronized JsonObject company() {
        return data.getAsJsonObject("company");
    }

    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first item of the list whose field has the value, or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        List<JsonObject> found = where(name, o -> o.has(field) && !o.get(field).isJsonNull()
                && o.get(field).getAsString().equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first item of the list whose field has the value; refused (404, missing) where none. */
    public synchronized JsonObject get(String name, String field, String value, String missing) throws StubServer.Refused {
        JsonObject found = find(name, field, value);
        if (found == null) {
            throw new StubServer.Refused(404, missing);
        }
        return found;
    }

    /** Adds the item, giving it an id if it has none; returns it. */
    public synchronized JsonObject add(String name, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", UUID.randomUUID().toString());
        }
        list(name).add(item);
        return item;
    }

    /** Opens a session for the person and returns its token. */
    public synchronized String openSession(JsonObject person) {
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("personId", person.get("id").getAsString());
        add("sessions", session);
        return session.get("token").getAsString();
    }

    /** The person whose session the token opened, or null (also once the session ended). */
    public synchronized JsonObject personOfToken(String token) {
        JsonObject session = token == null ? null : find("sessions", "token", token);
        return session == null || session.has("ended") ? null : find("persons", "id", session.get("personId").getAsString());
    }

    /** Ends the token's session (as a sign-in elsewhere or the company would): requests bearing it are refused. */
    public synchronized void endSession(String token) {
        JsonObject session = find("sessions", "token", token);
        if (session != null) {
            session.addProperty("ended", true);
        }
    }

    /** True when the token's session was ended. */
    public synchronized boolean sessionEnded(String token) {
        JsonObject session = token == null ? null : find("sessions", "token", token);
        return session != null && session.has("ended");
    }
}
