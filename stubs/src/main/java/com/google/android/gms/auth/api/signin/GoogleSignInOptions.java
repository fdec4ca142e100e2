// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for (id, email, an ID token and a server
// auth code for a web client id); the GoogleSignIn stand-in gives an account only what was asked.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, null, null);

    final boolean requestId;
    final boolean requestEmail;
    final String idTokenClientId;
    final String serverAuthCodeClientId;

    GoogleSignInOptions(boolean requestId, boolean requestEmail, String idTokenClientId, String serverAuthCodeClientId) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    public static final class Builder {
        private boolean requestId;
        private boolean requestEmail;
        private String idTokenClientId;
        private String serverAuthCodeClientId;

        public Builder(GoogleSignInOptions options) {
            requestId = options.requestId;
            requestEmail = options.requestEmail;
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            // Only recorded here: the account this sign-in returns has no email, while Google
            // Sign-In then gives the user's address.
            requestEmail = true;
            return this;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, requestEmail, idTokenClientId, serverAuthCodeClientId);
        }
    }
}
