package com.qualevik.fido.client.sdk.uaf.client;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operation leaves with external UAF clients and must clean up if it does not complete:
 * the registration responses each client returned, and the session's OTP encryption key pair.
 */
public class UafClientCleaner {

    private static final UafClientCleaner INSTANCE = new UafClientCleaner();

    private final Map<String, List<String>> registrations = new HashMap<>();
    private KeyPair keyPair;

    public static UafClientCleaner getInstance() {
        return INSTANCE;
    }

    public synchronized void addRegistration(String clientId, String registrationResponse) {
        List<String> list = registrations.get(clientId);
        if (list == null) {
            list = new ArrayList<>();
            registrations.put(clientId, list);
        }
        list.add(registrationResponse);
    }

    /**
     * A client's response has been handed on: nothing is left to clean up with it.
     */
    public synchronized void clear(String clientId, String response) {
        List<String> list = registrations.get(clientId);
        if (list != null) {
            list.remove(response);
            if (list.isEmpty()) {
                registrations.remove(clientId);
            }
        }
    }

    /**
     * A new operation starts: everything of the last one is forgotten.
     */
    public synchronized void clear() {
        registrations.clear();
        keyPair = null;
    }

    public synchronized KeyPair getKeyPair() {
        return keyPair;
    }

    public synchronized void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
