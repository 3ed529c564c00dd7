/*
 * Server stand-in: password change with a verify code, the mini-app package
 * check (packages are files kept by the stand-in, see FrameworkHandlers), and the light apps: one
 * app's details, its customer-service account and the address a light app opens at; the user agreement in force and who agreed;
 * the desktop login by a scanned code, the desktop sessions and signing them out; the user's settings
 * (push to the phone).
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class AppHandlers {

    private AppHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // The user agreement in force (the company's "protocol": id and page) and whether the caller
        // agreed to it; with none in force there is nothing to agree to.
        server.route("/openaccess/user/protocol", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject protocol = store.company().getAsJsonObject("protocol");
            JsonObject data = protocol == null ? new JsonObject() : protocol.deepCopy();
            data.addProperty("isAgree", protocol == null || !store.where("protocolAgreements",
                    a -> a.get("personId").getAsString().equals(person.get("id").getAsString())
                            && a.get("protocolId").getAsString().equals(protocol.get("protocolId").getAsString())).isEmpty());
            return data;
        });
        // A desktop's login code ("qrlogin.do?qrid=..."): type 1 when the phone scans it, type 2 when
        // the user confirms, which opens a desktop session ("pc") for the caller.
        server.route("/qrlogin.do", call -> {
            JsonObject person = AccountHandlers.caller(store, call);
            JsonObject scan = new JsonObject();
            scan.addProperty("qrid", call.require("qrid"));
            scan.addProperty("personId", person.get("id").getAsString());
            scan.addProperty("type", call.require("type"));
            store.add("qrLogins", scan);
            if ("2".equals(call.param("type"))) {
                synchronized (store) {
                    JsonObject desktop = store.find("sessions", "token", store.openSession(person));
                    desktop.addProperty("deviceType", "pc");
                    desktop.addProperty("desktopId", "desk-" + call.param("qrid"));
                    desktop.addProperty("deviceName", "PC");
                }
            }
            return null;
        });
        // The caller's desktop sessions, and signing one of them out by its id.
        server.route("/ecLite/user/desktopLogins", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject session : store.where("sessions", x -> personId.equals(x.get("personId").getAsString()) && x.has("desktopId"))) {
                JsonObject desktop = new JsonObject();
                desktop.addProperty("id", session.get("desktopId").getAsString());
                desktop.addProperty("deviceName", session.get("deviceName").getAsString());
                list.add(desktop);
            }
            return list;
        });
        server.route("/ecLite/user/kickOutDesktop", call -> {
            String personId = AccountHandlers.caller(store, call).get("id").getAsString();
            String id = call.require("id");
            synchronized (store) {
                for (JsonObject session : store.where("sessions", x -> personId.equals(x.get("personId").getAsString())
                        && x.has("desktopId") && id.equals(x.get("desktopId").getAsString()))) {
                    store.list("sessions").remove(session);
                }
            }
            return true;
        });
        // The caller's settings by name ("mobilePush": push to the phone, on until set), read and
        // set; both answer all of them.
        server.route("/ecLite/user/getStatus", call -> settings(store, AccountHandlers.caller(store, call)));
        server.route("/ecLite/user/setStatus", call -> {
            JsonObject settings = settings(store, AccountHandlers.caller(store, call));
            synchronized (store) {
                settings.add(call.require("name"), call.json.get("value"));
            }
            return settings;
        });
        server.route("/openaccess/user/protocol/agree", call -> {
            JsonObject agreement = new JsonObject();
            agreement.addProperty("personId", AccountHandlers.caller(store, call).get("id").getAsString());
            agreement.addProperty("protocolId", call.require("protocolId"));
            store.add("protocolAgreements", agreement);
            return null;
        });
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
        // Every app the company has enabled (the app center's list).
        server.route("/openaccess/lightapp/custAllApps", call -> {
            AccountHandlers.caller(store, call);
            JsonArray list = new JsonArray();
            for (JsonObject app : store.where("apps", a -> true)) {
                JsonObject copy = app.deepCopy();
                // every app comes with its download address, empty for a web app (as in HomeHandlers)
                if (!copy.has("appDldURL")) {
                    copy.addProperty("appDldURL", "");
                }
                list.add(copy);
            }
            return list;
        });
        // The status of one app for the caller: open, and, for an app whose use needs approval, who
        // approves it (the company's admins).
        server.route("/openaccess/lightapp/custAppStatus", call -> {
            AccountHandlers.caller(store, call);
            JsonObject app = app(store, call.require("appId"));
            JsonArray approvers = new JsonArray();
            if (app.has("needApproval") && app.get("needApproval").getAsBoolean()) {
                for (JsonObject admin : store.where("persons", p -> p.has("isAdmin") && p.get("isAdmin").getAsBoolean())) {
                    approvers.add(admin.get("name").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("isOpen", true);
            data.add("statusInfo", approvers);
            return data;
        });
        // One app (the company's or the platform's own, see app()), as the app center shows it.
        server.route("/openaccess/lightapp/getAppInfo", call -> app(store, call.require("appId")).deepCopy());
        // The app's customer-service ("kefu") set-up: its service account (servicePubId) and the
        // event data the account's chat opens with; fConfig false where the app has none.
        server.route("/openaccess/lightapp/getCsPubByAppid", call -> {
            JsonObject app = app(store, call.require("appId"));
            JsonObject data = new JsonObject();
            data.addProperty("fConfig", app.has("servicePubId"));
            data.addProperty("fUseService", app.has("servicePubId") ? 1 : 0);
            data.addProperty("fSerPubID", app.has("servicePubId") ? app.get("servicePubId").getAsString() : "");
            data.addProperty("fEventData", app.has("serviceEvent") ? app.get("serviceEvent").getAsString() : "");
            return data;
        });
        // The address a light app opens at: its webURL (relative ones on this server), with the
        // page's own parameters appended, and a new ticket for the opening (a partner's native app
        // gets it handed on): kept with the app, and the caller where the request names one (the
        // app's LightAppAccessReq sends no token), as "appTickets"; given as the address's "ticket".
        server.route("/openaccess/lightapp/access", call -> {
            JsonObject app = app(store, call.require("appId"));
            String url = app.has("webURL") ? app.get("webURL").getAsString() : "";
            if (url.isEmpty()) {
                throw new StubServer.Refused(404, "the app has no address");
            }
            if (url.startsWith("/")) {
                url = server.url() + url;
            }
            String urlParam = call.param("urlParam");
            if (urlParam != null && !urlParam.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + urlParam;
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket", UUID.randomUUID().toString().replace("-", ""));
            ticket.addProperty("appId", app.get("appId").getAsString());
            JsonObject person = store.personOfToken(call.headers.get("opentoken"));
            if (person != null) {
                ticket.addProperty("personId", person.get("id").getAsString());
            }
            store.add("appTickets", ticket);
            url += (url.contains("?") ? "&" : "?") + "ticket=" + ticket.get("ticket").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            if (app.has("titleBgColor")) {
                data.addProperty("titleBgColor", app.get("titleBgColor").getAsString());
            }
            return data;
        });
    }

    /**
     * An app by id: one of the company's ("apps"), else a page of the platform's own that every
     * company has and no app list shows ("platformApps": the app center's settings, 10661).
     */
    private static JsonObject app(Store store, String appId) throws StubServer.Refused {
        JsonObject app = store.find("apps", "appId", appId);
        return app != null ? app : store.get("platformApps", "appId", appId, "no such app");
    }

    /** The person's settings, made on first use. */
    private static JsonObject settings(Store store, JsonObject person) {
        synchronized (store) {
            if (!person.has("settings")) {
                JsonObject settings = new JsonObject();
                settings.addProperty("mobilePush", true);
                person.add("settings", settings);
            }
            return person.getAsJsonObject("settings");
        }
    }
}
