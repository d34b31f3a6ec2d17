/*
 * Base for building offline UAF requests that are serialised to JSON through toString. A subclass
 * either parses an existing request string with the two-argument constructor, or builds headers
 * and policies with the protected helpers and stores them via setRequest. Extensions are kept in a
 * separate list and written into the first request's header only when toString runs. They must
 * therefore be added before serialising.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OfflineRequest<T extends UafRequestWithPolicy> {

    /**
     * Holds exactly one element after parsing. setRequest callers decide the length, but toString
     * writes extensions to index 0 only.
     */
    private T[] requests;
    private Gson gson;
    private List<Extension> extensions;

    public OfflineRequest() {}

    /**
     * Validation must yield exactly one message, or PROTOCOL_ERROR is thrown. The array cast is
     * unchecked, so a mismatch between T and the parsed type shows up only when elements are used
     * as T. Gson skips null fields by default, so clearing the challenge leaves it out of the
     * serialised output.
     */
    public OfflineRequest(String request, boolean isRegReq) {
        Operation op = isRegReq ? Operation.Reg : Operation.Auth;
        UafProtocolMessageBase[] messageArray = UafMessageUtils.validateUafMessage(request, UafMessageUtils.OpDirection.Request, op, true);
        if (messageArray.length != 1) {
            SdkLog.error("Invalid number of UAF messages in the request.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        requests = (T[]) messageArray;
        requests[0].challenge = null;
    }

    private Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public OfflineRequest addExtension(String id, String data) {
        return addExtension(id, data, false);
    }

    /**
     * Both id and data are required. Duplicate ids are not rejected and are emitted in insertion
     * order; the method returns this for chaining.
     */
    public OfflineRequest addExtension(String id, String data, boolean fail_if_unknown) {
        if (id == null) {
            throw new IllegalArgumentException("id is null.");
        }
        if (data == null) {
            throw new IllegalArgumentException("data is null.");
        }
        if (extensions == null) {
            extensions = new ArrayList<Extension>();
        }
        Extension ext = new Extension();
        ext.id = id;
        ext.data = data;
        ext.fail_if_unknown = fail_if_unknown;
        extensions.add(ext);
        return this;
    }

    /**
     * With no username, a single criterion accepts the UAFV1TLV scheme, algorithms 1 to 9 and a
     * user-verification mask with its ten low bits set. With a username, the user's stored keys
     * are grouped by AAID. The facet ID replaces an empty appId, and finding no records throws
     * TlvException.
     */
    protected Policy getOpenPolicy(String appId, String username) throws Exception {
        Policy policy = new Policy();
        if (username == null) {
            policy.accepted = new MatchCriteria[1][];
            policy.accepted[0] = new MatchCriteria[1];
            policy.accepted[0][0] = new MatchCriteria();
            policy.accepted[0][0].assertionSchemes = new String[] {"UAFV1TLV"};
            policy.accepted[0][0].authenticationAlgorithms = new Integer[] {1, 2, 3, 4, 5, 6, 7, 8, 9};
            policy.accepted[0][0].userVerification = 0x000003FFL;
        } else {
            String facet;
            if (appId == null || appId.length() == 0) {
                facet = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
            } else {
                facet = appId;
            }
            KeyRecord[] records = SdkInstance.getInstance().getDatabase().findByUser(facet, username);
            if (records == null || records.length == 0) {
                throw new TlvException("No registrations found for user: " + username);
            }

            // Example: records (A,k1), (B,k2), (A,k3) give two accepted sets, A with [k1, k3] and
            // B with [k2]. Set order follows HashMap iteration, not record order.
            Map<String, List<String>> aaids = new HashMap<String, List<String>>();
            for (KeyRecord record : records) {
                addToAaidMap(record, aaids);
            }

            policy.accepted = new MatchCriteria[aaids.size()][];
            int i = 0;
            for (Map.Entry<String, List<String>> entry : aaids.entrySet()) {
                policy.accepted[i] = new MatchCriteria[1];
                policy.accepted[i][0] = new MatchCriteria();
                policy.accepted[i][0].aaid = new String[] {entry.getKey()};
                policy.accepted[i][0].keyIDs = entry.getValue().toArray(new String[entry.getValue().size()]);
                i++;
            }
        }
        return policy;
    }

    protected void setRequest(T[] requests) {
        this.requests = requests;
    }

    private void addToAaidMap(KeyRecord record, Map<String, List<String>> aaids) {
        List<String> keys = aaids.get(record.getAaid());
        if (keys == null) {
            keys = new ArrayList<String>();
            aaids.put(record.getAaid(), keys);
        }
        keys.add(record.getKeyId());
    }

    /**
     * The protocol version is fixed at 1.0. appId is stored as given, so a null or empty value
     * stays that way, and setKeyIdsForUser then falls back to the facet ID.
     */
    protected OperationHeader getOperationHeader(boolean isRegReq, String appId) {
        OperationHeader header = new OperationHeader();
        header.op = isRegReq ? Operation.Reg : Operation.Auth;
        header.upv = new Version(1, 0);
        header.appID = appId;
        return header;
    }

    /**
     * Creates one accepted set per AAID, with no key IDs. aaids must be non-null, and repeated
     * AAIDs produce repeated sets.
     */
    protected Policy getPolicy(String[] aaids) {
        Policy policy = new Policy();
        policy.accepted = new MatchCriteria[aaids.length][];
        int i = 0;
        for (String aaid : aaids) {
            policy.accepted[i] = new MatchCriteria[1];
            policy.accepted[i][0] = new MatchCriteria();
            policy.accepted[i][0].aaid = new String[1];
            policy.accepted[i][0].aaid[0] = aaid;
            i++;
        }
        return policy;
    }

    @Override
    public String toString() {
        // On every call this overwrites any exts already in the first header, including parsed
        // ones. With no added extensions, the header is left unchanged.
        if (extensions != null) {
            requests[0].header.exts = extensions.toArray(new Extension[extensions.size()]);
        }
        return getGson().toJson(requests);
    }
}
