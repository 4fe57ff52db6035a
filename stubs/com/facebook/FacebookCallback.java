/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * What LoginManager reports a login's outcome to.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
