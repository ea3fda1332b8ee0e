/*
 * Drives the login and sign-up screens under Robolectric against the stub server held by the
 * Server rule. Each test checks what a path leaves behind in AppPreferences, in the server's Store
 * and in the next started activity. Tests open LoginRegisterActivity in Login or Register mode
 * through open, fill fields with type and click a button. They then wait with Async.await, because
 * the network work finishes off the main thread. Every successful sign-in ends in
 * assertOnboarding, which ties the saved token back to a Store user, and account plants email
 * accounts straight into the Store before a login is tried.
 */
package project.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import project.main.TabDrawerActivity;
import project.main.tab.shoes.AddShoesScanActivity;
import stub.server.Store;
import stub.signin.FacebookLoginService;
import stub.signin.GoogleSignInService;
import testsupport.Async;
import testsupport.Ble;
import testsupport.Dialogs;
import testsupport.Server;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Tests plant accounts in, and read results back from, server.web.store, the data the stub
     * server answers with.
     */
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * The SignUpMode extra chooses which form the activity shows; setup takes the activity through
     * create, start and resume so its views exist before any field is typed.
     */
    private LoginRegisterActivity open(SignUpMode mode) {
        Intent intent = new Intent(app, LoginRegisterActivity.class).putExtra("KEY_LOGIN_OR_SIGN_UP_FROM_WELCOME", mode);
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the message of the most recent dialog, but fails first if that dialog is not showing,
     * so an older dismissed dialog cannot pass as the expected error.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Waits for the activity started for result and checks that it is ProfileActivity with status
     * 0 and AddShoesScanActivity as the next screen. It also checks that the stored user id
     * matches the Store user found by the saved token, which proves the token is live on the
     * server and belongs to that account.
     */
    private void assertOnboarding(Activity activity) {
        Intent next = Async.await(() -> shadowOf(activity).getNextStartedActivityForResult()).intent;
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("BUNDLE_KEY_STATUS", -1));
        assertEquals(AddShoesScanActivity.class.getName(), next.getStringExtra("INTENT_ACTIVITY"));
        assertTrue(AppPreferences.isLoggedIn(app));
        assertEquals(AppPreferences.getUserId(app), String.valueOf(server.web.store.user(AppPreferences.getToken(app)).id));
    }

    /**
     * Puts an email account directly into the Store with a fresh id, so login can be tested
     * without a sign-up first; profileCompleted set to true is what sends the second test's login
     * to the tabs.
     */
    private Store.User account(String email, String password, boolean profileCompleted) {
        Store.User user = new Store.User();
        user.id = server.web.store.nextId();
        user.email = email;
        user.password = password;
        user.provider = "email";
        user.profileCompleted = profileCompleted;
        server.web.store.users.put(user.id, user);
        return user;
    }

    @Test
    public void emailSignUpStartsTheProfileOnboarding() {
        LoginRegisterActivity activity = open(SignUpMode.Register);
        type(activity, R.id.et_email, "amy@example.com");
        type(activity, R.id.et_passwrod, "secret1");
        type(activity, R.id.et_cnfr_passwrod, "secret1");
        // Both password fields match, so the form passes its local checks and the account is
        // created on the server, as byEmail confirms below.
        activity.findViewById(R.id.btn_rt_sign_up).performClick();

        assertOnboarding(activity);
        assertEquals("amy@example.com", server.web.store.byEmail("amy@example.com").email);
    }

    @Test
    public void emailLoginOfACompleteProfileOpensTheTabsWithTheServersProfile() {
        // The name exists only on the server, so seeing it on the tabs screen proves the profile
        // is fetched after login.
        account("bob@example.com", "secret2", true).profile.addProperty("name", "Bob Stone");
        LoginRegisterActivity activity = open(SignUpMode.Login);
        type(activity, R.id.et_email, " bob@example.com ");
        type(activity, R.id.et_passwrod, "secret2");
        activity.findViewById(R.id.btn_login).performClick();

        // A completed profile leads to a plain startActivity, not one for result, so the intent is
        // read from the application's shadow.
        Intent next = Async.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(TabDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.isProfileCompleted(app));
        // Prepared before the tabs screen is built, as every test here that builds it does.
        Ble.bindable();
        TabDrawerActivity tabs = Robolectric.buildActivity(TabDrawerActivity.class, next).setup().get();
        assertEquals("Bob Stone", ((TextView) tabs.findViewById(R.id.tv_settings_profile_name)).getText().toString());
    }

    @Test
    public void wrongInputsGetTheirErrors() {
        account("bob@example.com", "secret2", true);
        LoginRegisterActivity activity = open(SignUpMode.Login);
        // An empty email is rejected locally and at once, so the dialog can be read without
        // waiting.
        type(activity, R.id.et_email, "");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.login_input_error_email), dialogMessage());

        type(activity, R.id.et_email, "bob@example.com");
        type(activity, R.id.et_passwrod, "wrong12");
        activity.findViewById(R.id.btn_login).performClick();
        // A wrong password has to reach the server, so the dialog appears later; the wait polls
        // until its message mentions credentials, and no session may have been stored.
        Async.await(() -> Dialogs.message() != null && Dialogs.message().contains("credentials"));
        assertFalse(AppPreferences.isLoggedIn(app));

        LoginRegisterActivity signUp = open(SignUpMode.Register);
        type(signUp, R.id.et_email, "bob@example.com");
        type(signUp, R.id.et_passwrod, "secret2");
        // The mismatched confirmation is caught before any request is made, even though the email
        // already exists.
        type(signUp, R.id.et_cnfr_passwrod, "secret3");
        signUp.findViewById(R.id.btn_rt_sign_up).performClick();
        assertEquals(app.getString(R.string.registration_input_password_not_match_with_confirm), dialogMessage());
    }

    @Test
    public void guestLoginStartsASession() {
        LoginRegisterActivity activity = open(SignUpMode.Login);
        // Guest login needs no fields; the Store records the new account with provider "guest".
        activity.findViewById(R.id.btn_guest_login).performClick();
        assertOnboarding(activity);
        assertEquals("guest", server.web.store.user(AppPreferences.getToken(app)).provider);
    }

    @Test
    public void theServersMessageIsShown() {
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("title", "Maintenance");
        message.addProperty("body", "Back at noon");
        server.web.store.message = message;
        // The splash screen fetches the server message; waiting for its next activity makes sure
        // the fetch is done before the login screen opens and shows the body in a dialog.
        Robolectric.buildActivity(project.main.SplashActivity.class).setup();
        Async.await(() -> shadowOf(app).getNextStartedActivity());

        open(SignUpMode.Login);
        assertEquals("Back at noon", dialogMessage());
    }

    @Test
    public void googleSignIn() {
        LoginRegisterActivity activity = open(SignUpMode.Login);
        activity.findViewById(R.id.btn_gg_login).performClick();
        // The Google button starts a sign-in activity for result; the test answers it with a stub
        // result carrying id g-7, which the server keeps as providerUserId.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, GoogleSignInService.signIn("g-7", "cat@example.com", "Cat"));

        assertOnboarding(activity);
        Store.User user = server.web.store.user(AppPreferences.getToken(app));
        assertEquals("google", user.provider);
        assertEquals("g-7", user.providerUserId);
    }

    @Test
    public void facebookSignIn() {
        LoginRegisterActivity activity = open(SignUpMode.Login);
        activity.findViewById(R.id.btn_fb_login).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        // FacebookLoginService builds its result from the request intent itself, carrying id f-9.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, FacebookLoginService.logIn(request, "f-9"));

        assertOnboarding(activity);
        assertEquals("f-9", server.web.store.user(AppPreferences.getToken(app)).providerUserId);
    }

    @Test
    public void instagramSignIn() throws Exception {
        LoginRegisterActivity activity = open(SignUpMode.Login);
        activity.findViewById(R.id.btn_ig_login).performClick();
        // The Instagram login shows its page in a WebView inside a dialog, found by walking the
        // dialog's view tree.
        android.webkit.WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String authorize = shadowOf(page).getLastLoadedUrl();

        // the user signs in on the server's Instagram page, which redirects to the app's "done" address
        String redirect = authorize.substring(authorize.indexOf("redirect_uri=") + 13);
        HttpURLConnection post = (HttpURLConnection) new URL(server.web.url() + "oauth/instagram/login").openConnection();
        // redirect holds everything from the end of the 13 characters of "redirect_uri=" to the
        // end of the URL. Redirects are not followed, so the Location header carrying the done
        // address can be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("username=dora&redirect_uri=" + redirect).getBytes(StandardCharsets.UTF_8));
        String done = post.getHeaderField("Location");
        // A true return shows that the page's WebViewClient intercepts the done address instead of
        // loading it, and that interception is what finishes the login.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, done));

        assertOnboarding(activity);
        // The server records the Instagram user dora as ig-dora.
        assertEquals("ig-dora", server.web.store.user(AppPreferences.getToken(app)).providerUserId);
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        // One screen, three cases: a known address gets a reset mail and the success message, an
        // unknown one gets the doesn't-exist message and creates no account, and an unreachable
        // server gets the generic error.
        account("eve@example.com", "secret4", true);
        ForgotPassWordActivity activity = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().get();
        type(activity, R.id.et_fp_email, "eve@example.com");
        activity.findViewById(R.id.btn_fp_send).performClick();
        Async.await(() -> server.web.store.resetMails.contains("eve@example.com")
                && app.getString(R.string.forgotpassword_email_has_send_success_message).equals(Dialogs.message()));

        type(activity, R.id.et_fp_email, "nobody@example.com");
        activity.findViewById(R.id.btn_fp_send).performClick();
        Async.await(() -> app.getString(R.string.forgotpassword_email_doesnt_exist_dialog_message).equals(Dialogs.message()));
        assertNull(server.web.store.byEmail("nobody@example.com"));

        // The field still holds the unknown address; with the server unreachable, the reply must
        // be the generic error rather than the doesn't-exist message.
        server.reachable(false);
        activity.findViewById(R.id.btn_fp_send).performClick();
        Async.await(() -> app.getString(R.string.forgotpassword_somethinwrong_dialog_message).equals(Dialogs.message()));
    }
}
