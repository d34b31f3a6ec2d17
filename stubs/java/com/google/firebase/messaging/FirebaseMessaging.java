// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), Google's hosted push
// service, which the registry does not serve and which can't be reached here: no device token is ever
// issued, so getToken() answers with a failed task and the app keeps running without push.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
