package com.qualevik.fido.client.sdk.uaf.asm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operation leaves with external ASMs and must clean up if it does not complete: the
 * registration responses each ASM returned.
 */
public class AsmCleaner {

    private static final AsmCleaner INSTANCE = new AsmCleaner();

    private final Map<String, List<String>> registrations = new HashMap<>();

    public static AsmCleaner getInstance() {
        return INSTANCE;
    }

    public synchronized void addRegistration(String asmId, String registrationResponse) {
        List<String> list = registrations.get(asmId);
        if (list == null) {
            list = new ArrayList<>();
            registrations.put(asmId, list);
        }
        list.add(registrationResponse);
    }

    /**
     * An ASM's response has been handed on: nothing is left to clean up with it.
     */
    public synchronized void clear(String asmId, String response) {
        List<String> list = registrations.get(asmId);
        if (list != null) {
            list.remove(response);
            if (list.isEmpty()) {
                registrations.remove(asmId);
            }
        }
    }

    /**
     * A new operation starts: everything of the last one is forgotten.
     */
    public synchronized void clear() {
        registrations.clear();
    }
}
