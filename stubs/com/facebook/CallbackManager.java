/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * The host activity hands its results here; the login registered on it takes its own.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /** True when a registered callback took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
