/*
 * Server stand-in: uploaded files (the client's log upload, a multipart post) kept
 * by the stand-in and downloaded again from /docrest/file/downloadfile/<id>; each user's focus push
 * (do-not-disturb) state, read and set by the signed-in user; the company's watermark (its
 * "watermark" object, where the company has set one); the light-app authorisations that each user
 * gives or refuses, by kind; the link that shares an app. And each user's name card: the person's
 * own fields, with those the user changed on the card ("card") over them, and whether external
 * contacts may add the user from it ("extCanAdd", yes where unset).
 * And who read a kept file (its "readers": a preview or download of it counted), in its detail.
 * And the people of a list of open ids (a person's id is its open id).
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class FrameworkHandlers {

    private FrameworkHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/openaccess/user/customcard", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject card = new JsonObject();
            card.addProperty("id", person.get("id").getAsString());
            for (String field : new String[]{"name", "jobTitle", "email", "phone"}) {
                if (person.has(field)) {
                    card.addProperty(field, person.get(field).getAsString());
                }
            }
            card.addProperty("defaultPhone", person.has("phone") ? person.get("phone").getAsString() : "");
            card.addProperty("companyName", store.company().get("name").getAsString());
            if (person.has("card")) {
                for (String field : person.getAsJsonObject("card").keySet()) {
                    card.add(field, person.getAsJsonObject("card").get(field));
                }
                if (person.getAsJsonObject("card").has("phone")) {
                    card.add("defaultPhone", person.getAsJsonObject("card").get("phone"));
                }
            }
            return card;
        });
        server.route("/openaccess/user/customcard/update", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject card = new JsonObject();
            for (String field : new String[]{"name", "jobTitle", "department", "companyName", "phone", "email"}) {
                if (call.param(field) != null) {
                    card.addProperty(field, call.param(field));
                }
            }
            synchronized (store) {
                person.add("card", card);
            }
            return null;
        });
        server.route("/openaccess/user/extprofile", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject profile = new JsonObject();
            profile.addProperty("canAdd", !person.has("extCanAdd") || person.get("extCanAdd").getAsBoolean());
            return profile;
        });
        // The people of the open ids sent (comma-separated "oids"; an open id is a person's id, as
        // queryWbUserIds takes it), for the message module's routes; ids no person has are left out.
        // The app sends its open token in the body ("token").
        server.route("/openaccess/user/getPersonsByOids", call -> {
            if (store.personOfToken(call.param("token")) == null) {
                throw new StubServer.Refused(AccountHandlers.NOT_SIGNED_IN, "not logged in");
            }
            JsonArray persons = new JsonArray();
            for (String oid : call.require("oids").split(",")) {
                JsonObject person = store.find("persons", "id", oid);
                if (person != null) {
                    JsonObject found = new JsonObject();
                    for (String field : new String[]{"id", "name", "jobTitle", "phone"}) {
                        if (person.has(field)) {
                            found.add(field, person.get(field));
                        }
                    }
                    persons.add(found);
                }
            }
            return persons;
        });
        // Log files, kept under the name given in "saveAs" (else the file's own name).
        server.route("/logather/uploadFileV2", call -> {
            List<Part> parts = parts(call);
            String saveAs = null;
            for (Part part : parts) {
                if (part.fileName == null && "saveAs".equals(part.name)) {
                    saveAs = new String(part.bytes, StandardCharsets.UTF_8);
                }
            }
            JsonArray ids = new JsonArray();
            for (Part part : parts) {
                if (part.fileName != null) {
                    ids.add(keep(store, saveAs != null ? saveAs : part.fileName, part.bytes).get("id").getAsString());
                }
            }
            if (ids.size() == 0) {
                throw new StubServer.Refused(400, "no file");
            }
            JsonObject data = new JsonObject();
            data.add("fileIds", ids);
            return data;
        });
        server.route("/docrest/file/downloadfile/", call -> {
            JsonObject file = store.get("files", "id", call.path.substring("/docrest/file/downloadfile/".length()), "no such file");
            return new StubServer.Raw(Base64.getDecoder().decode(file.get("data").getAsString()), "application/octet-stream");
        });
        // An operation on a kept file (type 0 previewed, 1 downloaded): the caller is one of its readers.
        server.route("/docrest/file/operate", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonObject file = store.get("files", "id", call.require("fileId"), "no such file");
            synchronized (store) {
                if (!file.has("readers")) {
                    file.add("readers", new JsonArray());
                }
                if (!file.getAsJsonArray("readers").contains(new JsonPrimitive(personId))) {
                    file.getAsJsonArray("readers").add(personId);
                }
            }
            return null;
        });
        // A kept file's detail: its readers (ids and profiles), how many, how many files its owner keeps, and its online
        // preview page when it is kept with one.
        StubServer.Handler detail = call -> {
            AccountHandlers.caller(store, call);
            JsonObject file = store.get("files", "id", call.require("fileId"), "no such file");
            String ownerId = call.param("ownerId");
            JsonArray users = new JsonArray();
            JsonArray persons = new JsonArray();
            synchronized (store) {
                if (file.has("readers")) {
                    for (JsonElement reader : file.getAsJsonArray("readers")) {
                        JsonObject person = store.find("persons", "id", reader.getAsString());
                        users.add(reader.getAsString());
                        if (person != null) {
                            JsonObject profile = new JsonObject();
                            profile.addProperty("id", person.get("id").getAsString());
                            profile.addProperty("wbUserId", person.get("id").getAsString());
                            profile.addProperty("name", person.get("name").getAsString());
                            persons.add(profile);
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("uploadCount", store.where("files", f -> f.has("ownerId") && f.get("ownerId").getAsString().equals(ownerId)).size());
            data.addProperty("readCount", users.size());
            data.add("users", users);
            data.add("personDetailList", persons);
            if (file.has("previewUrl")) {
                data.add("previewUrl", file.get("previewUrl")); // a file kept with an online preview page
            }
            return data;
        };
        server.route("/docrest/file/detail", detail);
        server.route("/docrest/file/ext/detail", detail);
        // Cloud files made of files another service keeps, one a tpFileId (made once, owned by the caller).
        server.route("/docrest/file/gen", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonArray made = new JsonArray();
            for (JsonElement element : call.json.getAsJsonArray("files")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject file;
                synchronized (store) {
                    file = store.find("files", "tpFileId", item.get("tpFileId").getAsString());
                    if (file == null) {
                        file = new JsonObject();
                        file.addProperty("name", item.get("fileName").getAsString());
                        file.addProperty("size", item.get("length").getAsLong());
                        file.addProperty("tpFileId", item.get("tpFileId").getAsString());
                        file.addProperty("ownerId", personId);
                        file = store.add("files", file);
                    }
                }
                JsonObject answer = item.deepCopy();
                answer.addProperty("fileId", file.get("id").getAsString());
                made.add(answer);
            }
            return made;
        });
        // The watermark lines the company (seeded or created) set for its members' screens; flag false where it set none.
        server.route("/openaccess/openadmin/json/getWatermark", call -> {
            JsonObject company = store.company();
            if (!company.get("eid").getAsString().equals(call.require("eid"))) {
                company = store.get("createdCompanies", "eid", call.require("eid"), "no such company");
            }
            JsonObject watermark = company.has("watermark") ? company.getAsJsonObject("watermark").deepCopy() : new JsonObject();
            watermark.addProperty("flag", company.has("watermark"));
            return watermark;
        });
        // The link that shares one of the company's apps: the app's detail page in the client.
        server.route("/openaccess/lightapp/combineAppUrl", call -> {
            AccountHandlers.caller(store, call);
            JsonObject app = store.get("apps", "appId", call.require("appId"), "no such app");
            JsonObject data = new JsonObject();
            data.addProperty("url", "cloudhub://appdetail?appid=" + app.get("appId").getAsString());
            return data;
        });
        // The kinds of authorisation light apps ask for.
        server.route("/openaccess/lightapp/authTypes", call -> {
            AccountHandlers.caller(store, call);
            return store.list("appAuthTypes").deepCopy();
        });
        // The caller's answers (status 1 given, 0 refused) of one kind, with the apps' names.
        server.route("/openaccess/lightapp/personAuths", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            int type = Integer.parseInt(call.require("type"));
            JsonArray items = new JsonArray();
            for (JsonObject auth : store.where("appAuths", a -> a.get("personId").getAsString().equals(personId)
                    && a.get("type").getAsInt() == type)) {
                JsonObject app = store.find("apps", "appId", auth.get("appId").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("appId", auth.get("appId").getAsString());
                item.addProperty("appName", app == null ? "" : app.get("appName").getAsString());
                item.addProperty("status", auth.get("status").getAsInt());
                items.add(item);
            }
            return items;
        });
        // Gives or refuses an app one kind of authorisation of the caller.
        server.route("/openaccess/lightapp/updatePersonAuth", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            String appId = call.require("appId");
            int type = Integer.parseInt(call.require("type"));
            int status = Integer.parseInt(call.require("status"));
            if (status != 0 && status != 1) {
                throw new StubServer.Refused(400, "status is 0 or 1");
            }
            List<JsonObject> found = store.where("appAuths", a -> a.get("personId").getAsString().equals(personId)
                    && a.get("appId").getAsString().equals(appId) && a.get("type").getAsInt() == type);
            JsonObject auth = found.isEmpty() ? null : found.get(0);
            if (auth == null) {
                auth = new JsonObject();
                auth.addProperty("personId", personId);
                auth.addProperty("appId", appId);
                auth.addProperty("type", type);
                store.add("appAuths", auth);
            }
            auth.addProperty("status", status);
            return auth;
        });
        // The caller's focus push state: "none" until one is set.
        server.route("/focuspush/status", call -> focusPush(store, AccountHandlers.caller(store, call)));
        // Sets the caller's state ("none", "focus" with its end time, "schedule") and working hours.
        server.route("/focuspush/setState", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            String state = call.require("state");
            if (!state.equals("none") && !state.equals("focus") && !state.equals("schedule")) {
                throw new StubServer.Refused(400, "unknown state " + state);
            }
            JsonObject record = focusPush(store, person);
            record.addProperty("state", state);
            String time = call.param("time");
            record.addProperty("time", state.equals("focus") && time != null ? Long.parseLong(time) : 0L);
            for (String field : new String[]{"meeting", "work", "timezone"}) {
                if (call.param(field) != null) {
                    record.addProperty(field, call.param(field));
                }
            }
            return record;
        });
    }

    /** The person's focus push record, made (state "none") on first use. */
    private static JsonObject focusPush(Store store, JsonObject person) {
        String personId = person.get("id").getAsString();
        JsonObject record = store.find("focusPush", "personId", personId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("personId", personId);
            record.addProperty("state", "none");
            record.addProperty("time", 0L);
            store.add("focusPush", record);
        }
        return record;
    }

    /** Keeps the bytes as a file of the store; returns its record (id, name, size, sha1). */
    static JsonObject keep(Store store, String name, byte[] bytes) {
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("size", bytes.length);
        file.addProperty("sha1", sha1(bytes));
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        return store.add("files", file);
    }

    static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    /** The parts of a multipart/form-data body. */
    static List<Part> parts(StubServer.Call call) throws StubServer.Refused {
        String type = call.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            throw new StubServer.Refused(400, "not a multipart body");
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] body = call.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                }
            }
            int end = next - 2; // CRLF before the next delimiter
            part.bytes = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, part.bytes, 0, part.bytes.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
