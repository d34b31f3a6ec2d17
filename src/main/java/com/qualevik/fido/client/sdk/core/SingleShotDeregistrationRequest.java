package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one UAF deregistration message naming every stored key that matches an AAID and an app or
 * facet ID. toString serializes it as a JSON array holding that single request.
 */
public class SingleShotDeregistrationRequest {

    private DeregistrationRequest[] requests;
    private Gson gson;
    private List<Extension> extensions;

    /**
     * Constructs a deregistration request for all accounts registered by
     * authenticators of type identified by the AAID which are also
     * attributable to the application identified by the AppID.
     *
     * @param appID the application ID the request is for
     * @param aaid the AAID identifying the type of authenticator
     * @throws Exception any error
     */
    public SingleShotDeregistrationRequest(String appID, String aaid)
            throws Exception {

        if (aaid == null) {
            throw new IllegalArgumentException("aaid is null.");
        }

        // Fall back to the facet ID when no appID is given
        String facetID;

        // A null or empty appID switches the key lookup to this app's facet ID, but the header
        // below still carries appID exactly as it was passed.
        if (appID == null || appID.length() == 0) {
            facetID = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
        } else {
            facetID = appID;
        }

        DeregistrationRequest req = new DeregistrationRequest();
        req.header = createHeader(appID);
        // Throws TlvException when nothing matches, so a constructed instance always lists at
        // least one authenticator.
        req.authenticators = getAuthenticatorsForAllAccounts(facetID, aaid);

        // There is always exactly one request, and toString puts extensions on index 0.
        requests = new DeregistrationRequest[1];
        requests[0] = req;
    }

    private OperationHeader createHeader(String appID) {
        OperationHeader header = new OperationHeader();
        header.op = Operation.Dereg;
        header.upv = new Version(1, 0);
        header.appID = appID;

        return header;
    }

    public SingleShotDeregistrationRequest addExtension(String id, String data) {
        return addExtension(id, data, false);
    }

    /**
     * Constructs a deregistration request for a single account registered by
     * authenticators of type identified by the AAID which are also
     * attributable to the application identified by the AppID.
     *
     * @param appID the application ID the request is for
     * @param username the user's account name for the registration
     * @param aaid the AAID identifying the type of authenticator
     * @throws Exception any error
     */
    public SingleShotDeregistrationRequest(String appID, String username, String aaid)
            throws Exception {

        // aaid is checked before username, so when both are null the message names aaid.
        if (aaid == null) {
            throw new IllegalArgumentException("aaid is null.");
        }

        if (username == null) {
            throw new IllegalArgumentException("username is null.");
        }

        // Fall back to the facet ID when no appID is given
        String facetID;

        if (appID == null || appID.length() == 0) {
            facetID = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
        } else {
            facetID = appID;
        }

        DeregistrationRequest req = new DeregistrationRequest();
        req.header = createHeader(appID);
        req.authenticators = getAuthenticatorsForSingleAccount(facetID, username, aaid);

        requests = new DeregistrationRequest[1];
        requests[0] = req;
    }

    /**
     * Built on the first serialization and reused by later toString calls.
     */
    private Gson getGson() {

        if (gson == null) {
            gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }

    /**
     * Both id and data must be non-null. Each call appends, so repeating an id produces duplicate
     * entries. Returns this for chaining.
     */
    public SingleShotDeregistrationRequest addExtension(String id, String data, boolean fail_if_unknown) {

        if (id == null) {
            throw new IllegalArgumentException("id is null.");
        }

        if (data == null) {
            throw new IllegalArgumentException("data is null.");
        }

        if (extensions == null) {
            extensions = new ArrayList<Extension>();
        }

        final Extension ext = new Extension();
        ext.id = id;
        ext.data = data;
        ext.fail_if_unknown = fail_if_unknown;
        extensions.add(ext);

        return this;
    }

    private DeregisterAuthenticator[] getAuthenticatorsForAllAccounts(String appID, String aaid)
            throws TlvException {

        DeregisterAuthenticator[] authenticators;

        KeyRecord[] records = SdkInstance.getInstance().getDatabase().getKeys(aaid, appID);

        // A null result and an empty array both count as no registrations.
        if (records == null || records.length == 0) {
            throw new TlvException("No registrations found for AAID: " +
                    aaid + " and appID: " + appID);
        } else {
            authenticators = toAuthenticators(records);
        }
        return authenticators;
    }

    private DeregisterAuthenticator[] getAuthenticatorsForSingleAccount(String appID, String username, String aaid)
            throws TlvException {

        DeregisterAuthenticator[] authenticators;

        // Also matches on username, so keys of other accounts under the same AAID and app are left
        // out of the request.
        KeyRecord[] records = SdkInstance.getInstance().getDatabase().getKeys(aaid, appID, username);

        if (records == null || records.length == 0) {
            throw new TlvException("No registrations found for AAID: " +
                    aaid + ", appID: " + appID + " and username: " + username);
        } else {
            authenticators = toAuthenticators(records);
        }
        return authenticators;
    }

    /**
     * Produces one entry per record, in record order, carrying only the AAID and key ID.
     */
    private DeregisterAuthenticator[] toAuthenticators(KeyRecord[] records) {

        List<DeregisterAuthenticator> authenticatorList = new ArrayList<DeregisterAuthenticator>();

        for (KeyRecord record : records) {

            DeregisterAuthenticator authenticator = new DeregisterAuthenticator();
            authenticator.aaid = record.getAaid();
            authenticator.keyID = record.getKeyId();
            authenticatorList.add(authenticator);
        }

        DeregisterAuthenticator[] authenticators = authenticatorList.toArray(
                new DeregisterAuthenticator[authenticatorList.size()]);

        return authenticators;
    }


    /**
     * Constructs a deregistration request for all accounts registered by
     * authenticators of type identified by the AAID which are also
     * attributable to the application identified by the AppID.
     *
     * @param appID the application ID the request is for
     * @param aaid the AAID identifying the type of authenticator
     */
    public static SingleShotDeregistrationRequest createWithAuthenticatorForAllAccounts(String appID, String aaid) throws Exception{
        // Fails with the same exceptions as the constructor, including when no registration
        // matches.
        SingleShotDeregistrationRequest deregRequest = new SingleShotDeregistrationRequest(appID, aaid);
        return deregRequest;
    }

    /**
     * Constructs a deregistration request for a single account registered by
     * authenticators of type identified by the AAID which are also
     * attributable to the application identified by the AppID.
     *
     * @param appID the application ID the request is for
     * @param username the user's account name for the registration
     * @param aaid the AAID identifying the type of authenticator
     */
    public static SingleShotDeregistrationRequest createWithAuthenticatorForSingleAccount(String appID, String username, String aaid) throws Exception {
        SingleShotDeregistrationRequest deregRequest = new SingleShotDeregistrationRequest(appID, username, aaid);
        return deregRequest;
    }

    @Override
    public String toString() {

        // Extensions are copied into the header on every call, so ones added after an earlier
        // toString appear in later output. With none added, the header's exts is left untouched.
        if (extensions != null) {
            Extension[] exts = extensions.toArray(new Extension[extensions.size()]);
            requests[0].header.exts = exts;
        }
        return getGson().toJson(requests);
    }
}
