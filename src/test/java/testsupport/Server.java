/*
 * JUnit rule that starts a WebServer before each test, stops it after, and stores its URL in the
 * app's preferences under RetrofitClient's PREFS and KEY_SERVER_URL, so the app's calls go to it.
 * before must run first, since reachable and every helper use web. The helpers seed web.store with
 * users, a known shoe and groups, and signIn stores a token from web.store.login in
 * AppPreferences, as a completed login would. reachable(false) points the app at a closed loopback
 * port instead, so its calls fail as on a lost connection.
 */
package testsupport;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.ServerSocket;

import project.main.api.RetrofitClient;
import stub.server.Store;
import stub.server.WebServer;
import util.AppPreferences;

/** The web server stand-in on a free loopback port, with the app pointed at it. */
public class Server extends ExternalResource {
    /**
     * Null until before runs; tests reach the server's store through it.
     */
    public WebServer web;

    @Override
    protected void before() throws Throwable {
        web = WebServer.start();
        reachable(true);
        // Play services reads the app's manifest values once a run. Read them here, while the app
        // is installed: analytics still at work after a test could read them between two tests,
        // find none, and make each later read throw (this one too, if that already happened).
        try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ApplicationProvider.getApplicationContext());
        } catch (IllegalStateException alreadyReadBetweenTests) {
        }
    }

    /** Out of reach (a closed port), the app's calls fail as on a dropped connection; or back. */
    public void reachable(boolean reachable) throws IOException {
        String url = web.url();
        if (!reachable) {
            // Port 0 lets the system pick a free port; the socket is closed when the try block
            // ends, so connections to that port are refused unless something else takes it.
            try (ServerSocket socket = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            }
        }
        Context context = ApplicationProvider.getApplicationContext();
        // commit writes synchronously, so the URL is stored before the next line of the test runs.
        context.getSharedPreferences(RetrofitClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(RetrofitClient.KEY_SERVER_URL, url).commit();
    }

    @Override
    protected void after() {
        web.stop();
    }

    /** An email account at the server: name, name@example.com (lower case), password secret1. */
    public Store.User account(String name) {
        Store.User user = new Store.User();
        // Ids come from the same nextId source that group uses.
        user.id = web.store.nextId();
        user.provider = "email";
        user.email = name.toLowerCase() + "@example.com";
        user.password = "secret1";
        user.name = name;
        web.store.users.put(user.id, user);
        return user;
    }

    /** The user signed in, as the login screen leaves it: the token (returned) in the app's prefs. */
    public String signIn(Store.User user) {
        Context app = ApplicationProvider.getApplicationContext();
        String token = web.store.login(user);
        AppPreferences.setAccessToken(app, token);
        // Both the token and the logged-in flag are set, so the app starts as if a login had
        // finished.
        AppPreferences.setLoggedIn(app, true);
        return token;
    }

    /** The server knows the shoe of this mac as a Runner of size 26. */
    public void knowsRunner26(String mac) {
        JsonObject known = new JsonObject();
        known.addProperty("mac", mac);
        known.addProperty("shoe_id", "RN-B26");
        known.addProperty("name", "Runner");
        known.addProperty("nickname", "");
        known.addProperty("size", "26");
        known.addProperty("mode", 1);
        // Keyed by mac, so calling again for the same mac stores a fresh record under it.
        web.store.shoes.put(mac, known);
    }

    /** A group at the server, open to anyone (type 1), of the owner and the members. */
    public Store.Group group(String name, Store.User owner, Store.User... members) {
        Store.Group group = new Store.Group();
        group.id = web.store.nextId();
        group.name = name;
        group.ownerId = owner.id;
        // The owner is always added as a member, ahead of those passed.
        group.members.add(owner.id);
        for (Store.User member : members) group.members.add(member.id);
        web.store.groups.put(group.id, group);
        return group;
    }
}
