/*
 * Tests the way into the app with no account signed in. The launcher intent starts SplashActivity,
 * which moves on to WelcomeActivity. The welcome buttons open LoginRegisterActivity in Login or
 * Register mode. The welcome pager shows one full-width picture per page, with a dot that follows
 * the current page.
 */
package project.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.system.gyro.shoesTest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import project.main.login.LoginRegisterActivity;
import project.main.login.SignUpMode;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void launcherOpensWelcomeWhenLoggedOut() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // No account has been created, so the splash screen must take the logged-out path.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // The splash screen starts its next activity later, so the test polls until one appears.
        Intent next = Async.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void welcomeButtonsOpenLoginInTheirModes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        welcome.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The mode travels as a serializable extra under this key; the login screen reads it on
        // creation.
        assertEquals(SignUpMode.Login, login.getSerializableExtra("KEY_LOGIN_OR_SIGN_UP_FROM_WELCOME"));

        welcome.findViewById(R.id.btn_sign_up).performClick();
        Intent signUp = shadowOf(app).getNextStartedActivity();
        assertEquals(SignUpMode.Register, signUp.getSerializableExtra("KEY_LOGIN_OR_SIGN_UP_FROM_WELCOME"));

        // the Login screen opens in the mode it was asked for
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class, signUp).setup().get();
        // Built from the Register intent, the screen shows the sign-up button and hides the login
        // one.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.btn_rt_sign_up).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void welcomeShowsOnePictureAPageAndItsDotFollowsTheSwipes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        RecyclerView pages = welcome.findViewById(R.id.rv_welcome_img);
        ViewGroup dots = welcome.findViewById(R.id.indicator_layout);
        // The loop starts at page 1 because page 0 is already showing; two swipes reach pages 1
        // and 2 of the three.
        for (int page = 1; page < 3; page++) {
            pages.smoothScrollBy(pages.getWidth(), 0); // a swipe to the next page
            // Idling the main looper lets the smooth scroll and the dot update finish before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            // A child as wide as the RecyclerView means each page holds exactly one picture.
            assertEquals(pages.getWidth(), pages.getChildAt(0).getWidth());
            for (int dot = 0; dot < 3; dot++) {
                int color = ((GradientDrawable) dots.getChildAt(dot).getBackground()).getColor().getDefaultColor();
                // Only the dot whose index equals the current page is white; on page 2, dot 2 is
                // white and dots 0 and 1 are not.
                assertEquals(dot == page, color == app.getColor(R.color.white));
            }
        }
    }
}
