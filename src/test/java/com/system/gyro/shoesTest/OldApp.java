package com.system.gyro.shoesTest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;
import stub.server.WebServer;
import testsupport.Server;

/**
 * The older app's session as it reads it (the "global" prefs, read by a screen started on its own),
 * steps at the server, and the texts a screen or dialog shows.
 */
public final class OldApp {
    private OldApp() {
    }

    /** An account at the server; with signIn, its token, id, name and email in the session. */
    public static Store.User account(Server server, String name, boolean signIn) {
        Store.User user = server.account(name);
        if (signIn) {
            JsonObject account = new JsonObject();
            account.addProperty("id", user.id);
            account.addProperty("name", user.name);
            account.addProperty("email", user.email);
            JsonObject data = new JsonObject();
            data.add("user", account);
            JsonObject info = new JsonObject();
            info.add("data", data);
            Context app = ApplicationProvider.getApplicationContext();
            // the token both where the older app kept it and where the login screen keeps it
            String token = server.signIn(user);
            app.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
                    .putString("accessToken", token).putBoolean("guest", false)
                    .putBoolean("shouldLogIn", true).putString("userInfo", info.toString()).commit();
        }
        // a new process: the screen reads the session and makes the web service
        global.initial(ApplicationProvider.getApplicationContext());
        global.shoesWebAPIService = null;
        return user;
    }

    /** A day's steps (days before today) of one hour, in the user's records at the server. */
    public static void walked(WebServer web, Store.User user, int daysAgo, int steps) {
        JsonObject record = new JsonObject();
        record.addProperty("mac", "A4:C1:38:5A:E2:" + user.id % 100);
        record.addProperty("date", global.getDaySerial(global.Today - daysAgo));
        record.addProperty("steps_9", steps);
        web.store.stepRecords.computeIfAbsent(user.id, k -> new java.util.LinkedHashMap<>())
                .put(record.get("mac").getAsString() + "/" + record.get("date").getAsInt(), record);
    }

    /** The texts of the view and those inside it, a line each. */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts of the latest dialog. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
