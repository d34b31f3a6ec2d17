package com.qualevik.fido.client.sdk.discover;

import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every authenticator the SDK can use, by AAID, each with the source (embedded, ADoS, ASM or
 * external client) that operates it.
 */
public class AuthenticatorDiscovery {

    private static final AuthenticatorDiscovery INSTANCE = new AuthenticatorDiscovery();

    private final Map<String, AuthManagerHandle> handles = new LinkedHashMap<>();

    public static AuthenticatorDiscovery getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new discovery: the authenticators found before are forgotten.
     */
    public synchronized void discover() {
        handles.clear();
    }

    /**
     * Adds an authenticator, or binds a known one to the source its handle now names.
     */
    public synchronized void register(AuthManagerHandle handle) {
        handles.put(handle.getRecord().getAuthenticator().getAaid(), handle);
    }

    public synchronized AuthManagerHandle findAuthenticator(String aaid) {
        return handles.get(aaid);
    }

    public synchronized boolean hasAuthenticator(String aaid) {
        return handles.containsKey(aaid);
    }

    public boolean isAvailable(Authenticator authenticator) {
        return authenticator != null && hasAuthenticator(authenticator.getAaid());
    }

    public synchronized Authenticator getAuthenticator(String aaid) {
        AuthManagerHandle handle = handles.get(aaid);
        return handle == null ? null : handle.getRecord().getAuthenticator();
    }

    public synchronized AuthenticatorSource.SourceType getSourceType(String aaid) {
        AuthManagerHandle handle = handles.get(aaid);
        return handle == null ? null : handle.getManager().getSourceType();
    }

    public synchronized Authenticator[] getAuthenticators() {
        List<Authenticator> result = new ArrayList<>(handles.size());
        for (AuthManagerHandle handle : handles.values()) {
            result.add(handle.getRecord().getAuthenticator());
        }
        return result.toArray(new Authenticator[0]);
    }
}
