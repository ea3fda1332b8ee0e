/*
 * Static helpers for tests that run against the older app's screens: they create a server account
 * and can sign it in through the real login screen, put a day's steps into the stub store, and
 * collect the visible texts of a view tree or of the latest dialog. account() follows a fixed
 * order: log in and wait for the token, reset what the login left behind, reinitialise the globals
 * as a fresh process would, and then load the user from the server. texts() walks a view tree
 * depth first, and dialogTexts() applies it to the latest dialog's window.
 */
package com.system.gyro.shoesTest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import project.main.login.LoginRegisterActivity;
import project.main.login.SignUpMode;
import stub.server.Store;
import stub.server.WebServer;
import testsupport.Async;
import testsupport.Server;
import util.AppPreferences;

/**
 * The older app's session as the login screen leaves it (read by a screen started on its own),
 * steps at the server, and the texts a screen or dialog shows.
 */
public final class OldApp {
    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private OldApp() {
    }

    /**
     * An account at the server; with signIn, the user logs in by email at the login screen, and the
     * account is read from the server as the older app's start reads it.
     */
    public static Store.User account(Server server, String name, boolean signIn) {
        Store.User user = server.account(name);
        Application app = ApplicationProvider.getApplicationContext();
        if (signIn) {
            // The extra puts the login screen into Login mode, so that it shows the email and
            // password fields the helper fills in.
            Intent intent = new Intent(app, LoginRegisterActivity.class).putExtra("KEY_LOGIN_OR_SIGN_UP_FROM_WELCOME", SignUpMode.Login);
            LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
            ((EditText) login.findViewById(R.id.et_email)).setText(user.email);
            ((EditText) login.findViewById(R.id.et_passwrod)).setText(user.password);
            login.findViewById(R.id.btn_login).performClick();
            // The login request finishes off the main thread; a non-empty token shows that the
            // session has been saved.
            Async.await(() -> !AppPreferences.getToken(app).isEmpty());
            // The activities and dialogs that the login left behind are cleared, so the test's own
            // checks of started intents and latest dialogs see only what comes after.
            shadowOf(app).clearNextStartedActivities();
            ShadowDialog.reset();
        }
        // a new process: the screen reads the session and makes the web service
        global.initial(app);
        if (signIn) {
            // Retrofit has to be set up before the user can be read from the web; the wait then
            // ends once the loaded user's id matches the account.
            global.initRetrofit();
            global.readuserDataFromWeb();
            Async.await(() -> global.userInfo.getData().getUser().getId() == user.id);
        }
        // No web service object is left behind, so the next screen has to create its own, as one
        // started in a new process would.
        global.shoesWebAPIService = null;
        return user;
    }

    /** A day's steps (days before today) of one hour, in the user's records at the server. */
    public static void walked(WebServer web, Store.User user, int daysAgo, int steps) {
        JsonObject record = new JsonObject();
        // The MAC ends in user.id % 100; for example, id 7 gives "A4:C1:38:5A:E2:7", so each user
        // with an id below 100 gets their own shoe.
        record.addProperty("mac", "A4:C1:38:5A:E2:" + user.id % 100);
        record.addProperty("date", global.getDaySerial(global.Today - daysAgo));
        // All the steps go into the one hour field steps_9.
        record.addProperty("steps_9", steps);
        // Records are keyed as MAC/day serial inside a per-user map that keeps insertion order; a
        // second call for the same user and day replaces the earlier record.
        web.store.stepRecords.computeIfAbsent(user.id, k -> new java.util.LinkedHashMap<>())
                .put(record.get("mac").getAsString() + "/" + record.get("date").getAsInt(), record);
    }

    /** The texts of the view and those inside it, a line each. */
    public static String texts(View view) {
        // A TextView, buttons included, contributes its text followed by a newline, and the walk
        // stops there because it is not a ViewGroup.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited in index order and recursively, so the result lists the texts
            // depth first, from top to bottom in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts of the latest dialog. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
