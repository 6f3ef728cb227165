/*
 * Stand-in for Google sign-in (play-services-auth): the outcome of the sign-in screen. The screen
 * is the host's: its activity result carries the account as the extras "email" and "idToken";
 * a result without a token is a failed sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final Status status;
    private final GoogleSignInAccount account;

    private GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    public static GoogleSignInResult fromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (TextUtils.isEmpty(idToken)) {
            return new GoogleSignInResult(new Status(Status.SIGN_IN_FAILED), null);
        }
        return new GoogleSignInResult(new Status(Status.SUCCESS), new GoogleSignInAccount(data.getStringExtra("email"), idToken));
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
