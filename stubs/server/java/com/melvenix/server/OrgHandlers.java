/*
 * Server stand-in: the company's people and departments, a person's ERP role,
 * the space's main user, and accounts made by the company's user sync.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

final class OrgHandlers {

    private OrgHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // The people of a company with the given job numbers (comma-separated) and status.
        server.route("/openorg/user/getPersonsByJobNosAndEidAndStatus", call -> {
            Set<String> jobNos = new HashSet<>();
            for (String jobNo : call.require("jobNos").split(",")) {
                jobNos.add(jobNo.trim().toUpperCase());
            }
            String status = call.param("status");
            JsonArray found = new JsonArray();
            for (JsonObject person : store.where("persons", p -> jobNos.contains(p.get("jobNo").getAsString().toUpperCase())
                    && (status == null || status.equals(p.get("status").getAsString())))) {
                found.add(withOrg(store, person));
            }
            return found;
        });
        server.route("/secondgetway/personservice/person/findPersonByJobNo", call -> {
            JsonObject person = store.find("persons", "jobNo", call.require("jobNo"));
            if (person == null) {
                throw new StubServer.Refused(404, "no person with this job number");
            }
            return withOrg(store, person);
        });
        // The signed-in person's ERP role, from the seeded roles.
        server.route("/gateway/openorg/erprole/getErpRoleByPersonId", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject role = store.find("erpRoles", "personId", person.get("id").getAsString());
            if (role == null) {
                return null;
            }
            JsonObject out = role.deepCopy();
            out.remove("personId");
            return out;
        });
        // "Y" when the person is the space's (company's) main user.
        server.route("/api/linkspace/spaceUser/isSpaceMainUser", call ->
                call.require("userId").equals(store.company().get("mainUserId").getAsString()) ? "Y" : "N");
        // The user sync makes an account signed with md5(userName-SALT_PLACEHOLDER-timestamp); the app
        // reads the whole reply's message.
        server.route("/sync/user/create", call -> {
            String userName = call.require("userName");
            String timestamp = call.require("timestamp");
            if (!md5(userName + "-SALT_PLACEHOLDER-" + timestamp).equalsIgnoreCase(call.param("token"))) {
                throw new StubServer.Refused(403, "bad token");
            }
            JsonObject reply = new JsonObject();
            if (store.find("persons", "jobNo", userName) != null) {
                reply.addProperty("message", "exists");
                return StubServer.Raw.envelope(reply);
            }
            newPerson(store, userName, userName, "");
            reply.addProperty("message", "created");
            return StubServer.Raw.envelope(reply);
        });
    }

    /** Keeps a new person (no admin, a random password) in the company's top department; answers it. */
    static JsonObject newPerson(Store store, String jobNo, String name, String phone) {
        JsonObject person = new JsonObject();
        person.addProperty("jobNo", jobNo);
        person.addProperty("name", name);
        person.addProperty("phone", phone);
        person.addProperty("email", "");
        person.addProperty("password", UUID.randomUUID().toString());
        person.addProperty("orgId", store.where("departments", d -> d.get("parentId").isJsonNull()).get(0).get("id").getAsString());
        person.addProperty("jobTitle", "");
        person.addProperty("status", "1");
        person.addProperty("isAdmin", false);
        store.add("persons", person);
        return person;
    }

    /** The md5 hex of the text (the user sync's token). */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The person with the long name of its department ("Company/Dept/Sub"). */
    static JsonObject withOrg(Store store, JsonObject person) {
        JsonObject out = person.deepCopy();
        out.remove("password");
        StringBuilder longName = new StringBuilder();
        JsonObject dept = store.find("departments", "id", person.get("orgId").getAsString());
        while (dept != null) {
            longName.insert(0, "/" + dept.get("name").getAsString());
            JsonElement parent = dept.get("parentId");
            dept = parent == null || parent.isJsonNull() ? null : store.find("departments", "id", parent.getAsString());
        }
        out.addProperty("orgLongName", store.company().get("name").getAsString() + longName);
        return out;
    }
}
