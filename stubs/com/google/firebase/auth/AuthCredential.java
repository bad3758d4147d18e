/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no package registry
 * serves.
 * The proof of an account that a sign-in is asked with.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {
}
