/*
 * Picks which stored keys an authentication may use and keeps one shared list of user accounts
 * consistent across the chosen authenticators. recordResults must run first. It loads keys from
 * the SDK database for each AAID of the ADoS or Embedded groups, keeps one key per username and
 * derives the accounts present under every loaded AAID, then marks the manager initialised.
 * getCandidateKeys and registerAuthenticators throw until that happens. Afterwards
 * getCandidateKeys narrows the cached keys by policy key IDs or by the shared accounts, while
 * registerAuthenticators and filterByAccount replace that account list.
 */
package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AuthenticationAccountManager implements CandidateKeyProvider {
    /**
     * One group per AAID loaded by recordResults, each holding at most one key per username;
     * cleared at the start of every recordResults.
     */
    private List<KeyGroup> keyGroups = new ArrayList<>();
    /**
     * Shared account filter; stays null until recordResults finds a key group or filterByAccount
     * or registerAuthenticators assigns it, and when set it limits both candidate keys and which
     * responses are accepted.
     */
    private List<AccountInfo> accounts;
    private boolean initialised = false;

    /**
     * Resolves the single username behind all responses by looking each aaid/keyID pair up in the
     * database; responses mapping to two different usernames throw UNEXPECTED_ERROR, and null is
     * returned when the common username is empty.
     */
    private AccountInfo accountFromResponses(Map<String, AuthenticatorResponse> keyMap) {
        List<DeregisterAuthenticator> keysToRemove=new ArrayList<>();
        for (Map.Entry<String, AuthenticatorResponse> entry : keyMap.entrySet()) {
            DeregisterAuthenticator uafAuthenticator = new DeregisterAuthenticator();
            uafAuthenticator.aaid = entry.getKey();

            Map<Integer, ?> map = entry.getValue().getEntries();
            // The raw key ID comes from the TAG_KEYID entry and is encoded so it matches the
            // stored keyID format used by getKey.
            byte[] keyId = ((TlvValue) map.get(Integer.valueOf(TlvTag.TAG_KEYID.value))).value;
            uafAuthenticator.keyID = UafMessageUtils.uafEncodeKeyId(keyId);
            keysToRemove.add(uafAuthenticator);
        }

        String previousUsername=null;
        for (DeregisterAuthenticator authenticator : keysToRemove) {
            KeyRecord record = SdkInstance.getInstance().getDatabase().getKey(authenticator.aaid, authenticator.keyID);
            // A missing record counts as the username "", so one found key plus one missing key
            // counts as two accounts and throws.
            String username=record!=null?record.getUsername():"";
            if(previousUsername==null)
            {
                previousUsername=username;
            }
            else if(!previousUsername.equals(username))
            {
                SdkLog.error("More than one account used for authentication.");
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
        }

        // Example: two responses both resolving to alice give an account for alice; two unknown
        // keys both give "" and so null.
        if(previousUsername.equals(""))
        {
            return null;
        }

        AccountInfo account=new AccountInfo();
        account.setUserName(previousUsername);

        return account;
    }

    /**
     * Starts from the keys cached by recordResults for the request's AAID, not a fresh database
     * read; appId is only used in the log message. When the policy names key IDs for this AAID
     * they alone decide the result, otherwise the shared accounts filter it, and an empty final
     * list throws AUTHENTICATOR_ACCESS_DENIED.
     */
    @Override
    public List<KeyRecord> getCandidateKeys(AuthenticatorRequest authenticatorRequest, Policy authenticationPolicy, String appId) {
        checkInitialised();

        List<KeyRecord> keysForAaid = keysForAaid(authenticatorRequest.getAuthenticator().getAaid());

        // Despite the method name, this returns the key IDs that the policy lists for this AAID,
        // or null when it lists none.
        String[] keyIds = getAaidsFor(authenticatorRequest.getAuthenticator().getAaid(), authenticationPolicy);

        if (keyIds != null)
            keysForAaid = filterByPolicyKeyIds(keysForAaid, keyIds);
        else {
            // Only apply the account filter if the key ids are not specified
            if (accounts != null) {
                keysForAaid = filterByAccounts(keysForAaid, accounts);
            }
        }

        List<KeyRecord> keyRecords=uniqueByUserName(keysForAaid);

        if (keyRecords.size() == 0) {
            SdkLog.warn("No keys exist which are registered for AAID: " + authenticatorRequest.getAuthenticator().getAaid() + " and App ID:" + appId + " and are accepted by the authentication policy.");
            throw new UafProcessingException(Error.AUTHENTICATOR_ACCESS_DENIED);
        }

        return keyRecords;
    }

    /**
     * Returns the list of the first group whose first key has this AAID, the group's own list and
     * not a copy, or an empty list when no group matches.
     */
    private List<KeyRecord> keysForAaid(String aaid) {
        List<KeyRecord> keys = new ArrayList<>();
        for (KeyGroup keyInfoGroup : keyGroups) {
            List<KeyRecord> keyRecords = keyInfoGroup.getKeys();
            if (keyRecords.get(0).getAaid().equals(aaid)) {
                keys = keyRecords;
                break;
            }
        }
        return keys;
    }

    /**
     * Keeps the first record met for each username; the result follows HashMap iteration order,
     * not input order. Example: [alice#1, bob, alice#2] yields alice#1 and bob. An empty input is
     * returned as the same instance.
     */
    private List<KeyRecord> uniqueByUserName(List<KeyRecord> keyRecords) {
        String username;

        // Check if we have a zero-sized list and return it if so
        if(keyRecords.size()==0)
            return keyRecords;

        // map key = username, value=keyinfo
        Map<String, KeyRecord> map = new HashMap<>();
        for (KeyRecord keyRecord : keyRecords) {
            username=keyRecord.getUsername();

            if (!map.containsKey(username)) {
                map.put(username, keyRecord);
            }
        }
        keyRecords = new ArrayList<>(map.values());
        return keyRecords;
    }

    private List<KeyRecord> keysForAaidAndApp(String aaid, String appId) {
        // Get all the keys for an authenticator and app ID
        KeyRecord[] keyRecord = SdkInstance.getInstance().getDatabase().getKeys(aaid, appId);
        // Arrays.asList gives a fixed-size view, which callers here only read or replace.
        return Arrays.asList(keyRecord);
    }

    /**
     * Compares stored key IDs with the policy strings as they are, without the encoding that
     * filterByAuthenticatorKeys applies. A record is added once per matching entry, so a key ID
     * repeated in the policy repeats the record until uniqueByUserName collapses it.
     */
    private List<KeyRecord> filterByPolicyKeyIds(List<KeyRecord> keysForAaid, String[] allKeyIds) {
        if(keysForAaid.size()==0)
            return keysForAaid;

        if(allKeyIds==null)
            return keysForAaid;

        List<KeyRecord> keysForKeyIds = new ArrayList<>();
        for (KeyRecord keyRecord: keysForAaid) {
            for (String keyId : allKeyIds) {
                if (keyRecord.getKeyId().equals(keyId)) {
                    keysForKeyIds.add(keyRecord);
                }
            }
        }
        return keysForKeyIds;
    }

    /**
     * Besides filtering, this replaces the shared accounts with just this one, which changes later
     * getCandidateKeys and registerAuthenticators calls.
     */
    @Override
    public List<KeyRecord> filterByAccount(List<KeyRecord> keyInfoList, AccountInfo account) {
        accounts = new ArrayList<>(1);
        accounts.add(account);
        return filterByAccounts(keyInfoList, accounts);
    }

    private List<KeyRecord> filterByAccounts(List<KeyRecord> keyRecords, List<AccountInfo> accounts) {

        List<KeyRecord> keysForAaidAndAccounts = new ArrayList<>();
        for (KeyRecord keyRecord : keyRecords) {
            String userName= keyRecord.getUsername();

            for (AccountInfo account : accounts) {

                // The break stops a record from being added twice when several accounts carry the
                // same username.
                if (userName.equals(account.getUserName())) {
                    keysForAaidAndAccounts.add(keyRecord);
                    break;
                }
            }
        }
        return keysForAaidAndAccounts;
    }

    /**
     * Each given key is encoded with uafEncodeKeyId before comparison; unlike getCandidateKeys
     * this does not require initialisation.
     */
    @Override
    public List<KeyRecord> filterByAuthenticatorKeys(List<KeyRecord> keyInfos, String[] authenticatorKeys) {

        List<KeyRecord> filteredKeyRecords = new ArrayList<>(authenticatorKeys.length);

        for (KeyRecord keyRecord : keyInfos) {
            for (String authenticatorKey : authenticatorKeys) {

                if (keyRecord.getKeyId().equals(UafMessageUtils.uafEncodeKeyId(authenticatorKey))) {
                    filteredKeyRecords.add(keyRecord);
                }

            }
        }

        return filteredKeyRecords;
    }

    private void checkInitialised() {

        if (!initialised) {
            throw new RuntimeException("Authenticaton account manager not initialised.");
        }
    }

    /**
     * Only the username is carried over to the new account.
     */
    private void addAccount(KeyRecord userKeyInfo, List<AccountInfo> accountInfos) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserName(userKeyInfo.getUsername());
        accountInfos.add(accountInfo);
    }

    /**
     * Only ADoS and Embedded sources contribute key groups; others are ignored.
     */
    @Override
    public void recordResults(List<AuthenticatorGroup> recommendedAuthenticators, String appId) {
        // Clearing the flag first means a throw below leaves the manager uninitialised.
        initialised = false;
        keyGroups.clear();

        List<AccountInfo> accountInfos = new ArrayList<>();

        for (AuthenticatorGroup authenticatorGroup : recommendedAuthenticators) {
            if (authenticatorGroup.getManager().getSourceType() == AuthenticatorSource.SourceType.ADoS
                    || authenticatorGroup.getManager().getSourceType() == AuthenticatorSource.SourceType.Embedded) {
                String[] aaids = authenticatorGroup.getAaidList();
                for (String aaid : aaids) {
                    List<KeyRecord> allKeyInfos = keysForAaidAndApp(aaid, appId);
                    allKeyInfos = uniqueByUserName(allKeyInfos);

                    keyGroups.add(new KeyGroup(allKeyInfos));
                }
            }
        }

        // Check if we have any keygroups
        if (keyGroups.size() > 0) {
            // Sort request by list size and use shortest request for checking
            Collections.sort(keyGroups);

            // Candidates come from the smallest group, since an account must appear in every
            // group. Example: groups {alice} and {alice, bob} give alice alone; {bob} and {alice}
            // give none and throw NO_SUITABLE_AUTHENTICATOR.
            List<KeyRecord> keyRecords = keyGroups.get(0).getKeys();

            for (KeyRecord userKeyInfoToCheck : keyRecords) {
                boolean dependencyMet;

                if (keyGroups.size() == 1) {
                    dependencyMet = true;
                } else {
                    dependencyMet = false;

                    for (int i = 1; i < keyGroups.size(); i++) {
                        // Reassigning keyRecords does not disturb the outer loop, which already
                        // holds its iterator over the first group.
                        keyRecords = keyGroups.get(i).getKeys();
                        dependencyMet = false;

                        for (KeyRecord userKeyInfo : keyRecords) {
                            if (userKeyInfoToCheck.getUsername().equals(userKeyInfo.getUsername())) {
                                dependencyMet = true;
                                break;
                            }
                        }
                        if (!dependencyMet) {
                            break;
                        }
                    }
                }
                if (dependencyMet) {
                    addAccount(userKeyInfoToCheck, accountInfos);
                }
            }

            // Need to check if there is at least one account from the above
            if (accountInfos.size() == 0) {
                SdkLog.error("The user is not registered with a particular account with all the authenticators chosen for an authentication.");
                throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
            }

            // With no key groups at all, accounts keeps its previous value and the manager is
            // still marked initialised.
            accounts = accountInfos;
        }
        initialised = true;
    }

    /**
     * A response set resolving to no known user is accepted without change. Otherwise its user
     * must be among the shared accounts, or INVALID_USER_ACCOUNT_CHOSEN is thrown. The list then
     * shrinks to that user alone, so later registrations must resolve to the same user.
     */
    @Override
    public void registerAuthenticators(Map<String, AuthenticatorResponse> keyMap) {
        checkInitialised();

        AccountInfo newAccount=accountFromResponses(keyMap);

        if(newAccount==null) {
            return;
        }

        if (accounts!=null) {
            boolean check=false;
            Iterator<AccountInfo> iterator=accounts.iterator();

            while(iterator.hasNext())
            {
                AccountInfo account=iterator.next();

                if(newAccount.getUserName().equals(account.getUserName()))
                {
                    check=true;
                    break;
                }

            }

            if(!check)
            {
                SdkLog.error("Account used for authentication is not compatible with other authenticators.");
                throw new UafProcessingException(Error.INVALID_USER_ACCOUNT_CHOSEN);
            }
        }

        accounts=new ArrayList<>(1);
        accounts.add(newAccount);
    }

    @Override
    public AccountInfo[] toAccountInfos(List<KeyRecord> keyInfos) {
        // One account per record in input order; records sharing a username give repeated
        // accounts.
        AccountInfo[] accountInfos = new AccountInfo[keyInfos.size()];
        int i = 0;

        for (KeyRecord keyInfo : keyInfos) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setUserName(keyInfo.getUsername());
            accountInfos[i++] = accountInfo;
        }

        return accountInfos;
    }

    /**
     * Gathers keyIDs from every accepted match criteria whose aaid list contains the given AAID,
     * so IDs named by several criteria repeat. Null instead of an empty array is what makes
     * getCandidateKeys fall back to account filtering.
     */
    @Override
    public String[] getAaidsFor(String aaid, Policy authenticationPolicy) {

        List<String> keyIds = new ArrayList<>();

        for (MatchCriteria[] accepted : authenticationPolicy.accepted) {
            for (MatchCriteria matchCriteria : accepted) {

                if (matchCriteria.aaid != null) {
                    for (String tempAaid : matchCriteria.aaid) {
                        if (tempAaid.equals(aaid)) {
                            if (matchCriteria.keyIDs != null) {
                                for (String keyId : matchCriteria.keyIDs) {
                                    keyIds.add(keyId);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (keyIds.size() == 0)
            return null;

        return keyIds.toArray(new String[keyIds.size()]);
    }

    /**
     * Groups compare by key count, so sorting puts the group with the fewest keys first.
     */
    private class KeyGroup implements Comparable<KeyGroup> {
        private final List<KeyRecord> keys;

        @Override
        public int compareTo(@NonNull KeyGroup other) {
            Integer thisSize = Integer.valueOf(keys.size());
            return thisSize.compareTo(other.getKeys().size());
        }

        public List<KeyRecord> getKeys() {
            return keys;
        }

        public KeyGroup(List<KeyRecord> keys) {
            this.keys = keys;
        }
    }
}
