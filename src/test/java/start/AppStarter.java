/*
 * Runs the app end to end inside a Robolectric test. start() sets up the account, the BLE service
 * binding, media and animation settings and the moving shoes, builds the first intent from system
 * properties, then advances the main looper in 20 ms turns. On each turn it runs started services
 * and calls follow(), which keeps the screens deque in step with Android's back stack. Once
 * nothing has changed for three seconds, tap() presses the next requested text. When the quiet
 * period and the tap list are both done, it prints the top screen, dialog, shoes and notification
 * and draws the screen to a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.bleutils.CentralMgrService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import stub.shoe.Shoe;
import stub.signin.GoogleSignInService;
import testsupport.Ble;
import testsupport.Radio;
import testsupport.Server;

/**
 * The README's start command: starts the app as Android would, under Robolectric, with the stand-ins
 * running (the web server stand-in, on a free loopback port; shoe stand-ins in range, -Dshoe);
 * follows the screens it opens, prints the texts shown on the last one and saves its screenshot as
 * target/screenshots/&lt;Activity&gt;.png.
 * -Dstart=&lt;activity class&gt; starts that activity instead of the launcher; -Dextras=key=value,...
 * adds extras (numbers and true/false as such, else strings); -Dtap=text,... taps, in turn, what
 * shows that text once the screens are still (Google's sign-in screen answers as walker@example.com);
 * -Dsignin=&lt;name&gt; starts signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStarter {
    /**
     * As a JUnit rule, server wraps the test method, so start() and shoesInRange() use it only
     * while the run is in progress.
     */
    @Rule
    public final Server server = new Server();
    /**
     * Robolectric's application for this test; its shadow gives the started-activity queue, the
     * package manager and the system services used below.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /** The open screens, the top last; each with the request it was started for, if any. */
    private final Deque<Screen> screens = new ArrayDeque<>();

    /**
     * One entry of the back stack: controller drives the activity's lifecycle, and intent and
     * requestCode are kept so a finished screen's result can go to the screen below; requestCode
     * -1 means it was not started for a result.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The loop ends only when no screen has changed for 3 s and no tap is left; every change or
     * tap restarts that 3 s window.
     */
    @Test
    public void start() throws Exception {
        System.out.println("Web server stand-in: " + server.web.url());
        // -Dsignin=<name>: that user has an account at the server and has logged in at the login screen
        String signin = System.getProperty("signin", "");
        if (!signin.isEmpty()) {
            com.system.gyro.shoesTest.OldApp.account(server, signin, true);
        }
        // Must come before the first activity, so a bindService to the BLE service gets its
        // binder; it also clears what Ble tracked in earlier tests.
        Ble.bindable();
        // Every media source reports a 500 ms duration and no preparation delay, so the app's
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0)); // the app's sounds play
        // Animations end at once, as with the animator duration scale off: a chart animated at each step the shoes
        // send would otherwise keep the paused main looper drawing frames without end
        android.animation.ValueAnimator.setDurationScale(0);
        // Shoes are registered, and their walking posted to the main looper, before any screen
        // starts.
        List<Shoe> shoes = shoesInRange();
        String start = System.getProperty("start", "");
        // A -Dstart class is loaded with Class.forName in launch(), so it must be a full class
        // name of an Activity.
        Intent intent = start.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, start);
        // Example: -Dextras=id=7,name=ann gives the pairs id/7 and name/ann. Entries without "=",
        // including the empty string from an unset property, are skipped, and the limit of 2 keeps
        // any later "=" in the value.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) {
                putExtra(intent, pair[0], pair[1]);
            }
        }
        List<String> taps = new ArrayList<>();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        // -1: the first screen was not started for a result.
        launch(intent, -1);
        long quietUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quietUntil || !taps.isEmpty()) {
            // Advances the paused looper's clock by 20 ms, so delayed messages and the shoes'
            // walker run in simulated time; services started meanwhile then run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Ble.runServices();
            if (follow()) {
                quietUntil = System.currentTimeMillis() + 3000;
            } else if (!taps.isEmpty() && System.currentTimeMillis() >= quietUntil) {
                // Taps are used in the order given; one whose text is not found is logged and
                // still removed, so the list always empties.
                String text = taps.remove(0);
                System.out.println("Tap: " + text + (tap(text) ? "" : " (not shown)"));
                quietUntil = System.currentTimeMillis() + 3000;
            }
            // A real pause between turns gives the app's background threads time to hand work back
            // to the looper.
            Thread.sleep(20);
        }
        Activity activity = screens.getLast().controller.get();
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The latest dialog may already have been dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        for (Shoe shoe : shoes) {
            // radio was set in shoesInRange; steps are counted for the shoe's own current date.
            System.out.println("Shoe stand-in " + shoe.name + " (" + shoe.mac + "): " + (radio.connected(shoe) ? "connected" : "not connected")
                    + ", " + shoe.steps(shoe.now().toLocalDate()) + " steps today");
        }
        // Only the BLE service's notification id is looked up; a missing or empty text prints
        // nothing.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(CentralMgrService.NOTIFICATION_ID);
        CharSequence told = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (told != null && told.length() > 0) {
            System.out.println("Notification: " + told);
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Named by the activity's simple class name, so a later run that ends on the same screen
        // overwrites the file.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        // The decor view was laid out by setup() at the configured size, w360dp-h640dp at xhdpi
        // (2x), about 720x1280 px; NATIVE graphics mode makes draw() paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Created in shoesInRange() and read at the end of start(); null before then.
     */
    private Radio radio;

    /**
     * -Dshoe=mac,... (default F0:0D:CA:FE:1A:2B; empty for none): shoes in range, which the server
     * knows as a Runner of size 26; each walked yesterday and this hour, and walks on.
     */
    private List<Shoe> shoesInRange() {
        List<Shoe> shoes = new ArrayList<>();
        radio = new Radio();
        // Each comma-separated address becomes one shoe; blank entries are skipped, so -Dshoe=
        // gives none.
        for (String mac : System.getProperty("shoe", "F0:0D:CA:FE:1A:2B").split(",")) {
            if (mac.trim().isEmpty()) continue;
            Shoe shoe = radio.add(new Shoe(mac.trim()));
            shoe.walk(shoe.now().minusDays(1), 4200);
            // The 4200 steps a day back count as history; the 600 now count toward today's total
            // printed at the end.
            shoe.walk(600);
            server.knowsRunner26(shoe.mac);
            shoes.add(shoe);
            System.out.println("Shoe stand-in in range: " + shoe.name + " (" + shoe.mac + ")");
        }
        // Runs only as start() idles the main looper and reposts itself every 1000 ms of looper
        // time, so 3 simulated seconds make three radio.walk(shoe, 2) calls per shoe.
        Handler walker = new Handler(Looper.getMainLooper());
        walker.post(new Runnable() {
            @Override
            public void run() {
                for (Shoe shoe : shoes) radio.walk(shoe, 2);
                walker.postDelayed(this, 1000);
            }
        });
        return shoes;
    }

    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        // Pauses the top screen unless it is already finishing, as Android does before showing
        // another. setup() then takes the new activity through create, start and resume so it is
        // visible. The intent must name an explicit component.
        if (!screens.isEmpty() && !screens.getLast().controller.get().isFinishing()) screens.getLast().controller.pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
    }

    /**
     * Opens the screen started last; closes finished ones, handing a result to the screen that
     * asked for it, which comes back. Whether anything changed.
     */
    private boolean follow() throws ClassNotFoundException {
        // Only the top activity's next start-for-result is taken; an entry of the application's
        // started-activity queue is read and dropped on each call as well.
        ShadowActivity.IntentForResult next = shadowOf(screens.getLast().controller.get()).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        // Starts without a component are not followed; the check for finished screens below still
        // runs.
        if (next != null && next.intent.getComponent() != null) {
            // Any activity in the gms auth sign-in package is answered at once with RESULT_OK and
            // a signed-in result instead of being launched, so the caller stays on top.
            if (next.intent.getComponent().getClassName().startsWith("com.google.android.gms.auth.api.signin.")) {
                // Google's sign-in screen, answered by its stand-in
                shadowOf(screens.getLast().controller.get()).receiveResult(next.intent, Activity.RESULT_OK,
                        GoogleSignInService.signIn("g-1", "walker@example.com", "Walker"));
                return true;
            }
            // requestCode is -1 for a plain startActivity, so no result is delivered when that
            // screen ends.
            launch(next.intent, next.requestCode);
            return true;
        }
        boolean changed = false;
        // Pops finished screens from the top but always keeps one, so getLast() stays valid.
        // Example: B was started for a result from A and then finishes; B is paused, stopped and
        // destroyed, A receives B's result code and intent, and A resumes.
        while (screens.size() > 1 && screens.getLast().controller.get().isFinishing()) {
            Screen done = screens.removeLast();
            Activity finished = done.controller.get();
            done.controller.pause().stop().destroy();
            Activity back = screens.getLast().controller.get();
            if (done.requestCode >= 0) {
                shadowOf(back).receiveResult(done.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            // A screen below that is finishing too is not resumed; the loop pops it next.
            if (!back.isFinishing()) screens.getLast().controller.resume();
            changed = true;
        }
        Screen top = screens.getLast();
        // Screens below the top that are finishing are dropped without lifecycle calls or results;
        // removeIf comes first in the ||, so it runs even when changed is already true.
        return screens.removeIf(screen -> screen != top && screen.controller.get().isFinishing()) || changed;
    }

    /** Taps the dialog's or the screen's first shown view with the text (or what holds it and takes taps). */
    private boolean tap(String text) {
        // A showing dialog covers the screen, so it is searched first; the null entry means there
        // is no dialog to search.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : Arrays.asList(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                screens.getLast().controller.get().getWindow().getDecorView())) {
            View target = root == null ? null : find(root, text);
            // find() returned a list row itself, so the click goes through performItemClick and
            // the list's item listener gets the row's position and id 0.
            if (target != null && target.getParent() instanceof AdapterView) { // a row of a ListView
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                list.performItemClick(target, list.getPositionForView(target), 0);
                return true;
            } else if (target != null) {
                target.performClick();
                return true;
            }
        }
        // false when the text shows neither in the dialog nor on the screen.
        return false;
    }

    /**
     * Depth-first in child order, skipping hidden views and their subtrees. An exact text match
     * climbs to the nearest clickable ancestor or list row; with none, the search goes on into the
     * match's children and then its siblings.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() || v.getParent() instanceof AdapterView) return v;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void putExtra(Intent intent, String key, String value) {
        // Example: "42" and "-7" become Integer, "12345678901" (over 9 digits) becomes Long,
        // "true" becomes Boolean, and "1.5" or "True" stay String. Nine digits always fit an int;
        // a digit run beyond Long's range makes parseLong throw.
        if (value.matches("-?\\d{1,9}")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d+")) {
            intent.putExtra(key, Long.parseLong(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /**
     * Uses the same visible-only depth-first walk as find(); each non-empty TextView, buttons and
     * edit fields included, prints on its own line, indented two spaces.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
