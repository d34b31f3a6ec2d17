/*
 * Declares how AAIDs and candidate signing keys are found for a user name and policy. It also
 * covers narrowing a key list by a chosen account or by key IDs an authenticator reports, turning
 * keys into account entries, and recording authentication and registration results.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Policy;

import java.util.List;
import java.util.Map;

public interface CandidateKeyProvider {

    String[] getAaidsFor(String userName, Policy policy);

    List<KeyRecord> getCandidateKeys(AuthenticatorRequest candidate,
                                     Policy policy,
                                     String userName);
    List<KeyRecord> filterByAccount(List<KeyRecord> keyRecords,
                                    AccountInfo someAccount);

    List<KeyRecord> filterByAuthenticatorKeys(List<KeyRecord> keyRecords,
                                              String[] takenKeyIds);

    void recordResults(List<AuthenticatorGroup> result,
                       String userName);

    void registerAuthenticators(Map<String, AuthenticatorResponse> result);

    AccountInfo[] toAccountInfos(List<KeyRecord> keyRecords);
}
