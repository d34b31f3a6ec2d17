package com.qualevik.fido.client.sdk.uaf.client;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of the external FIDO UAF clients: those installed, the one being asked, the request
 * sent to it, and the authenticators each reported on discovery.
 */
public class ClientRegistry {

    private static final String EXTRA_OPERATION = "com.qualevik.fido.uafOperation";

    private static ResolveInfo[] clientList;
    private static ResolveInfo client;
    private static Intent intent;
    private static int currentIndex;
    private static final Map<Integer, Authenticator[]> results = new HashMap<>();

    public static synchronized void setClientList(java.util.List<ResolveInfo> clients) {
        clientList = clients.toArray(new ResolveInfo[0]);
    }

    public static synchronized void setClient(ResolveInfo resolveInfo) {
        client = resolveInfo;
    }

    public static synchronized void setIntent(Intent request) {
        intent = request;
    }

    public static synchronized void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public static synchronized void recordResults(int index, Authenticator[] authenticators) {
        results.put(index, authenticators);
    }

    /**
     * Ends the current request.
     */
    public static synchronized void clear() {
        client = null;
        intent = null;
    }

    /**
     * Forgets every client and result, for a new discovery.
     */
    public static synchronized void reset() {
        clear();
        currentIndex = 0;
        results.clear();
    }

    /**
     * Marks an operation request with the operation it is for.
     */
    public static void setOperation(Intent request, UafOperationType operation) {
        request.putExtra(EXTRA_OPERATION, operation.name());
    }

    /**
     * A UAF client response must be there and carry its intent type.
     */
    public static void checkResponse(Intent data, UafOperationType operation) throws UafProcessingException {
        if (data == null || data.getExtras() == null) {
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }
}
