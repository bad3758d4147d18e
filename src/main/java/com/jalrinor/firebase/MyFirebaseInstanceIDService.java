/*
 * Receives each new Firebase Cloud Messaging registration token, logs it, and writes it into the
 * string value held by FIREBASE_ID_TOKEN.
 */
package com.jalrinor.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.jalrinor.basic.utils.Logger;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = Logger.makeLogTag(MyFirebaseInstanceIDService.class);

    @Override
    public void onNewToken(String refreshedToken) {
        Logger.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Only sets the property's string value; this method itself makes no network request.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        FirebaseRuntimeProperty.FIREBASE_ID_TOKEN.get().setString(refreshedToken);
    }
}
