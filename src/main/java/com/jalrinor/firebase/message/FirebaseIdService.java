/*
 * Receives each new Firebase messaging token through onNewToken, logs it at debug level and hands
 * it to sendRegistrationToServer, whose body only writes a debug log line.
 */
package com.jalrinor.firebase.message;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.jalrinor.basic.utils.Logger;

public class FirebaseIdService extends FirebaseMessagingService {

    private static final String TAG = Logger.makeLogTag(FirebaseIdService.class);

    @Override
    public void onNewToken(String token) {
        Logger.d(TAG,"Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        Logger.d(TAG, "sendRegistrationToServer");
    }

}
