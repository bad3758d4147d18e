/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no package registry
 * serves.
 * A signed-in user; none ever is.
 */
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();
}
