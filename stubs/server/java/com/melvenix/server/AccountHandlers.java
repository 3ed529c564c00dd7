/*
 * Server stand-in: sign-in against the seeded people (by phone, e-mail or job
 * number) with their password or a verify code that the stand-in issued (kept in place of an SMS,
 * with picture codes, phone and WeChat binding).
 */
package com.melvenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

final class AccountHandlers {

    static final int WRONG_ACCOUNT = 1001;
    static final int WRONG_SECRET = 1002;
    static final int PHONE_TAKEN = 1003;
    static final int NOT_BOUND = 1007;
    /** The account's login name is not activated yet (a sign-up's, until its code activates it). */
    static final int NOT_ACTIVATED = 1003;
    static final int NOT_SIGNED_IN = 2;
    /** The request's token named a session that has ended. */
    static final int SESSION_ENDED = 1009;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountHandlers() {
    }

    static void register(StubServer server) {
        registerReleases(server);
        Store store = server.store;
        server.route("/openaccess/user/login", call -> {
            JsonObject person = person(store, call.require("userName"));
            String token = call.param("token");
            String password = call.param("password");
            boolean known = token != null && !token.isEmpty()
                    ? person.equals(store.personOfToken(token))
                    : person.get("password").getAsString().equals(password);
            // A page's phone login (the bridge's mobileLogin) sends an SMS code that the stand-in issued,
            // marked as such by an "@....sms" ending, in the password's place.
            if (!known && password != null && password.endsWith(".sms") && password.lastIndexOf('@') > 0) {
                checkCode(store, person.get("phone").getAsString(), password.substring(0, password.lastIndexOf('@')));
                known = true;
            }
            if (!known) {
                throw new StubServer.Refused(WRONG_SECRET, "wrong password");
            }
            // A login name kept as not active yet is refused with the account's phone, which the
            // app offers to activate.
            if (person.has("loginNameActive") && !person.get("loginNameActive").getAsBoolean()) {
                JsonObject account = new JsonObject();
                if (person.has("phone")) {
                    account.add("phone", person.get("phone"));
                }
                throw new StubServer.Refused(NOT_ACTIVATED, "account not activated", account);
            }
            return signedIn(store, person);
        });
        // Ends the session of the call's token: the token no longer signs anyone in.
        server.route("/openaccess/user/logout", call -> {
            caller(store, call);
            String token = call.headers.get("opentoken");
            synchronized (store) {
                store.list("sessions").remove(store.find("sessions", "token", token));
            }
            return null;
        });
        // Issues a verify code to the person's phone (kept by the stand-in in place of an SMS); with
        // "from" (binding a phone) the number need not be a seeded person's.
        server.route("/openaccess/user/sendSmsCode", call -> {
            String phone = call.require("phone");
            if (call.param("from") == null) {
                person(store, phone);
            }
            issueCode(store, phone);
            return new JsonObject();
        });
        // The same code, asked for when signing in on a new device or binding a WeChat account.
        server.route("/openaccess/user/trustDeviceSms", call -> {
            issueCode(store, person(store, call.require("phone")).get("phone").getAsString());
            return new JsonObject();
        });
        server.route("/openaccess/user/wechatSmsCode", call -> {
            issueCode(store, call.require("phone"));
            return new JsonObject();
        });
        // A picture code: its id and text are kept; the app sends the text back with verifyPicCode.
        server.route("/openaccess/user/captcha", call -> {
            JsonObject captcha = new JsonObject();
            captcha.addProperty("captchaId", UUID.randomUUID().toString());
            captcha.addProperty("code", String.format("%04d", RANDOM.nextInt(10_000)));
            store.add("captchas", captcha);
            JsonObject data = new JsonObject();
            data.addProperty("captchaId", captcha.get("captchaId").getAsString());
            return data;
        });
        // A right picture code sends the SMS code; the picture code is used up either way.
        server.route("/openaccess/user/verifyPicCode", call -> {
            JsonObject captcha = store.find("captchas", "captchaId", call.require("captchaId"));
            if (captcha == null || !captcha.get("code").getAsString().equals(call.param("code"))) {
                if (captcha != null) {
                    store.list("captchas").remove(captcha);
                }
                throw new StubServer.Refused(WRONG_SECRET, "wrong picture code");
            }
            store.list("captchas").remove(captcha);
            issueCode(store, call.require("phone"));
            return new JsonObject();
        });
        server.route("/openaccess/user/checkSmsCode", call -> {
            checkCode(store, call.require("phone"), call.param("checkCode"));
            return new JsonObject();
        });
        // Binds a phone to the signed-in person after its code was checked.
        server.route("/openaccess/user/bindPhone", call -> {
            String phone = call.require("phone");
            checkCode(store, phone, call.param("code"));
            JsonObject person = caller(store, call);
            JsonObject other = store.find("persons", "phone", phone);
            if (other != null && other != person) {
                throw new StubServer.Refused(PHONE_TAKEN, "phone already bound");
            }
            synchronized (store) {
                person.addProperty("phone", phone);
            }
            return new JsonObject();
        });
        // Binds a phone to the person of the open token after its code (encrypted with the phone as
        // key, as activeLoginName's) was checked; loginType "2" is sent when the device is trusted anew.
        server.route("/openaccess/user/updatePhone", call -> {
            String phone = call.require("phone");
            checkCode(store, phone, decrypt(phone, call.param("checkCode")));
            JsonObject person = caller(store, call);
            synchronized (store) {
                person.addProperty("phone", phone);
            }
            return null;
        });
        // Binds a WeChat openId to the account (phone, e-mail or job number) after its code was
        // checked; a third-party sign-in with that openId then signs that person in.
        server.route("/openaccess/user/bindWechat", call -> {
            JsonObject person = person(store, call.require("account"));
            checkCode(store, person.get("phone").getAsString(), call.param("checkCode"));
            JsonObject binding = new JsonObject();
            binding.addProperty("openId", call.require("openId"));
            binding.addProperty("unionId", call.param("unionId"));
            binding.addProperty("personId", person.get("id").getAsString());
            store.add("wechatBindings", binding);
            return signedIn(store, person);
        });
        server.route("/openaccess/user/thirdPartyLogin", call -> {
            JsonObject binding = call.param("openId") == null ? null
                    : store.find("wechatBindings", "openId", call.param("openId"));
            if (binding == null) {
                throw new StubServer.Refused(NOT_BOUND, "account not bound");
            }
            return signedIn(store, store.find("persons", "id", binding.get("personId").getAsString()));
        });
        // An activation mail to a seeded person's e-mail, kept in place of sending it.
        server.route("/openaccess/user/sendActivateEmail", call -> {
            JsonObject person = store.find("persons", "email", call.require("email"));
            if (person == null) {
                throw new StubServer.Refused(WRONG_ACCOUNT, "no such account");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("email", person.get("email").getAsString());
            store.add("activationMails", mail);
            return new JsonObject();
        });
        // A mail (forgotten password notice) to the addresses of "tos": kept in place of sending it.
        server.route("/services/smsemail/sendHisEmail", call -> {
            JsonObject mail = new JsonObject();
            mail.addProperty("tos", call.require("tos"));
            mail.addProperty("title", call.param("title"));
            mail.addProperty("content", call.require("content"));
            mail.addProperty("from", call.param("from"));
            store.add("mailsSent", mail);
            // the mail service answers its bare status code, "00" when sent (the app reads the whole body)
            return new StubServer.Raw("00".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });
        // A text to a phone (forgotten password notice): kept in place of sending it. The app reads
        // the whole reply.
        server.route("/secondgetway/statistics/messageCollection/notice", call -> {
            JsonObject sms = new JsonObject();
            sms.addProperty("content", call.require("content"));
            sms.add("tel", call.json.get("tel"));
            store.add("smsSent", sms);
            return new JsonObject();
        });
        // A forgotten password's new one: encrypted with the account ("cn") as the key. The app reads
        // the whole reply; data.state 0 is done.
        server.route("/secondgetway/personservice/person/resetPassword", call -> {
            JsonObject person = person(store, call.require("cn"));
            String password = decrypt(call.require("cn"), call.param("newPassword"));
            if (password == null) {
                throw new StubServer.Refused(WRONG_SECRET, "unreadable password");
            }
            synchronized (store) {
                person.addProperty("password", password);
            }
            JsonObject data = new JsonObject();
            data.addProperty("state", 0);
            return data;
        });
        // Activates the phone as the login name: the SMS code comes encrypted with the phone as the
        // key (AES of the MD5 of the phone), as the app's Encryptor writes it.
        server.route("/openaccess/user/activeLoginName", call -> {
            String phone = call.require("phone");
            JsonObject person = person(store, phone);
            checkCode(store, phone, decrypt(phone, call.param("password")));
            synchronized (store) {
                person.addProperty("loginNameActive", true);
            }
            return signedIn(store, person);
        });
        // Sign-up's code (VerifyCodePresenter.verifyRegisterCode): the SMS code comes encrypted with
        // the phone as the key; a right one keeps an account for the number (a new one in the
        // company's top department when no one has it) and signs it in.
        server.route("/openaccess/user/verifyAndActive", call -> {
            String phone = call.require("phone");
            checkCode(store, phone, decrypt(phone, call.param("checkCode")));
            synchronized (store) {
                JsonObject person = store.find("persons", "phone", phone);
                if (person == null) {
                    person = OrgHandlers.newPerson(store, "", phone, phone);
                }
                // The app's sign-up sends active=false; it still signs in afterwards (no app screen
                // activates it), so only active=true changes what is kept.
                if ("true".equals(call.param("active"))) {
                    person.addProperty("loginNameActive", true);
                }
                return signedIn(store, person);
            }
        });
        // The signed-in person's name (a blank one is refused); the answer is the name kept.
        server.route("/openaccess/user/updateName", call -> {
            String name = call.require("name").trim();
            if (name.isEmpty()) {
                throw new StubServer.Refused(WRONG_ACCOUNT, "empty name");
            }
            JsonObject person = caller(store, call);
            synchronized (store) {
                person.addProperty("name", name);
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", name);
            return data;
        });
        // A company created by the signed-in person, who becomes its creator; kept with its own eid.
        server.route("/openaccess/company/create", call -> {
            String name = call.require("companyName").trim();
            if (name.isEmpty()) {
                throw new StubServer.Refused(WRONG_ACCOUNT, "empty company name");
            }
            JsonObject person = caller(store, call);
            JsonObject company = new JsonObject();
            company.addProperty("eid", "c" + UUID.randomUUID().toString().substring(0, 8));
            company.addProperty("networkId", "n" + company.get("eid").getAsString());
            company.addProperty("name", name);
            company.addProperty("creatorId", person.get("id").getAsString());
            store.add("createdCompanies", company);
            JsonObject data = new JsonObject();
            data.addProperty("eid", company.get("eid").getAsString());
            return data;
        });
        // Which of the persons have a session opened by a desktop client (deviceType "pc").
        server.route("/openaccess/user/pcOnline", call -> {
            caller(store, call);
            JsonObject data = new JsonObject();
            JsonElement ids = call.json == null ? null : call.json.get("personIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    String personId = id.getAsString();
                    data.addProperty(personId, !store.where("sessions", s -> personId.equals(s.get("personId").getAsString())
                            && s.has("deviceType") && "pc".equals(s.get("deviceType").getAsString())).isEmpty());
                }
            }
            return data;
        });
        // The link-space entry of the forward screen shows when the caller's company has spaces with
        // group chats (kept as "linkSpaces" with the company's eid).
        server.route("/api/linkspace/spaceConfig/isShowGroupChat", call -> {
            caller(store, call);
            String eid = store.company().get("eid").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("showGroupChatByNative", !store.where("linkSpaces",
                    space -> space.has("eid") && eid.equals(space.get("eid").getAsString())).isEmpty());
            return data;
        });
        // The push token of the caller's device, one per device (a new token replaces the old one).
        server.route("/ecLite/convers/regDeviceToken.action", call -> {
            String personId = caller(store, call).get("id").getAsString();
            String deviceId = call.require("deviceId");
            synchronized (store) {
                store.list("deviceTokens").remove(store.find("deviceTokens", "deviceId", deviceId));
                JsonObject device = new JsonObject();
                device.addProperty("personId", personId);
                device.addProperty("deviceId", deviceId);
                device.addProperty("deviceToken", call.require("deviceToken"));
                device.addProperty("pushType", call.param("pushType") == null ? "" : call.param("pushType"));
                store.add("deviceTokens", device);
            }
            return null;
        });
        server.route("/openaccess/user/loginByVerifyCode", call -> {
            JsonObject person = person(store, call.require("userName"));
            String given = call.require("verifyCode");
            checkCode(store, person.get("phone").getAsString(), given);
            return signedIn(store, person);
        });
    }

    /**
     * App updates: the newest seeded release, with its package served by the stand-in itself (a
     * small file made from the release, and that file's MD5).
     */
    static void registerReleases(StubServer server) {
        Store store = server.store;
        server.route("/personPublish/getPersonPublish", call -> {
            JsonObject newest = null;
            for (JsonElement e : store.list("releases")) {
                JsonObject release = e.getAsJsonObject();
                if (newest == null || Long.parseLong(release.get("versionCode").getAsString())
                        > Long.parseLong(newest.get("versionCode").getAsString())) {
                    newest = release;
                }
            }
            if (newest == null) {
                return new JsonObject();
            }
            JsonObject data = newest.deepCopy();
            String code = newest.get("versionCode").getAsString();
            data.addProperty("downloadUrl", "http://" + call.headers.get("host") + "/personPublish/apk/" + code);
            data.addProperty("md5", md5(releasePackage(newest)));
            return StubServer.Raw.envelope(wrap(data));
        });
        server.route("/personPublish/apk/", call -> {
            String code = call.path.substring(call.path.lastIndexOf('/') + 1);
            JsonObject release = store.get("releases", "versionCode", code, "no such release");
            return new StubServer.Raw(releasePackage(release), "application/vnd.android.package-archive");
        });
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject fields = new JsonObject();
        fields.add("data", data);
        return fields;
    }

    private static byte[] releasePackage(JsonObject release) {
        return ("release " + release.get("versionCode").getAsString() + " " + release.get("versionName").getAsString())
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void issueCode(Store store, String phone) {
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        store.add("verifyCodes", code);
    }

    /** Refuses unless the code was issued to the phone. */
    static void checkCode(Store store, String phone, String given) throws StubServer.Refused {
        boolean issued = given != null && !store.where("verifyCodes", c -> c.get("phone").getAsString()
                .equals(phone) && c.get("code").getAsString().equals(given)).isEmpty();
        if (!issued) {
            throw new StubServer.Refused(WRONG_SECRET, "wrong verify code");
        }
    }

    /** The value the app's Encryptor encrypted with key, or null when it does not decrypt. */
    static String decrypt(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        try {
            byte[] k = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(value)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The person signed in with the open token of the call (header, else body); refused without. */
    static JsonObject caller(Store store, StubServer.Call call) throws StubServer.Refused {
        String token = call.headers.get("opentoken");
        if (token == null || token.isEmpty()) {
            token = call.param("openToken");
        }
        JsonObject person = store.personOfToken(token);
        if (person == null) {
            throw new StubServer.Refused(NOT_SIGNED_IN, "not logged in");
        }
        return person;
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
        String session = store.openSession(person);
        data.addProperty("openToken", session);
        // The session's token pair, which the app keeps for its next start.
        data.addProperty("token", session);
        data.addProperty("tokenSecret", java.util.UUID.randomUUID().toString());
        data.addProperty("userId", person.get("id").getAsString());
        data.addProperty("userName", person.get("name").getAsString());
        data.addProperty("eid", store.company().get("eid").getAsString());
        // The person as the app keeps it: department, company, network and open id.
        data.addProperty("department", store.find("departments", "id", person.get("orgId").getAsString()).get("name").getAsString());
        data.addProperty("companyName", store.company().get("name").getAsString());
        data.addProperty("networkId", store.company().get("networkId").getAsString());
        data.addProperty("openId", person.get("id").getAsString());
        return data;
    }
}
