/*
 * Server stand-in, part lightapp: password change with a verify code, and the mini-app package
 * check (packages are files kept by the stand-in, see FrameworkHandlers).
 */
package com.melvenix.server;

import com.google.gson.JsonObject;

final class AppHandlers {

    private AppHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // Changes the password of the account whose mobile got the code; the old password must match.
        server.route("/openaccess/newrest/changePasswordWithVerifyCode", call -> {
            JsonObject person = AccountHandlers.person(store, call.require("account"));
            String mobile = call.require("mobile");
            if (!mobile.equals(person.get("phone").getAsString())) {
                throw new StubServer.Refused(AccountHandlers.WRONG_ACCOUNT, "mobile is not the account's");
            }
            AccountHandlers.checkCode(store, mobile, call.param("verifyCode"));
            if (!person.get("password").getAsString().equals(call.param("oldPassword"))) {
                throw new StubServer.Refused(AccountHandlers.WRONG_SECRET, "wrong password");
            }
            synchronized (store) {
                person.addProperty("password", call.require("newPassword"));
            }
            return new JsonObject();
        });
        // A mini app's current package: its id (pid), SHA-1 (auth) and download address, from the
        // package uploaded for the app (kept in "miniApps": appId, pid, fileId).
        server.route("/pkds/mapp/check", call -> {
            JsonObject app = store.find("miniApps", "appId", call.require("appId"));
            JsonObject file = app == null ? null : store.find("files", "id", app.get("fileId").getAsString());
            if (file == null) {
                throw new StubServer.Refused(404, "no such mini app");
            }
            JsonObject data = new JsonObject();
            data.addProperty("appId", app.get("appId").getAsString());
            data.addProperty("pid", app.get("pid").getAsString());
            data.addProperty("auth", file.get("sha1").getAsString());
            data.addProperty("url", server.url() + "/docrest/file/downloadfile/" + file.get("id").getAsString());
            return data;
        });
    }
}
