/*
 * Part of the web server stand-in (see WebServer): the older app's group calls (api/group/...) on the
 * same groups as the newer app's, with the group type and the applicants waiting for the owner and
 * the members' steps from the daily records; the account's push id and profile (api/info).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.WebServer.Reply;
import stub.server.WebServer.Request;

final class OldGroups {
    private OldGroups() {
    }

    static void register(WebServer web) {
        Store store = web.store;
        Map<Integer, Store.Group> groups = store.groups;

        web.route("GET", "api/group/list", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonArray mine = new JsonArray();
            JsonArray recommends = new JsonArray();
            for (Store.Group group : groups.values()) {
                if (group.members.contains(user.id)) mine.add(item(group));
                else if (group.type == 1) recommends.add(item(group));
            }
            JsonObject data = new JsonObject();
            data.add("groups", mine);
            data.add("recommends", recommends);
            return Reply.ok(Groups.wrap(data));
        });
        web.route("POST", "api/group/search", request -> {
            String name = Accounts.text(request.json(), "group_name").toLowerCase();
            JsonArray list = new JsonArray();
            for (Store.Group group : groups.values()) {
                if (group.name.toLowerCase().contains(name)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", group.id);
                    item.addProperty("name", group.name);
                    item.addProperty("photo", group.photo);
                    list.add(item);
                }
            }
            return Reply.ok(Groups.wrap(list));
        });
        // the members with their steps from start_date to end_date (yyyymmdd)
        web.route("POST", "api/group/info", request -> {
            if (store.user(request.token) == null) return Reply.unauthenticated();
            JsonObject body = request.json();
            Store.Group group = groups.get(groupId(body));
            if (group == null) return Reply.error(404, "No such group.");
            int start = Integer.parseInt(Accounts.text(body, "start_date"));
            int end = Integer.parseInt(Accounts.text(body, "end_date"));
            JsonArray members = new JsonArray();
            for (int id : group.members) {
                Store.User member = store.users.get(id);
                JsonObject profile = new JsonObject();
                profile.addProperty("photo", member.photo);
                String nickname = Accounts.text(member.profile, "nickname");
                profile.addProperty("nickname", nickname.isEmpty() ? member.name : nickname);
                JsonObject item = new JsonObject();
                item.addProperty("id", member.id);
                item.addProperty("name", member.name);
                item.addProperty("steps_total", steps(store, member.id, start, end));
                item.add("profile", profile);
                members.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", group.id);
            data.addProperty("name", group.name);
            data.addProperty("photo", group.photo);
            data.addProperty("public", group.type);
            data.add("members", members);
            return Reply.ok(Groups.wrap(data));
        });
        web.route("POST", "api/group/create", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            Map<String, String> fields = fields(request);
            String name = fields.getOrDefault("name", "").trim();
            if (name.isEmpty()) return Reply.error(422, "The name is required.");
            if (Groups.named(groups, name, 0) != null) return Reply.error(422, "This group already exist!");
            Store.Group group = new Store.Group();
            group.id = store.nextId();
            group.name = name;
            group.ownerId = user.id;
            group.type = type(fields);
            group.members.add(user.id);
            group.photo = photo(web, request, group, "photo");
            groups.put(group.id, group);
            return Reply.ok(Groups.wrap(Groups.id(group)));
        });
        web.route("POST", "api/group/update", request -> {
            Map<String, String> fields = fields(request);
            Store.Group group = groups.get(Integer.parseInt(fields.getOrDefault("id", "0")));
            Reply refusal = Groups.ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            String name = fields.getOrDefault("name", "").trim();
            if (name.isEmpty()) return Reply.error(422, "The name is required.");
            if (Groups.named(groups, name, group.id) != null) return Reply.error(422, "This name already exist!");
            group.name = name;
            group.type = type(fields);
            String photo = photo(web, request, group, "photo");
            if (photo != null) group.photo = photo;
            return Reply.ok(Groups.wrap(Groups.id(group)));
        });
        web.route("POST", "api/group/delete", request -> {
            Store.Group group = groups.get(groupId(request.json()));
            Reply refusal = Groups.ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            groups.remove(group.id);
            return Reply.ok(Accounts.message("Deleted."));
        });
        // a public group takes the user at once; a private one keeps the user waiting for the owner
        web.route("POST", "api/group/apply", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            Store.Group group = groups.get(groupId(request.json()));
            if (group == null) return Reply.error(404, "No such group.");
            if (group.members.contains(user.id) || group.pending.contains(user.id)) {
                return Reply.error(422, "Already joined this group.");
            }
            (group.type == 1 ? group.members : group.pending).add(user.id);
            return Reply.ok(Accounts.message(group.type == 1 ? "Joined." : "Applied."));
        });
        web.route("POST", "api/group/leave", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            Store.Group group = groups.get(groupId(request.json()));
            if (group == null) return Reply.error(404, "No such group.");
            if (group.ownerId == user.id) return Reply.error(422, "The owner can't leave the group.");
            if (!group.members.remove(user.id)) return Reply.error(422, "Not a member of this group.");
            return Reply.ok(Accounts.message("Left."));
        });
        web.route("POST", "api/group/approve", request -> {
            JsonObject body = request.json();
            Store.Group group = groups.get(groupId(body));
            Reply refusal = Groups.ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            int applicant = Integer.parseInt(Accounts.text(body, "user_id"));
            if (!group.pending.remove(applicant)) return Reply.error(422, "No such applicant.");
            group.members.add(applicant);
            return Reply.ok(Accounts.message("Approved."));
        });
        // {account, password} with the push id (arn) or the profile (name, email, birthday, height, weight)
        web.route("POST", "api/info", request -> {
            JsonObject body = request.json();
            Store.User user = store.byEmail(Accounts.text(body, "account"));
            if (user == null || !user.password.equals(Accounts.text(body, "password"))) {
                return Reply.error(401, "These credentials do not match our records.");
            }
            for (String key : new String[]{"arn", "name", "email", "birthday", "height", "weight"}) {
                if (body.has(key)) user.profile.add(key, body.get(key));
            }
            return Reply.ok(Accounts.message("Saved."));
        });
    }

    /** A user's steps from one day to another (yyyymmdd) in the daily records the server keeps. */
    private static int steps(Store store, int userId, int start, int end) {
        int steps = 0;
        for (JsonObject record : store.stepRecords.getOrDefault(userId, new LinkedHashMap<>()).values()) {
            int date = record.get("date").getAsInt();
            if (date < start || date > end) continue;
            for (int hour = 0; hour < 24; hour++) {
                steps += record.has("steps_" + hour) ? record.get("steps_" + hour).getAsInt() : 0;
            }
        }
        return steps;
    }

    /** The text fields of a multipart or form body. */
    private static Map<String, String> fields(Request request) {
        if (request.contentType == null || !request.contentType.startsWith("multipart/")) return WebServer.form(request);
        Map<String, String> fields = new LinkedHashMap<>();
        request.parts().forEach((key, value) -> fields.put(key, new String(value, StandardCharsets.UTF_8)));
        return fields;
    }

    /** The sent picture's address at the server, or null when none was sent. */
    static String photo(WebServer web, Request request, Store.Group group, String part) {
        byte[] photo = request.parts().get(part);
        if (photo == null || photo.length == 0) return null;
        return web.store.saveFile(web, "groups/group-" + group.id + "-" + web.store.nextId() + ".jpg", photo);
    }

    private static int type(Map<String, String> fields) {
        return "0".equals(fields.getOrDefault("type", "1").trim()) ? 0 : 1;
    }

    /** group_id, sent as a number or as text */
    private static int groupId(JsonObject body) {
        return Integer.parseInt(Accounts.text(body, "group_id"));
    }

    private static JsonObject item(Store.Group group) {
        JsonObject item = new JsonObject();
        item.addProperty("id", group.id);
        item.addProperty("name", group.name);
        item.addProperty("photo", group.photo);
        item.addProperty("users_count", group.members.size());
        item.addProperty("owner_id", group.ownerId);
        return item;
    }
}
