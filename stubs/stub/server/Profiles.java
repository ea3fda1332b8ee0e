/*
 * Part of the web server stand-in (see WebServer): profiles and their photos, the missions and
 * their records, the page links.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.WebServer.Reply;

final class Profiles {
    private Profiles() {
    }

    static void register(WebServer web) {
        Store store = web.store;
        web.route("GET", "api/profile", request -> {
            Store.User user = store.user(request.token);
            if (user == null) {
                return Reply.unauthenticated();
            }
            JsonObject body = new JsonObject();
            body.addProperty("nickname", user.name);
            body.addProperty("profile_completed", user.profileCompleted);
            body.add("profile", user.profile);
            return Reply.ok(body);
        });
        web.route("POST", "api/profile", request -> {
            Store.User user = store.user(request.token);
            if (user == null) {
                return Reply.unauthenticated();
            }
            JsonObject profile = request.json();
            user.profile = profile;
            user.profileCompleted = true;
            if (profile.has("name") && !profile.get("name").isJsonNull() && !profile.get("name").getAsString().isEmpty()) {
                user.name = profile.get("name").getAsString();
            }
            JsonObject body = new JsonObject();
            body.add("profile", profile);
            return Reply.ok(body);
        });
        web.route("POST", "api/profile/photo", request -> {
            Store.User user = store.user(request.token);
            if (user == null) {
                return Reply.unauthenticated();
            }
            byte[] photo = request.parts().get("photo");
            if (photo == null || photo.length == 0) {
                return Reply.error(422, "The photo is required.");
            }
            String url = store.saveFile(web, "photos/user-" + user.id + "-" + store.nextId() + ".jpg", photo);
            user.photo = url;
            JsonObject body = new JsonObject();
            body.addProperty("url", url);
            return Reply.ok(body);
        });
        web.route("GET", "files/{name}", request -> {
            byte[] file = store.files.get("files/" + request.params.get(0));
            return Reply.file(file);
        });
        web.route("GET", "files/{dir}/{name}", request -> {
            byte[] file = store.files.get("files/" + request.params.get(0) + "/" + request.params.get(1));
            return Reply.file(file);
        });
        web.route("GET", "api/missions", request -> store.user(request.token) == null
                ? Reply.unauthenticated() : Reply.ok(store.missions));
        web.route("POST", "api/missions/records", request -> {
            Store.User user = store.user(request.token);
            if (user == null) {
                return Reply.unauthenticated();
            }
            JsonArray records = request.json().getAsJsonArray("records");
            List<JsonObject> mine = store.missionRecords.computeIfAbsent(user.id, id -> new ArrayList<>());
            records.forEach(record -> mine.add(record.getAsJsonObject()));
            JsonObject body = new JsonObject();
            body.addProperty("saved", records.size());
            return Reply.ok(body);
        });
        web.route("GET", "api/links", request -> {
            JsonArray links = new JsonArray();
            for (String key : new String[]{"terms-of-service", "privacy-policy", "introduction", "contact-us"}) {
                JsonObject link = new JsonObject();
                link.addProperty("key", key);
                link.addProperty("url", web.url() + "pages/" + key);
                links.add(link);
            }
            JsonObject body = new JsonObject();
            body.add("links", links);
            return Reply.ok(body);
        });
        web.route("GET", "pages/{key}", request -> Reply.raw(200,
                ("<html><body><h1>" + request.params.get(0).replace('-', ' ') + "</h1></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html"));
    }

}
