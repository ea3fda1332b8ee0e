package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.bleutils.CentralMgrService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import project.main.api.RetrofitClient;
import stub.server.Store;
import stub.server.WebServer;
import util.AppPreferences;

/**
 * The README's start command: starts the app as Android would, under Robolectric, with the stand-ins
 * running (the web server stand-in, on a free loopback port); follows the screens it opens, prints the texts shown on the last one and saves its
 * screenshot as target/screenshots/&lt;Activity&gt;.png.
 * -Dstart=&lt;activity class&gt; starts that activity instead of the launcher; -Dextras=key=value,...
 * adds extras (numbers and true/false as such, else strings); -Dsignin=&lt;name&gt; starts signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStarter {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void start() throws Exception {
        WebServer web = WebServer.start();
        app.getSharedPreferences(RetrofitClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(RetrofitClient.KEY_SERVER_URL, web.url()).commit();
        System.out.println("Web server stand-in: " + web.url());
        // -Dsignin=<name>: that user has an account at the server and is signed in, as the login screen leaves it
        String signin = System.getProperty("signin", "");
        if (!signin.isEmpty()) {
            Store.User user = new Store.User();
            user.id = web.store.nextId();
            user.provider = "email";
            user.email = signin + "@example.com";
            user.password = "secret1";
            user.name = signin;
            web.store.users.put(user.id, user);
            AppPreferences.setAccessToken(app, web.store.login(user));
            AppPreferences.setLoggedIn(app, true);
        }
        // Robolectric binds an app's own service only when told which one answers.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CentralMgrService.class),
                Robolectric.setupService(CentralMgrService.class).onBind(new Intent(app, CentralMgrService.class)));
        String start = System.getProperty("start", "");
        Intent intent = start.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, start);
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) {
                putExtra(intent, pair[0], pair[1]);
            }
        }
        Activity activity = launch(intent);
        long quietUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the clock runs, so delayed posts come due
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                quietUntil = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(20);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void putExtra(Intent intent, String key, String value) {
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
