/*
 * Server stand-in: the voice assistant's robot gateway (v2 and v3 alike). A session
 * greets the person of the token by name and keeps where the person is; intentDetect answers a
 * sentence with the seeded intent whose keyword it contains (a card each: flow, FAQ, or the list
 * of the company's apps from the store), a tap with the intent it names or the guide of all
 * intents, and keeps a rating of an answer. A sentence that matches nothing is answered as such.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.UUID;

final class AssistantHandlers {

    private AssistantHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        for (String v : new String[]{"v2", "v3"}) {
            String base = "/gateway/robot-assistant/" + v + "/";
            server.route(base + "newSession", call -> session(store, call));
            server.route(base + "updateSession", call -> session(store, call));
            server.route(base + "intentDetect", call -> detect(store, call));
        }
    }

    private static Object session(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject person = AccountHandlers.caller(store, call);
        String personId = person.get("id").getAsString();
        JsonObject session = store.find("assistantSessions", "personId", personId);
        if (session == null) {
            session = new JsonObject();
            session.addProperty("personId", personId);
            store.add("assistantSessions", session);
        }
        for (String key : call.json.keySet()) {
            session.add(key, call.json.get(key));
        }
        JsonObject user = new JsonObject();
        user.addProperty("text", "Hello " + person.get("name").getAsString() + ", what can I do for you?");
        return user;
    }

    private static Object detect(Store store, StubServer.Call call) throws StubServer.Refused {
        JsonObject person = AccountHandlers.caller(store, call);
        JsonObject click = call.json.has("buttonClick") ? call.json.getAsJsonObject("buttonClick") : null;
        String sentence = call.json.has("sentence") ? call.json.get("sentence").getAsString() : null;
        JsonArray answers = new JsonArray();
        if (click != null) {
            String type = text(click, "eventType");
            String data = text(click, "eventData");
            if ("Favor".equals(type)) {
                JsonObject rating = new JsonObject();
                rating.addProperty("personId", person.get("id").getAsString());
                rating.addProperty("answerId", text(click, "id"));
                rating.addProperty("helpful", "1".equals(data));
                store.add("assistantRatings", rating);
                answers.add(answer("Thanks for your rating", null));
            } else if ("Command".equals(type) && "ShowGuide".equals(data)) {
                StringBuilder guide = new StringBuilder("You can ask me about:");
                for (JsonObject intent : store.where("assistantIntents", i -> true)) {
                    guide.append(' ').append(intent.getAsJsonArray("keywords").get(0).getAsString());
                }
                answers.add(answer(guide.toString(), null));
            } else {
                JsonObject intent = store.find("assistantIntents", "id", data);
                answers.add(intent != null ? answerOf(store, intent) : answer("Done: " + type, null));
            }
        }
        if (sentence != null) {
            JsonObject intent = match(store, sentence);
            answers.add(intent != null ? answerOf(store, intent) : answer("Sorry, I don't know about \"" + sentence + "\" yet", null));
        }
        JsonObject reply = new JsonObject();
        reply.add("dataList", answers);
        return reply;
    }

    private static JsonObject match(Store store, String sentence) {
        String lower = sentence.toLowerCase(Locale.ROOT);
        for (JsonObject intent : store.where("assistantIntents", i -> true)) {
            for (JsonElement keyword : intent.getAsJsonArray("keywords")) {
                if (lower.contains(keyword.getAsString().toLowerCase(Locale.ROOT))) {
                    return intent;
                }
            }
        }
        return null;
    }

    private static JsonObject answerOf(Store store, JsonObject intent) {
        JsonObject card = intent.getAsJsonObject("card").deepCopy();
        if ("infoList".equals(text(card, "type"))) {
            JsonArray data = new JsonArray();
            for (JsonObject app : store.where("apps", a -> true)) {
                JsonObject info = new JsonObject();
                info.addProperty("title", app.get("appName").getAsString());
                info.addProperty("desc", app.has("classifyName") ? app.get("classifyName").getAsString() : "");
                info.addProperty("url", app.has("webURL") ? app.get("webURL").getAsString() : "");
                data.add(info);
            }
            JsonObject content = new JsonObject();
            content.add("data", data);
            card.add("content", content);
        }
        return answer(intent.get("title").getAsString(), card);
    }

    private static JsonObject answer(String title, JsonObject card) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", UUID.randomUUID().toString());
        answer.addProperty("title", title);
        if (card != null) {
            answer.add("card", card);
        }
        return answer;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
