/*
 * Server stand-in, part eas/features: the company's people and departments.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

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
