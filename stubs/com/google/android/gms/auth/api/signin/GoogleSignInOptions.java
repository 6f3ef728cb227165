/*
 * Stand-in for Google sign-in (play-services-auth), a sign-in service that isn't rebuilt: what the
 * sign-in asks for.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private String serverClientId;

    public String getServerClientId() {
        return serverClientId;
    }

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.serverClientId = base.serverClientId;
        }

        /** The stand-in's account always has its e-mail. */
        public Builder requestEmail() {
            return this;
        }

        /** The stand-in's account always has its id. */
        public Builder requestId() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
