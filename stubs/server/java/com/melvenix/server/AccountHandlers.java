/*
 * Server stand-in, part features: sign-in against the seeded people (by phone, e-mail or job
 * number) with their password or a verify code that the stand-in issued.
 */
package com.melvenix.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class AccountHandlers {

    static final int WRONG_ACCOUNT = 1001;
    static final int WRONG_SECRET = 1002;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/openaccess/user/login", call -> {
            JsonObject person = person(store, call.require("userName"));
            String token = call.param("token");
            boolean known = token != null && !token.isEmpty()
                    ? person.equals(store.personOfToken(token))
                    : person.get("password").getAsString().equals(call.param("password"));
            if (!known) {
                throw new StubServer.Refused(WRONG_SECRET, "wrong password");
            }
            return signedIn(store, person);
        });
        // Issues a verify code to the person's phone (kept by the stand-in in place of an SMS).
        server.route("/openaccess/user/sendSmsCode", call -> {
            JsonObject person = person(store, call.require("phone"));
            JsonObject code = new JsonObject();
            code.addProperty("personId", person.get("id").getAsString());
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
            store.add("verifyCodes", code);
            return new JsonObject();
        });
        server.route("/openaccess/user/loginByVerifyCode", call -> {
            JsonObject person = person(store, call.require("userName"));
            String given = call.require("verifyCode");
            boolean issued = !store.where("verifyCodes", c -> c.get("personId").getAsString()
                    .equals(person.get("id").getAsString()) && c.get("code").getAsString().equals(given)).isEmpty();
            if (!issued) {
                throw new StubServer.Refused(WRONG_SECRET, "wrong verify code");
            }
            return signedIn(store, person);
        });
    }

    /** The seeded person whose phone, e-mail or job number is the user name. */
    static JsonObject person(Store store, String userName) throws StubServer.Refused {
        for (String field : new String[]{"phone", "email", "jobNo"}) {
            JsonObject person = store.find("persons", field, userName);
            if (person != null) {
                return person;
            }
        }
        throw new StubServer.Refused(WRONG_ACCOUNT, "no such account");
    }

    private static JsonObject signedIn(Store store, JsonObject person) {
        JsonObject data = OrgHandlers.withOrg(store, person);
        data.addProperty("openToken", store.openSession(person));
        data.addProperty("userId", person.get("id").getAsString());
        data.addProperty("userName", person.get("name").getAsString());
        data.addProperty("eid", store.company().get("eid").getAsString());
        return data;
    }
}
