// Stand-in for Google Sign-In's GoogleSignInClient: makes the intent of the (absent) Google sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent to start for a result; the result is read with GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        // Options go to GoogleSignIn's static state, not into the intent as in Google Sign-In.
        GoogleSignIn.startSignIn(options);
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
