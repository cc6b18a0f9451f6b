// Stand-in for Firebase Messaging (not served here): the registration token is made on the device
// (a random UUID) the first time it is asked for, and kept for the life of the process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            // A local random token that is lost with the process; FCM's token is issued by its
            // servers.
            token = UUID.randomUUID().toString();
        }
        return new Task<>(token);
    }
}
