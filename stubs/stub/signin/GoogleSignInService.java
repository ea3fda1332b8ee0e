/*
 * Stand-in for Google's sign-in service (not rebuilt): it answers the sign-in request the app starts
 * (GoogleSignInClient's sign-in intent) as the service would, with a signed-in account and an ID
 * token for it, for the real play-services-auth library to read.
 */
package stub.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.UUID;

public final class GoogleSignInService {
    private GoogleSignInService() {
    }

    /** The sign-in activity's result for the account (id, email, name). */
    public static Intent signIn(String id, String email, String name) {
        // The ID token is a random string, not the signed JWT Google issues, and no scopes are
        // granted, whatever was requested.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, "google-" + UUID.randomUUID(), email, name, name, null,
                null, System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
