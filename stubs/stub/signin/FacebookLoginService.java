/*
 * Stand-in for Facebook's login service (not rebuilt): it answers the login request the app starts
 * (LoginManager's FacebookActivity intent) as the service would, with an access token for the user,
 * for the real facebook-login library to read.
 */
package stub.signin;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class FacebookLoginService {
    private FacebookLoginService() {
    }

    /** The login activity's result for the request in the intent, signed in as the user. */
    public static Intent logIn(Intent loginIntent, String userId) {
        LoginClient.Request request = loginIntent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // Every requested permission comes back granted and none declined; the real dialog lets
        // the user decline some, which then come back declined.
        AccessToken token = new AccessToken("fb-" + UUID.randomUUID(), request.getApplicationId(), userId,
                new ArrayList<>(request.getPermissions()), new ArrayList<>(), new ArrayList<>(), AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + 3600_000L), new Date(), new Date());
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
