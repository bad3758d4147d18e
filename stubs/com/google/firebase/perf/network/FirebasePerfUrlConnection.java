/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), which no package
 * registry serves. Nothing is measured: a connection is handed back unchanged.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
