/*
 * Stand-in for Google Sign-In (play-services-auth): a sign-in service that cannot be had here.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** Play Games sign-in; asks for no server auth code until one is requested. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    /** The web client id a server auth code is requested for, or null. */
    final String mServerClientId;

    private GoogleSignInOptions(String serverClientId) {
        mServerClientId = serverClientId;
    }

    public static final class Builder {
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId);
        }
    }
}
