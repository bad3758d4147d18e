/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no package registry
 * serves.
 * The result of a sign-in; none ever succeeds.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
