/*
 * Part of the web server stand-in (see WebServer): its state, in memory.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final class User {
        public int id;
        public String email;
        public String password;
        /** "email", "guest", or the provider of a social account */
        public String provider;
        public String providerUserId;
        public String name;
        public boolean profileCompleted;
        public JsonObject profile = new JsonObject();
        public String photo;
    }

    public static final class Group {
        public int id;
        public String name;
        public String photo;
        /** 0: the server's own group */
        public int ownerId;
        public String notifyText = "";
        public final java.util.Set<Integer> members = new java.util.LinkedHashSet<>();
        /** the older app's group type: 1 anyone joins, 0 the owner approves who applies (pending) */
        public int type = 1;
        public final java.util.Set<Integer> pending = new java.util.LinkedHashSet<>();
    }

    /** The public ranking: the server's own group that users join to be ranked. */
    public static final int RANKING_GROUP = 80;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** The reset mails sent, by address. */
    public final List<String> resetMails = new ArrayList<>();
    /** The message to all users, or null. */
    public JsonObject message;
    /** Uploaded files by path, served under files/. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The missions every user has. */
    public com.google.gson.JsonArray missions = new com.google.gson.JsonArray();
    /** The missions' records each user sent. */
    public final Map<Integer, List<JsonObject>> missionRecords = new LinkedHashMap<>();
    /** The shoes the server knows, by address (AA:BB:..): {mac, shoe_id (its catalogue shoe), name (its style), nickname, size, mode, uuid (the older app's)}. */
    public final Map<String, JsonObject> shoes = new LinkedHashMap<>();
    /** Each user's shoes, by address. */
    public final Map<Integer, java.util.Set<String>> myShoes = new LinkedHashMap<>();
    /** The server's data files by name, e.g. "shoesBarcode": the shoe styles [{style, img}]. */
    public final Map<String, com.google.gson.JsonArray> paths = new LinkedHashMap<>();
    /** Each user's daily step records, by "mac/date". */
    public final Map<Integer, Map<String, JsonObject>> stepRecords = new LinkedHashMap<>();
    /** The older app's notes by id, each with its user_id. */
    public final Map<Integer, JsonObject> notes = new LinkedHashMap<>();
    /** The shoes' firmware images by version "hw_fw", served as api/fw/<version>.bin. */
    public final Map<String, byte[]> firmware = new LinkedHashMap<>();
    /** The maker's shoes, one per style, colour and size: {shoeId, categoryModelId, styleId, styleName, color, size, imageUrl}. */
    public final List<JsonObject> catalogue = new ArrayList<>();
    /** Ids below 100 are the server's own (the ranking group). */
    private int nextId = 100;

    public Store() {
        Group ranking = new Group();
        ranking.id = RANKING_GROUP;
        ranking.name = "Public ranking";
        groups.put(ranking.id, ranking);
        com.google.gson.JsonArray styles = new com.google.gson.JsonArray();
        for (String style : new String[]{"Classic", "Runner", "Walker"}) {
            JsonObject item = new JsonObject();
            item.addProperty("style", style);
            item.addProperty("img", "files/styles/" + style.toLowerCase() + ".png");
            styles.add(item);
        }
        paths.put("shoesBarcode", styles);
        firmware.put("1_2", "shoe firmware 1_2\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** "aabbccddeeff" or "AA:BB:CC:DD:EE:FF" as "AA:BB:CC:DD:EE:FF". */
    public static String mac(String text) {
        String hex = text.replace(":", "").toUpperCase();
        return hex.length() != 12 ? text : hex.replaceAll("(..)(?!$)", "$1:");
    }

    public java.util.Set<Integer> groupMembers(int groupId) {
        return groups.get(groupId).members;
    }

    public int nextId() {
        return nextId++;
    }

    public User user(String token) {
        Integer id = token == null ? null : tokens.get(token.replaceFirst("^Bearer ", ""));
        return id == null ? null : users.get(id);
    }

    public User byEmail(String email) {
        for (User user : users.values()) {
            if ("email".equals(user.provider) && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps an uploaded file; its address at the server. */
    public String saveFile(WebServer web, String name, byte[] data) {
        files.put("files/" + name, data);
        return web.url() + "files/" + name;
    }

    public String login(User user) {
        String token = WebServer.newToken();
        tokens.put(token, user.id);
        return token;
    }
}
