// Stand-in for Google Sign-In's GoogleSignIn: a plain sign-in. The sign-in screen's result, as the host hands it
// back, signs in the account a test set with setSignInAccount, and is a cancelled sign-in (ApiException 12501) when
// none is set or no sign-in intent was made.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {

    /** Action of the intent that stands for the Google sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.STAND_IN_SIGN_IN";
    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static String signInId;
    private static String signInDisplayName;
    private static GoogleSignInOptions pendingOptions;

    private GoogleSignIn() {
    }

    // ---- Test hook ----------------------------------------------------------------------------

    /** The Google account the sign-in screen signs in; null id: the user cancels the screen. Kept until changed. */
    public static synchronized void setSignInAccount(String id, String displayName) {
        signInId = id;
        signInDisplayName = displayName;
    }

    // -------------------------------------------------------------------------------------------

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    static synchronized void startSignIn(GoogleSignInOptions options) {
        pendingOptions = options;
    }

    /** The outcome of the sign-in started last; each sign-in intent gives one outcome. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // data is not read: the outcome comes from the options of the last getSignInIntent and
        // from setSignInAccount, whereas Google Sign-In reads the account from the returned
        // intent.
        GoogleSignInOptions options = pendingOptions;
        pendingOptions = null;
        if (options == null || signInId == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        // A random string, not a Google-signed JWT, so a server cannot verify it.
        String idToken = options.idTokenClientId == null ? null
                : "gid-" + options.idTokenClientId + "-" + UUID.randomUUID();
        String authCode = options.serverAuthCodeClientId == null ? null : "gac-" + UUID.randomUUID();
        return Tasks.forResult(new GoogleSignInAccount(options.requestId ? signInId : null,
                signInDisplayName, idToken, authCode));
    }
}
