/*
 * Stand-in for Google sign-in (play-services-auth): the sign-in calls. The sign-in screen is the
 * host's: getSignInIntent asks for it, and its activity result is read back by
 * getSignInResultFromIntent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions();
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("serverClientId", options == null ? null : options.getServerClientId());
        return intent;
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return GoogleSignInResult.fromIntent(data);
    }
}
