/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * The methods of the Graph requests the app makes.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
