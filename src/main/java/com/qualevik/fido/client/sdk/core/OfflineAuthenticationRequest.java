/*
 * Builds a single offline UAF authentication request, either by parsing a complete message or from
 * an app ID with an optional username and AAID list. Without usable AAIDs it uses the open policy.
 * With a username it then narrows each accepted set to one registered key ID and fails if any set
 * has none.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.tlv.TlvException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

public class OfflineAuthenticationRequest extends OfflineRequest<AuthenticationRequest> {

    /**
     * The string goes to OfflineRequest's parsing constructor. Despite the parameter name, it must
     * be a complete UAF authentication request message, which is validated and has its challenge
     * cleared.
     */
    public OfflineAuthenticationRequest(String appId) {
        super(appId, false);
    }

    public OfflineAuthenticationRequest(String appId, String username, String aaid) throws Exception {
        this(appId, username, new String[] {aaid});
    }

    public OfflineAuthenticationRequest(String appId, String[] aaids) throws Exception {
        this(appId, null, aaids);
    }

    public OfflineAuthenticationRequest(String appId, String aaid) throws Exception {
        this(appId, null, new String[] {aaid});
    }

    public OfflineAuthenticationRequest(String appId, String username, String[] aaids) throws Exception {
        // Only the first element is checked, so {null, "X"} still selects the open policy.
        boolean isOpenPolicy = aaids == null || aaids.length == 0 || aaids[0] == null;

        AuthenticationRequest[] requests = new AuthenticationRequest[1];
        requests[0] = new AuthenticationRequest();
        requests[0].header = getOperationHeader(false, appId);

        if (isOpenPolicy) {
            requests[0].policy = getOpenPolicy(appId, username);
        } else {
            requests[0].policy = getPolicy(aaids);
        }

        // An empty username skips narrowing here. getOpenPolicy, however, has already queried the
        // database for it, because it only tests for null.
        if (username != null && username.length() > 0) {
            setKeyIdsForUser(requests[0], username);
        }

        setRequest(requests);
    }

    /**
     * Uses only the first criterion and first AAID of each accepted set, and keeps only the first
     * key record found. Example: AAIDs A and B for user u give keyIDs [kA] and [kB]. If B has no
     * key, a TlvException aborts the constructor.
     */
    private void setKeyIdsForUser(AuthenticationRequest request, String username) throws Exception {
        for (MatchCriteria[] criteria : request.policy.accepted) {
            String appID;
            if (request.header.appID == null || request.header.appID.length() == 0) {
                appID = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
            } else {
                appID = request.header.appID;
            }
            KeyRecord[] keyRecords = SdkInstance.getInstance().getDatabase().getKeys(criteria[0].aaid[0], appID, username);
            if (keyRecords == null || keyRecords.length == 0) {
                throw new TlvException("No registration found for AAID: " + criteria[0].aaid[0] + ", appID: " + request.header.appID + " and username: " + username);
            }
            criteria[0].keyIDs = new String[1];
            criteria[0].keyIDs[0] = keyRecords[0].getKeyId();
        }
    }
}
