/*
 * Part of the web server stand-in (see WebServer): groups, their members, photos and notices; the
 * notices each user received; the shoes the server knows by their addresses and the users' shoes
 * (the maker's catalogue: Shoes).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.WebServer.Reply;
import stub.server.WebServer.Request;

final class Groups {
    private Groups() {
    }

    static void register(WebServer web) {
        Store store = web.store;
        Map<Integer, Store.Group> groups = store.groups;
        Map<Integer, List<JsonObject>> notices = new LinkedHashMap<>();
        Map<String, JsonObject> shoes = store.shoes;
        Map<Integer, Set<String>> myShoes = store.myShoes;

        web.route("GET", "api/groups", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonArray list = new JsonArray();
            for (Store.Group group : groups.values()) {
                if (group.members.contains(user.id)) list.add(summary(group));
            }
            JsonObject data = new JsonObject();
            data.add("groups", list);
            return Reply.ok(wrap(data));
        });
        web.route("POST", "api/groups", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            String name = WebServer.form(request).getOrDefault("name", "").trim();
            if (name.isEmpty()) return Reply.error(422, "The name is required.");
            if (named(groups, name, 0) != null) return refused("This group already exist!");
            Store.Group group = new Store.Group();
            group.id = store.nextId();
            group.name = name;
            group.ownerId = user.id;
            group.members.add(user.id);
            groups.put(group.id, group);
            return Reply.ok(wrap(id(group)));
        });
        web.route("POST", "api/groups/search", request -> {
            if (store.user(request.token) == null) return Reply.unauthenticated();
            String name = Accounts.text(request.json(), "name").toLowerCase();
            JsonArray list = new JsonArray();
            for (Store.Group group : groups.values()) {
                if (group.name.toLowerCase().contains(name)) list.add(summary(group));
            }
            return list.size() == 0 ? Reply.error(404, "No group found.") : Reply.ok(wrap(list));
        });
        web.route("POST", "api/groups/kick", request -> {
            JsonObject body = request.json();
            Store.Group group = groups.get(Integer.parseInt(Accounts.text(body, "group_id")));
            Reply refusal = ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            group.members.remove(body.get("kick_user_id").getAsInt());
            return Reply.ok(Accounts.message("Removed."));
        });
        web.route("POST", "api/groups/notify", request -> {
            JsonObject body = request.json();
            Store.Group group = groups.get(Integer.parseInt(Accounts.text(body, "group_id")));
            Reply refusal = ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            group.notifyText = Accounts.text(body, "message");
            for (int member : group.members) {
                JsonObject notice = new JsonObject();
                notice.addProperty("title", group.name);
                notice.addProperty("message", group.notifyText);
                notice.addProperty("time", System.currentTimeMillis());
                notices.computeIfAbsent(member, k -> new ArrayList<>()).add(0, notice);
            }
            return Reply.ok(Accounts.message("Sent."));
        });
        web.route("GET", "api/groups/{id}", request -> {
            if (store.user(request.token) == null) return Reply.unauthenticated();
            Store.Group group = groups.get(Integer.parseInt(request.params.get(0)));
            if (group == null) return Reply.error(404, "No such group.");
            JsonObject data = new JsonObject();
            data.addProperty("id", group.id);
            data.addProperty("name", group.name);
            data.addProperty("photo", group.photo);
            data.addProperty("owner_id", group.ownerId);
            data.addProperty("notify_text", group.notifyText);
            JsonArray members = new JsonArray();
            for (int id : group.members) {
                Store.User member = store.users.get(id);
                JsonObject item = new JsonObject();
                item.addProperty("name", member.name);
                item.addProperty("user_id", member.id);
                item.addProperty("photo_url", member.photo);
                members.add(item);
            }
            data.add("members", members);
            return Reply.ok(wrap(data));
        });
        web.route("POST", "api/groups/{id}", request -> {
            Store.Group group = groups.get(Integer.parseInt(request.params.get(0)));
            Reply refusal = ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            String name = WebServer.form(request).getOrDefault("name", "").trim();
            if (name.isEmpty()) return Reply.error(422, "The name is required.");
            if (named(groups, name, group.id) != null) return refused("This name already exist!");
            group.name = name;
            return Reply.ok(wrap(id(group)));
        });
        web.route("DELETE", "api/groups/{id}", request -> {
            Store.Group group = groups.get(Integer.parseInt(request.params.get(0)));
            Reply refusal = ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            groups.remove(group.id);
            return Reply.ok(Accounts.message("Deleted."));
        });
        web.route("POST", "api/groups/{id}/image", request -> {
            Store.Group group = groups.get(Integer.parseInt(request.params.get(0)));
            Reply refusal = ownerOnly(store, request, group);
            if (refusal != null) return refusal;
            String photo = OldGroups.photo(web, request, group, "image");
            if (photo == null) return Reply.error(422, "The image is required.");
            group.photo = photo;
            JsonObject body = new JsonObject();
            body.addProperty("url", group.photo);
            return Reply.ok(body);
        });
        web.route("POST", "api/groups/{id}/join", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            Store.Group group = groups.get(Integer.parseInt(request.params.get(0)));
            if (group == null) return Reply.error(404, "No such group.");
            group.members.add(user.id);
            return Reply.ok(Accounts.message("Joined."));
        });
        web.route("POST", "api/groups/{id}/leave", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            Store.Group group = groups.get(Integer.parseInt(request.params.get(0)));
            if (group == null) return Reply.error(404, "No such group.");
            if (group.ownerId == user.id) return Reply.error(422, "The owner can't leave the group.");
            group.members.remove(user.id);
            return Reply.ok(Accounts.message("Left."));
        });
        web.route("GET", "api/notifications", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonArray list = new JsonArray();
            for (JsonObject notice : notices.getOrDefault(user.id, new ArrayList<>())) list.add(notice);
            return Reply.ok(wrap(list));
        });
        web.route("POST", "api/shoes/check", request -> {
            if (store.user(request.token) == null) return Reply.unauthenticated();
            JsonArray list = new JsonArray();
            for (JsonElement mac : request.json().getAsJsonArray("mac")) {
                JsonObject shoe = shoes.get(mac.getAsString());
                if (shoe != null) list.add(shoe);
            }
            JsonObject body = new JsonObject();
            body.add("shoe_list", list);
            return Reply.ok(body);
        });
        web.route("POST", "api/shoes", request -> {
            Store.User user = store.user(request.token);
            if (user == null) return Reply.unauthenticated();
            JsonObject body = request.json();
            String mac = Store.mac(Accounts.text(body, "mac"));
            if (mac.isEmpty()) return Reply.error(422, "The mac is required.");
            JsonObject shoe = shoes.computeIfAbsent(mac, k -> known(k, new JsonObject()));
            // the newer app sends the catalogue shoe (its style, colour and size); the older app its own uuid, kept apart
            if (body.has("uuid")) shoe.addProperty("uuid", Accounts.text(body, "uuid"));
            String shoeId = Accounts.text(body, "shoe_id");
            if (!shoeId.isEmpty()) shoe.addProperty("shoe_id", shoeId);
            for (JsonObject style : store.catalogue) {
                if (style.get("shoeId").getAsString().equals(shoeId)) shoe.addProperty("size", style.get("size").getAsString());
            }
            myShoes.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(mac);
            return Reply.ok(Accounts.message("Saved."));
        });
    }

    private static JsonObject known(String mac, JsonObject fields) {
        JsonObject shoe = new JsonObject();
        shoe.addProperty("mac", mac);
        shoe.addProperty("mode", fields.has("mode") ? fields.get("mode").getAsInt() : 1);
        for (String key : new String[]{"shoe_id", "name", "nickname", "size"}) {
            shoe.addProperty(key, Accounts.text(fields, key));
        }
        return shoe;
    }

    static Store.Group named(Map<Integer, Store.Group> groups, String name, int except) {
        for (Store.Group group : groups.values()) {
            if (group.id != except && group.name.equalsIgnoreCase(name)) return group;
        }
        return null;
    }

    static Reply ownerOnly(Store store, Request request, Store.Group group) {
        Store.User user = store.user(request.token);
        if (user == null) return Reply.unauthenticated();
        if (group == null) return Reply.error(404, "No such group.");
        return group.ownerId == user.id ? null : Reply.error(403, "Only the group's owner may do this.");
    }

    /** {"error": "..."}: the group screens compare the error text. */
    private static Reply refused(String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return Reply.json(422, body);
    }

    private static JsonObject summary(Store.Group group) {
        JsonObject item = new JsonObject();
        item.addProperty("group_id", group.id);
        item.addProperty("group_name", group.name);
        item.addProperty("owner_id", group.ownerId);
        item.addProperty("group_photo", group.photo);
        return item;
    }

    static JsonObject id(Store.Group group) {
        JsonObject data = new JsonObject();
        data.addProperty("id", group.id);
        return data;
    }

    static JsonObject wrap(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }
}
