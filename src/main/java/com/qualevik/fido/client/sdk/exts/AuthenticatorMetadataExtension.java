package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticatorExt;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.reg.RegistrationEntry;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A SDK extension.
 * <p>
 * Used to return information about the registered authenticators involved in an operation.
 * <h2>Configuration parameters</h2>
 * The extension uses the following configuration parameter:
 * <ul>
 * <li>com.qualevik.sdk.authenticatorMetadata</li>
 * </ul>
 * The parameter needs to be set to "true" to enable the extension. Any other value will disable the extension.
 * <p>
 * <h2>Response</h2>
 * The returned bundle contains an additional parameter named 'com.qualevik.sdk.response.authenticatorMetadata'. The value of this
 * parameter is a json array, one entry for each registration of an authenticator that is accessed via an intent interface.
 */
public class AuthenticatorMetadataExtension implements ExtensionHandler {

	private AppConfig config = Extensions.getHandler();

	/**
	 * Returns null unless the state is an AuthSession with a non-null managers list and the
	 * metadata flag is enabled.
	 */
	@Override
	public Bundle handle(AuthOperationState state) {
		Bundle bundle = null;
        if (state != null) {
            if (state instanceof AuthSession) {
                AuthSession authSession = (AuthSession)state;

                if (authSession.managers != null) {
                    // Boolean.parseBoolean accepts only "true", ignoring case, so a missing key
                    // (default "false") or any other value disables the extension.
                    if (Boolean.parseBoolean(config.getString("com.qualevik.sdk.authenticatorMetadata", "false"))) {
                        bundle = new Bundle();
                        bundle.putString("com.qualevik.sdk.response.authenticatorMetadata",
                                buildAuthenticatorMetadataJson(authSession));
                    }
                }

            }
        }
		return bundle;
	}

	private String buildAuthenticatorMetadataJson(AuthSession authSession) {

		List<AuthenticatorExt> metadataList = new ArrayList<AuthenticatorExt>();

        // The managers and operations lists are read with the same index, so operations must hold
        // an entry for every index in managers.
        for (int i = 0; i < authSession.managers.size(); i++) {
            AuthenticatorSource.SourceType sourceType = authSession.managers.get(i).getManager().getSourceType();
            // Only intent-interface sources contribute entries, so the result can be an empty JSON
            // array "[]".
            if (sourceType == AuthenticatorSource.SourceType.ClientWithIntentInterface ||
                    sourceType == AuthenticatorSource.SourceType.AsmWithIntentInterface) {
                List<RegistrationEntry> regEntries = authSession.operations.get(i).getItems();
                for (int k = 0; k < regEntries.size(); k++) {
                    RegistrationEntry regEntry = regEntries.get(k);
                    AuthenticatorRegistrationAssertion assertion = regEntry.assertion;
                    AuthenticatorExt authenticatorExt = new AuthenticatorExt(assertion);
                    authenticatorExt.setPublicKeyAlgAndEncoding(getAssertionVersion(regEntry.assertion));
                    metadataList.add(authenticatorExt);
                }
            }
        }

        AuthenticatorExt[] metadata = metadataList.toArray(new AuthenticatorExt[metadataList.size()]);

		return new Gson().toJson(metadata);
	}

	/**
	 * Reads the little-endian 16 bit value at offset 5 of the assertion info TLV of a registration assertion.
	 * @param assertion the registration assertion
	 * @return the value read from the assertion info
	 */
	private short getAssertionVersion(AuthenticatorRegistrationAssertion assertion) {
		// The assertion is base64url text. Any parse failure is rethrown unchecked and aborts
		// building the whole metadata array.
		TlvInputStream inputStream = new TlvInputStream(Base64.decode(assertion.assertion, Base64.URL_SAFE));
		TlvParser parser = new TlvParser();
		TlvSet set;
		
		try {
			set = parser.parse(inputStream, true);
		} catch (Exception e) {
			SdkLog.error("Invalid registration assertion.");
			throw new RuntimeException("Invalid registration assertion.", e);
		}
		
		// The assertion info TLV must be present, and its data at least 7 bytes long, or this line
		// or the next throws.
		TlvValue entry = set.getEntries().get(TlvTag.TAG_ASSERTION_INFO.value);
		byte[] assertionVersion = entry.value;
		// Bytes 5 and 6 form a little-endian value. For example, data[5]=0x01 and data[6]=0x02
		// give 1 + 2*256 = 513.
		return (short) ((assertionVersion[5] & 0xFF) + ((assertionVersion[6] & 0xFF) * 256));
	}

}
