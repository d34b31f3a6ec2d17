/*
 * Keeps one process-wide list of receivers. send copies that list under the lock, then posts one
 * task to the main looper that calls each copied receiver in registration order. A receiver
 * registered or removed after send has taken its copy does not change that delivery.
 */
package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's in-process event bus: an event sent is delivered on the main thread to every
 * receiver registered at that moment.
 */
public class EventHandler {

    private static EventHandler instance;

    private final List<EventReceiver> receivers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the single instance on first use. The method is synchronized so that two threads
     * cannot each create one.
     */
    public static synchronized EventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    public synchronized void register(EventReceiver receiver) {
        // Null and repeated registrations are ignored, so each receiver is called once per event.
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregister(EventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void send(final String eventId, final Bundle bundle) {
        final List<EventReceiver> targets;
        synchronized (this) {
            // The copy lets receivers register or unregister while an event is delivered without a
            // ConcurrentModificationException, and the lock is not held while receivers run on the
            // main thread.
            targets = new ArrayList<>(receivers);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventReceiver receiver : targets) {
                    receiver.onEventReceived(eventId, bundle);
                }
            }
        });
    }
}
