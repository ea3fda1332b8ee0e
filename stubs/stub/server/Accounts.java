/*
 * Part of the web server stand-in (see WebServer): accounts and sessions, password-reset mails, the
 * message to all users, profiles.
 */
package stub.server;

import com.google.gson.JsonObject;

import stub.server.WebServer.Reply;
import stub.server.WebServer.Request;

final class Accounts {
    private Accounts() {
    }

    static void register(WebServer web) {
        Store store = web.store;
        web.route("POST", "api/register", request -> {
            JsonObject body = request.json();
            String email = text(body, "email");
            String password = text(body, "password");
            if (email.isEmpty() || password.length() < 6) {
                return Reply.error(422, "The email and a password of 6 or more characters are required.");
            }
            if (store.byEmail(email) != null) {
                return Reply.error(422, "The email has already been taken.");
            }
            Store.User user = new Store.User();
            user.id = store.nextId();
            user.email = email;
            user.password = password;
            user.provider = "email";
            user.name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
            store.users.put(user.id, user);
            return session(store, user);
        });
        web.route("POST", "api/login", request -> {
            JsonObject body = request.json();
            Store.User user = store.byEmail(text(body, "email"));
            if (user == null || !user.password.equals(text(body, "password"))) {
                return Reply.error(401, "These credentials do not match our records.");
            }
            return session(store, user);
        });
        web.route("POST", "api/login/guest", request -> {
            Store.User user = new Store.User();
            user.id = store.nextId();
            user.provider = "guest";
            user.name = "Guest " + user.id;
            store.users.put(user.id, user);
            return session(store, user);
        });
        web.route("POST", "api/login/{provider}", request -> {
            String provider = request.params.get(0);
            JsonObject body = request.json();
            String id = text(body, "provider_user_id");
            if (id.isEmpty() || text(body, "access_token").isEmpty()) {
                return Reply.error(401, "The " + provider + " account could not be verified.");
            }
            for (Store.User user : store.users.values()) {
                if (provider.equals(user.provider) && id.equals(user.providerUserId)) {
                    return session(store, user);
                }
            }
            Store.User user = new Store.User();
            user.id = store.nextId();
            user.provider = provider;
            user.providerUserId = id;
            user.name = text(body, "name");
            store.users.put(user.id, user);
            return session(store, user);
        });
        web.route("POST", "api/logout", request -> {
            if (store.tokens.remove(String.valueOf(request.token)) == null) {
                return Reply.unauthenticated();
            }
            return Reply.ok(message("Logged out."));
        });
        web.route("POST", "api/password/email", request -> {
            String email = text(request.json(), "email");
            if (store.byEmail(email) == null) {
                return Reply.error(422, "The selected email is invalid.");
            }
            store.resetMails.add(email);
            return Reply.ok(message("please check your mail"));
        });
        web.route("GET", "api/message", request -> {
            JsonObject body = new JsonObject();
            body.add("message", store.message);
            return Reply.ok(body);
        });
        // Instagram's sign-in, brokered by the server: a sign-in page, then a redirect to the app's
        // "done" address with the Instagram user and a token for it
        web.route("GET", "oauth/instagram/authorize", request -> Reply.raw(200, ("<html><body><form method=\"post\" action=\"login\">"
                + "<input name=\"username\"><input type=\"hidden\" name=\"redirect_uri\" value=\""
                + request.query.getOrDefault("redirect_uri", "") + "\"><button>Log in</button></form></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html"));
        web.route("POST", "oauth/instagram/login", request -> {
            java.util.Map<String, String> form = WebServer.form(request);
            String username = form.getOrDefault("username", "");
            if (username.isEmpty()) {
                return Reply.error(422, "The username is required.");
            }
            String location = form.getOrDefault("redirect_uri", "") + "?user_id=" + WebServer.encode("ig-" + username)
                    + "&access_token=" + WebServer.newToken() + "&name=" + WebServer.encode(username);
            return Reply.redirect(location);
        });
    }

    static Reply session(Store store, Store.User user) {
        JsonObject body = new JsonObject();
        body.addProperty("token", store.login(user));
        body.addProperty("user_id", user.id);
        body.addProperty("nickname", user.name);
        body.addProperty("profile_completed", user.profileCompleted);
        body.addProperty("guest", "guest".equals(user.provider));
        return Reply.ok(body);
    }

    static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString().trim() : "";
    }
}
