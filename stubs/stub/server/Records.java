/*
 * Part of the web server stand-in (see WebServer): the older app's calls: the server's data files
 * (the shoe-style catalogue), the account, the daily step records, notes, the shoes by address,
 * firmware checks and downloads (the account's push id and profile, api/info: OldGroups).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.WebServer.Reply;

final class Records {
    private Records() {
    }

    static void register(WebServer web) {
        Store store = web.store;
        web.route("GET", "api/path/{name}", request -> {
            JsonArray data = store.paths.get(request.params.get(0));
            if (data == null) return Reply.error(404, "Not found.");
            JsonArray answer = new JsonArray();
            for (JsonElement element : data) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                String img = Accounts.text(item, "img");
                if (!img.isEmpty() && !img.contains("://")) item.addProperty("img", web.url() + img);
                answer.add(item);
            }
            return Reply.ok(answer);
        });
        web.route("GET", "api/user", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonObject account = new JsonObject();
            account.addProperty("id", user.id);
            account.addProperty("name", user.name);
            account.addProperty("email", user.email);
            JsonObject profile = new JsonObject();
            String nickname = Accounts.text(user.profile, "nickname");
            profile.addProperty("nickname", nickname.isEmpty() ? user.name : nickname);
            profile.addProperty("photo", user.photo);
            JsonObject data = new JsonObject();
            data.add("user", account);
            data.add("profile", profile);
            return Reply.ok(Groups.wrap(data));
        });
        web.route("POST", "api/record/update", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonArray records = request.json().getAsJsonArray("records");
            if (records == null) return Reply.error(422, "The records are required.");
            Map<String, JsonObject> mine = store.stepRecords.computeIfAbsent(user.id, k -> new LinkedHashMap<>());
            for (JsonElement element : records) {
                JsonObject record = element.getAsJsonObject();
                String key = Store.mac(Accounts.text(record, "mac")) + "/" + record.get("date").getAsInt();
                JsonObject saved = mine.get(key);
                if (saved == null) {
                    saved = new JsonObject();
                    saved.addProperty("id", store.nextId());
                    saved.addProperty("user_id", user.id);
                    saved.addProperty("mac", Accounts.text(record, "mac"));
                    saved.addProperty("date", record.get("date").getAsInt());
                    mine.put(key, saved);
                }
                // an hour's count only grows within a day: the larger of the saved and the sent
                for (int hour = 0; hour < 24; hour++) {
                    int sent = record.has("steps_" + hour) ? record.get("steps_" + hour).getAsInt() : 0;
                    int kept = saved.has("steps_" + hour) ? saved.get("steps_" + hour).getAsInt() : 0;
                    saved.addProperty("steps_" + hour, Math.max(sent, kept));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg", records.size() + " records saved");
            return Reply.ok(Groups.wrap(data));
        });
        web.route("POST", "api/record/list", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonObject body = request.json();
            int start = body.get("start_date").getAsInt();
            int end = body.get("end_date").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonObject record : store.stepRecords.getOrDefault(user.id, new LinkedHashMap<>()).values()) {
                int date = record.get("date").getAsInt();
                if (date >= start && date <= end) list.add(record);
            }
            JsonObject answer = Groups.wrap(list);
            answer.addProperty("result", true);
            return Reply.ok(answer);
        });
        web.route("POST", "api/note/add", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonObject note = request.json();
            if (Accounts.text(note, "note").isEmpty() || !note.has("date")) return Reply.error(422, "The date and the note are required.");
            note.addProperty("id", store.nextId());
            note.addProperty("user_id", user.id);
            store.notes.put(note.get("id").getAsInt(), note);
            JsonObject data = new JsonObject();
            data.add("note", note);
            return Reply.ok(Groups.wrap(data));
        });
        web.route("POST", "api/note/update", request -> {
            JsonObject body = request.json();
            JsonObject note = myNote(store, request, body);
            if (note == null) return Reply.error(404, "No such note.");
            for (String key : new String[]{"start_hour", "end_hour", "note"}) {
                if (body.has(key)) note.add(key, body.get(key));
            }
            return Reply.ok(Accounts.message("Saved."));
        });
        web.route("POST", "api/note/remove", request -> {
            JsonObject note = myNote(store, request, request.json());
            if (note == null) return Reply.error(404, "No such note.");
            store.notes.remove(note.get("id").getAsInt());
            return Reply.ok(Accounts.message("Removed."));
        });
        web.route("POST", "api/shoes/lookup", request -> {
            String mac = Store.mac(Accounts.text(request.json(), "mac"));
            JsonObject known = store.shoes.get(mac);
            if (known == null) return Reply.error(404, "No such shoe.");
            // the style (name) and size make the model; the shoe names itself S and its last 4 digits
            String style = Accounts.text(known, "name");
            String model = ((style.isEmpty() ? "Smart shoe" : style) + " " + Accounts.text(known, "size")).trim();
            JsonObject shoe = new JsonObject();
            shoe.addProperty("mac", mac.replace(":", ""));
            shoe.addProperty("uuid", Accounts.text(known, "shoe_id"));
            shoe.addProperty("default_name", "S" + mac.substring(mac.length() - 5).replace(":", ""));
            shoe.addProperty("display", Accounts.text(known, "nickname"));
            shoe.addProperty("model", model);
            shoe.addProperty("image", styleImage(web, style));
            shoe.addProperty("sn", mac.replace(":", ""));
            shoe.addProperty("warranty", 1);
            int steps = 0;
            for (Map<String, JsonObject> records : store.stepRecords.values()) {
                for (JsonObject record : records.values()) {
                    if (Store.mac(Accounts.text(record, "mac")).equals(mac)) {
                        for (int hour = 0; hour < 24; hour++) steps += record.get("steps_" + hour).getAsInt();
                    }
                }
            }
            shoe.addProperty("total_steps", steps);
            shoe.addProperty("total_distance", steps * 0.7 / 1000);
            JsonObject data = new JsonObject();
            data.add("shoe", shoe);
            return Reply.ok(Groups.wrap(data));
        });
        web.route("POST", "api/shoes/remove", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            String mac = Store.mac(Accounts.text(request.json(), "mac"));
            if (!store.myShoes.getOrDefault(user.id, new java.util.HashSet<>()).remove(mac)) return Reply.error(404, "Not one of your shoes.");
            return Reply.ok(Accounts.message("Removed."));
        });
        web.route("POST", "api/shoes/name", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonObject body = request.json();
            String mac = Store.mac(Accounts.text(body, "mac"));
            if (!store.myShoes.getOrDefault(user.id, new java.util.HashSet<>()).contains(mac)) return Reply.error(404, "Not one of your shoes.");
            store.shoes.get(mac).addProperty("nickname", Accounts.text(body, "name"));
            return Reply.ok(Accounts.message("Saved."));
        });
        // {hw, fw}: the newest firmware, whether the sent one is older, and where to get it
        web.route("POST", "api/fw/check", request -> {
            JsonObject body = request.json();
            int[] sent = {body.get("hw").getAsInt(), body.get("fw").getAsInt()};
            String newest = null;
            for (String version : store.firmware.keySet()) {
                if (newest == null || compare(version(version), version(newest)) > 0) newest = version;
            }
            if (newest == null) return Reply.error(404, "No firmware.");
            JsonObject answer = new JsonObject();
            answer.addProperty("status", compare(sent, version(newest)) < 0 ? "OUT_DATED" : "UP_TO_DATE");
            answer.addProperty("ver", newest);
            answer.addProperty("link", web.url() + "api/fw/" + newest + ".bin");
            return Reply.ok(answer);
        });
        web.route("GET", "api/fw/{name}", request -> {
            byte[] file = store.firmware.get(request.params.get(0).replaceFirst("\\.bin$", ""));
            return Reply.file(file);
        });
    }

    private static JsonObject myNote(Store store, WebServer.Request request, JsonObject body) {
        Store.User user = store.user(request.token);
        JsonObject note = body.has("note_id") ? store.notes.get(body.get("note_id").getAsInt()) : null;
        return user == null || note == null || note.get("user_id").getAsInt() != user.id ? null : note;
    }

    private static String styleImage(WebServer web, String style) {
        for (JsonElement item : web.store.paths.getOrDefault("shoesBarcode", new JsonArray())) {
            String img = Accounts.text(item.getAsJsonObject(), "img");
            if (style.equals(Accounts.text(item.getAsJsonObject(), "style"))) return img.contains("://") ? img : web.url() + img;
        }
        return "";
    }

    private static int[] version(String text) {
        String[] parts = text.split("_");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private static int compare(int[] a, int[] b) {
        return a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]);
    }
}
