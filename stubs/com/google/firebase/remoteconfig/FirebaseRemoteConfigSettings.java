/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no package
 * registry serves. The settings of fetching; the default ones are all the code builds.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder() {
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
