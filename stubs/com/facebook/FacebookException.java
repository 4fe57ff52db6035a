/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * The error a login or request reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
