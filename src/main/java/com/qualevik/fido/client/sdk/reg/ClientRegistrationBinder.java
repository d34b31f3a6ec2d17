package com.qualevik.fido.client.sdk.reg;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorBindingStore;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Attaches the client registration assertions and key IDs to each registration entry.
 */
public class ClientRegistrationBinder implements AuthenticatorBinder<AuthenticatorRecord> {

	private AuthenticatorBindingStore binder;
	
	private RegistrationResponse response;
	
	ClientRegistrationBinder(@NonNull RegistrationResponse response) {
		this.binder = new MidPreferenceStore();
		this.response = response;
	}

	/**
	 * Initialises the extensions from the response header first. The assertions are then indexed
	 * by AAID, and each entry is matched to its assertion by that AAID.
	 */
	@Override
	public void bind(Collection<RegistrationEntry<AuthenticatorRecord>> authPrivateData) throws Exception {
		
		// Register any discovered extensions
		Extensions.initialise(response.header.exts);

		// Parse the TLV fields within the assertions given to check which assertion belongs
		// to which authenticator by matching AAIDs
		TlvParser parser = new TlvParser();
		// Maps aaid to an AssertionEntry
		Map<String, AssertionEntry> assertionMap = new HashMap<>();
		
		// Used only to number the assertions in the log.
		int index = 0;
		for (AuthenticatorRegistrationAssertion assertion: response.assertions) {
			
			SdkLog.info("Parse registration assertion index (" + index++ + "): " + assertion.assertion);
			TlvSet tlvSet = parser.parse(
					new TlvInputStream(UafMessageUtils.decodeBase64URL(assertion.assertion)), true);
			
			// The AAID bytes are turned into a String so they can be matched against the
			// authenticator's AAID. If two assertions share an AAID, the later one replaces the
			// earlier.
			assertionMap.put(new String(
					tlvSet.getEntries().get(TlvTag.TAG_AAID.value).value), 
					new AssertionEntry(assertion, tlvSet.getEntries()));
		}

		// Now iterate through the list of authenticators that performed the registration and attach
		// the appropriate assertion data to each one
		for (RegistrationEntry<AuthenticatorRecord> privateData: authPrivateData) {

			// An entry whose AAID has no assertion gets a null here, and the next line throws.
			AssertionEntry assertionEntry = assertionMap.get(
					privateData.handle.getRecord().getAuthenticator().getAaid());
			
			privateData.assertion = assertionEntry.getAssertion();

			privateData.keyId = assertionEntry
					.getTlvFields().get(TlvTag.TAG_KEYID.value).value;
			
			// Bind this authenticator to the manager that created it
			SdkLog.info("Bind client authenticator on reg: " + privateData.handle.getRecord().getAuthenticator().getAaid() +
					" to manager: " + privateData.handle.getManager());

			binder.putMid(privateData.handle.getRecord().getAuthenticator().getAaid(), privateData.handle.getManager().getId());
		}
	}
	
	/**
	 * Keeps each assertion with its parsed TLV fields, so the key ID can be read without parsing
	 * again.
	 */
	private class AssertionEntry {
		
		private AuthenticatorRegistrationAssertion assertion;
		
		private Map<Integer, TlvValue> tlvFields;
		
		AssertionEntry(AuthenticatorRegistrationAssertion assertion, Map<Integer, TlvValue> tlvFields) {
			this.assertion = assertion;
			this.tlvFields = tlvFields;
		}
		
		public AuthenticatorRegistrationAssertion getAssertion() {
			return assertion;
		}
		
		public Map<Integer, TlvValue> getTlvFields() {
			return tlvFields;
		}
	}
}
