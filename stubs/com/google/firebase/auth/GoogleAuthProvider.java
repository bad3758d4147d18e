/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no package registry
 * serves.
 * Turns the tokens of a Google account into a credential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential() {
        };
    }
}
