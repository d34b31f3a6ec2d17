/*
 * Process-wide singleton mapping a source id to its AuthenticatorSource. Client discovery and
 * embedded registration add sources here, and lookups read them back. The map is created on the
 * first register, so lookups before that return null or an empty list.
 */
package com.qualevik.fido.client.sdk.authMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticatorRegistry {

    Map<String, AuthenticatorSource> clients;

    private static AuthenticatorRegistry instance = new AuthenticatorRegistry();

    public AuthenticatorSource findById(String id) {

        if (clients == null) {
            return null;
        }

        return clients.get(id);
    }

    public List<AuthenticatorSource> getAll() {

        if (clients == null) {
            return new ArrayList<>();
        }

        // Returns a new list, so callers can change it without touching the map.
        List<AuthenticatorSource> result = new ArrayList<>(clients.values().size());

        for (AuthenticatorSource item : clients.values()) {
            result.add(item);
        }

        return result;
    }

    public void register(AuthenticatorSource client) {
        if (clients == null) {
            clients = new HashMap<>();
        }

        // A later source with the same id replaces the earlier one.
        clients.put(client.getId(), client);
    }

    private AuthenticatorRegistry() {
    }

    public static AuthenticatorRegistry getInstance() {
        return instance;
    }

}
