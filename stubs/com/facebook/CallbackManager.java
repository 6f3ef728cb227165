/*
 * Stand-in for the Facebook SDK (facebook-core): hands the host's activity results to the login
 * and share callbacks registered with it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
