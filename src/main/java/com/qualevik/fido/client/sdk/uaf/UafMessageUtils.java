package com.qualevik.fido.client.sdk.uaf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.ChannelBinding;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.FinalChallengeParams;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.util.UrlSafeBase64Codec;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Static helpers for parsing and checking UAF protocol messages, the base64url forms used in them,
 * and this application's facet ID. Failures are reported as UafProcessingException carrying an
 * Error code.
 */
public class UafMessageUtils {

	public enum OpDirection {
		Request,
		Response;
	}

	/**
	 * Loops through a UAF JSON message and validates its structure.
	 *
	 * @param opDirection The direction in which the UAF message needs to travel.
	 * @return An array containing objects deserialized from the message.
	 */
	public static UafProtocolMessageBase[] validateUafMessage(String uafMessage, OpDirection opDirection, Operation operation) throws UafProcessingException {
		return validateUafMessage(uafMessage, opDirection, operation, false);
	}

	/**
	 * Loops through a UAF JSON message and validates its structure.
	 *
	 * @param opDirection The direction in which the UAF message needs to travel.
	 * @return An array containing objects deserialized from the message.
	 */
	public static UafProtocolMessageBase[] validateUafMessage(String uafMessage, OpDirection opDirection, Operation operation, boolean overwriteChallenge) throws UafProcessingException {

		SdkLog.debug("Perform generic UAF message parsing on message: " + uafMessage);

		Gson gson = new Gson();

		// This is checked before parsing because Gson yields null rather than an array for empty
		// input.
		if (uafMessage == null || uafMessage.length() == 0) {
			SdkLog.error("uafMessage is null or empty");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		// First check the structure is valid. Then check the contents are valid.
		Operation _op = operation;
		try {

			UafProtocolMessageBase[] uafMessageBaseInstances;

			// First pass of the UAF message data, just checking that the base structure is OK
			try {
				uafMessageBaseInstances = gson.fromJson(uafMessage, UafProtocolMessageBase[].class);
			}
			catch (Exception e) {
				SdkLog.error("UAF Messages have an invalid structure.");
				SdkLog.error(SdkLog.getStackTrace(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}

			boolean upvIsValid = false;
			for (int uafMsgIndex = 0; uafMsgIndex < uafMessageBaseInstances.length; ++uafMsgIndex) {
				if (uafMessageBaseInstances[uafMsgIndex].header == null) {
					SdkLog.error("UAF Message with index " + uafMsgIndex + " contains no header.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				if (uafMessageBaseInstances[uafMsgIndex].header.upv == null) {
					SdkLog.error("UAF Message with index " + uafMsgIndex + " contains a header with no upv.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				// This runs before the raw-JSON check, so the length and facet ID rules apply
				// first. An explicit JSON null appID is caught later in validateHeaderAt.
				validateAppId(uafMessageBaseInstances[uafMsgIndex].header.appID);
				// serverData is capped at 1536 characters. A null value is allowed.
				if ((uafMessageBaseInstances[uafMsgIndex].header.serverData != null) &&
						(uafMessageBaseInstances[uafMsgIndex].header.serverData.length() > 1536)) {
					SdkLog.error("Invalid serverData length: " + uafMessageBaseInstances[uafMsgIndex].header.serverData.length());
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				// Re-reads the raw JSON because the Gson object cannot tell an explicit "appID":
				// null from an absent appID, and would accept a upv field given as a numeric
				// string.
				validateHeaderAt(uafMessage, uafMsgIndex);
				// Only one message in the array needs a supported major/minor pair. Once it is
				// found, the remaining messages are not version-checked, so a mixed-version array
				// is accepted.
				if (upvIsValid == false) {
					for (Version supportedVersion : SdkInstance.getInstance().getSupportedVersions()) {
						if ((uafMessageBaseInstances[uafMsgIndex].header.upv.major == supportedVersion.major) &&
								(uafMessageBaseInstances[uafMsgIndex].header.upv.minor == supportedVersion.minor)) {
							upvIsValid = true;
							break;
						}
					}
				}
				if (uafMessageBaseInstances[uafMsgIndex].header.op == null) {
					SdkLog.error("UAF Message with index " + uafMsgIndex + " contains an unsupported operation.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				// When no operation is passed in, the op of the first message becomes the one
				// every later message must carry.
				if (_op == null) {
					_op = uafMessageBaseInstances[uafMsgIndex].header.op;
				}
				if (uafMessageBaseInstances[uafMsgIndex].header.op != _op) {
					SdkLog.error("UAF Message with index " + uafMsgIndex +
							" is for an operation of type: " + uafMessageBaseInstances[uafMsgIndex].header.op +
							" rather than the expected type: " + _op);
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
			}
			if (upvIsValid == false) {
				SdkLog.error("UAF Message contains no supported messages.");
				throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
			}

		} catch (UafProcessingException e) {
			throw e;
		} catch (Exception e) {
			SdkLog.error("UAF Message is not valid. Reason: " + e.getMessage());
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		// Parsing into the concrete type happens only after every header passes, using the
		// operation fixed above.
		return parseMessagesByOperation(gson, opDirection, _op, uafMessage, overwriteChallenge);
	}

	/**
	 * Parses a registration request/response set of messages and validates their structure.
	 * @param opDirection The direction in which the UAF message needs to travel.
	 */
	private static UafProtocolMessageBase[] parseRegistrationMessages(Gson gson, OpDirection opDirection, String uafMessage, boolean overwriteChallenge) throws UafProcessingException {
		UafProtocolMessageBase[] validatedUafMessageList;
		if (opDirection.equals(OpDirection.Request)) {
			RegistrationRequest[] _regRequests;
			try {
				_regRequests = gson.fromJson(uafMessage, RegistrationRequest[].class);
				validatedUafMessageList = _regRequests;
			} catch (Exception e) {
				SdkLog.error("Failed to parse Registration Request Message");
				SdkLog.error(SdkLog.getStackTrace(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}

			// Each request is validated, and may receive a generated challenge, before the raw
			// challenge-type check runs on the original string.
			for (RegistrationRequest _regRequest : _regRequests) {
				validateRegistrationRequest(_regRequest, overwriteChallenge);
			}

			// Perform additional validation on challenge values.
			validateChallengeStrings(uafMessage);

		}
		else {
			try {
				validatedUafMessageList = gson.fromJson(uafMessage, RegistrationResponse[].class);
			}
			catch (Exception e) {
				SdkLog.error("Failed to parse Registration Response Message");
				SdkLog.error(SdkLog.getStackTrace(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}

		}
		return validatedUafMessageList;
	}

	/**
	 * Parses an authentication request/response set of messages and validates their structure.
	 * @param opDirection The direction in which the UAF message needs to travel.
	 */
	private static UafProtocolMessageBase[] parseAuthenticationMessages(Gson gson, OpDirection opDirection, String uafMessage, boolean overwriteChallenge) throws UafProcessingException {
		UafProtocolMessageBase[] validatedUafMessage;
		if (opDirection.equals(OpDirection.Request)) {
			AuthenticationRequest[] _authRequests;
			try {
				_authRequests = gson.fromJson(uafMessage, AuthenticationRequest[].class);
				validatedUafMessage = _authRequests;
			} catch (Exception e) {
				SdkLog.error("Failed to parse Authentication Request Message");
				SdkLog.error(SdkLog.getStackTrace(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}

			for (AuthenticationRequest _authRequest : _authRequests) {
				validateAuthenticationRequest(_authRequest, overwriteChallenge);
			}

			// Perform additional validation on challenge values.
			validateChallengeStrings(uafMessage);
		}
		else {
			try {
				validatedUafMessage = gson.fromJson(uafMessage, AuthenticationResponse[].class);
			}
			catch (Exception e) {
				SdkLog.error("Failed to parse Authentication Response Message");
				SdkLog.error(SdkLog.getStackTrace(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
		}
		return validatedUafMessage;
	}

	/**
	 * Parses a deregistration request set of messages and validates their structure.
	 * @param opDirection The direction in which the UAF message needs to travel.
	 */
	private static UafProtocolMessageBase[] parseDeregistrationMessages(Gson gson, OpDirection opDirection, String uafMessage) throws UafProcessingException {
		DeregistrationRequest[] _deregRequests;
		try {
			_deregRequests = gson.fromJson(uafMessage, DeregistrationRequest[].class);
		} catch (Exception e) {
			SdkLog.error("Failed to parse Deregistration Request Message");
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		for (DeregistrationRequest _deregRequest : _deregRequests) {
			validateDeregistrationRequest(_deregRequest);
		}

		return _deregRequests;
	}

	/**
	 * Parses a generic request/response set of messages and validates their structure based on the operation.
	 * @param opDirection The direction in which the UAF message needs to travel.
	 * @param op The operation type.
	 */
	private static UafProtocolMessageBase[] parseMessagesByOperation(Gson gson, OpDirection opDirection,
																	 Operation op, String uafMessage,
																	 boolean overwriteChallenge)
			throws UafProcessingException {
		UafProtocolMessageBase[] validatedUafMessageList = null;
		// Any operation other than these three leaves the result null.
		switch (op) {
			case Reg:
				validatedUafMessageList = parseRegistrationMessages(gson, opDirection, uafMessage, overwriteChallenge);
				break;
			case Auth:
				validatedUafMessageList = parseAuthenticationMessages(gson, opDirection, uafMessage, overwriteChallenge);
				break;
			case Dereg:
				validatedUafMessageList = parseDeregistrationMessages(gson, opDirection, uafMessage);
				break;
		}
		return validatedUafMessageList;
	}

	/**
	 * Validates that an index of the supplied UAF message String is of the expected form.
	 */
	private static void validateHeaderAt(String uafMsg, int index) throws UafProcessingException {
		try {
			// This throws, and is reported as PROTOCOL_ERROR, if the message is not an array, the
			// index holds no object, or the header is not an object.
			JsonObject header = new JsonParser().parse(uafMsg).getAsJsonArray().get(index).getAsJsonObject().get("header").getAsJsonObject();

			JsonElement appID = header.get("appID");
			// An absent appID is allowed. Only a present JSON null is rejected.
			if ((appID != null) && (appID.isJsonNull())) {
				SdkLog.error("appID is null.");
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
			JsonObject upvRaw = header.get("upv").getAsJsonObject();
			validateNumberElement(upvRaw.get("major"), "major");
			validateNumberElement(upvRaw.get("minor"), "minor");
		}
		catch (Exception e) {
			SdkLog.error("Failed to parse Registration Request Message");
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

	}

	/**
	 * Validates that the challenge values included in JSON message are strings.
	 */
	private static void validateChallengeStrings(String uafMessage) throws UafProcessingException {

		try {
			JsonParser parser = new JsonParser();

			JsonElement rawRequestList = parser.parse(uafMessage);
			for (JsonElement rawRequest : rawRequestList.getAsJsonArray()) {

				JsonElement challengeElem = rawRequest.getAsJsonObject().get("challenge");

				if (challengeElem == null) {
					// The lack of a challenge is handled later in validation, so allow
					// this case for the time being.
					continue;
				}
				// Gson would turn a JSON number or boolean into a String field, so such a
				// challenge is rejected here from the raw JSON.
				if ((challengeElem.isJsonPrimitive()) && (!challengeElem.getAsJsonPrimitive().isString())) {
					SdkLog.error("Challenge is not a string.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
			}
		} catch (Exception e) {
			SdkLog.error("Failed to parse Request Message");
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	}

	/**
	 * Private utility method that checks that the supplied json element is a valid non-null number.
	 */
	private static void validateNumberElement(JsonElement elem, String elemName) throws UafProcessingException {
		if (elem == null) {
			SdkLog.error(elemName + " is null.");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (!elem.isJsonPrimitive()) {
			SdkLog.error(elemName + " is not a JSON primitive.");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (!elem.getAsJsonPrimitive().isNumber()) {
			SdkLog.error(elemName + " is not a number.");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	}

	/**
	 * Extract any extensions from the supplied request or response message.
	 */
	private static Extension[] parseHeaderExtensions(String message) throws UafProcessingException {

		// A null message yields no extensions, and getHeaderExtensions then returns an empty
		// Bundle.
		if(message == null){
			return null;
		}

		UafProtocolMessageBase[] uafRequests;
		try {
			Gson gson = new Gson();
			uafRequests = gson.fromJson(message, UafProtocolMessageBase[].class);
		} catch(Exception e){
			SdkLog.error("UAF Messages have an invalid structure.");
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (uafRequests.length != 1) {
			// Only one UAF message is expected.
			SdkLog.error("Unexpected number of UAF Messages in UAF message JSON. JSON: " + message);
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		OperationHeader header = uafRequests[0].header;
		if(header == null){
			return null;
		}

		return header.exts;
	}

	/**
	 * Method that validates an AAID of the form vendor#model, both parts hexadecimal.
	 *
	 * @throws RuntimeException
	 */
	private static void validateAaid(String aaid) throws RuntimeException {

		// A leading or trailing '#' leaves one token and is rejected.
		StringTokenizer tk = new StringTokenizer(aaid, "#");
		if (tk.countTokens() != 2) {
			throw new RuntimeException("Invalid AAID");
		}

		String vendorCode = tk.nextToken();
		String modelCode = tk.nextToken();

		validateHexPart(vendorCode);
		validateHexPart(modelCode);

	}

	/**
	 * Method that validates part of an AAID.
	 *
	 * @throws RuntimeException
	 */
	private static void validateHexPart(String hex) {

		// parseInt accepts a leading sign, hence the negative check. Values above 0xFFFF fail too.
		int i = Integer.parseInt(hex, 16);
		if (i < 0x0000) {
			throw new RuntimeException("Invalid AAID");
		}
		if (i > 0xFFFF) {
			throw new RuntimeException("Invalid AAID");
		}

	}

	public static String encodeBase64URLSafeString(byte[] val) {
		// NO_WRAP keeps the output on one line, and NO_PADDING drops the trailing '='.
		String str = Base64.encodeToString(val, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
		return str;
	}

	public static String encodeBase64URLSafeStringWithPadding(byte[] val) {
		return Base64.encodeToString(val, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static byte[] decodeBase64URL(String val) {
		// Input is accepted with or without padding.
		byte[] decodedVal = Base64.decode(val, Base64.URL_SAFE);
		return decodedVal;
	}

	public static String uafDecodeKeyId(String keyId) {
		// This and uafEncodeKeyId(String) both use the platform default charset, so they
		// round-trip only under the same charset.
		return new String(decodeBase64URL(keyId));
	}

	public static String uafEncodeKeyId(byte[] keyId) {
		return encodeBase64URLSafeString(keyId);
	}

	public static String uafEncodeKeyId(String keyId) {
		return encodeBase64URLSafeString(keyId.getBytes());
	}

	/**
	 * Method that generates a unique challenge string.
	 *
	 * @return A challenge string of the form <UTC timestamp> + "__" + base64url encoded random bytes.
	 */
	private static String createChallenge() {

		// Create the timestamp string in the UTC timezone.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		dateFormat.setTimeZone(tz);
		// With the zone set to UTC, the Z pattern renders +0000, giving a timestamp that isOneShot
		// can parse back.
		String timestamp = dateFormat.format(new Date());

		// Generate the random part of the challenge.
		String encodedNonce;
		try {
			// Eight random bytes encode to 11 unpadded base64url characters.
			encodedNonce = encodeBase64URLSafeString(CryptoUtils.generateRandomBytes(8));
		} catch (Exception e) {
			SdkLog.error("Failed to generate random.");
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		}
		String tag = timestamp + "__" + encodedNonce;
		return tag;
	}

	/**
	 * Method that generates a final server challenge to be signed via the UAF processes.
	 */
	public static String createFinalChallenge(String appId, String serverChallenge, Gson gson) throws Exception {
		FinalChallengeParams params = new FinalChallengeParams();
		params.appID = appId;
		params.facetID = getFacetId(SdkInstance.getInstance().getContext());
		params.challenge = serverChallenge;
		params.channelBinding = new ChannelBinding();
		// Unlike the other encodings here, this one keeps '=' padding. channelBinding is sent as
		// an empty object.
		return encodeBase64URLSafeStringWithPadding(gson.toJson(params).getBytes());
	}

	/**
	 * Method that gets (and caches) the facet ID of this application.
	 * <p>
	 * The facet ID is "android:apk-key-hash:" followed by the base64 encoded SHA-1 hash of the
	 * signing certificate of the application.
	 *
	 * @return The facet ID of the calling application or throws an exception.
	 */
	public static String getFacetId(Context context) throws UafProcessingException {
		SdkLog.debug("Get facet ID");

		// The facet ID is cached on SdkInstance after the first computation, so later calls skip
		// the package lookup.
		String facetId = SdkInstance.getInstance().getCachedFacetId();
		if (facetId != null) {
			SdkLog.debug("Return cached Facet ID: " + facetId);
			return facetId;
		}
		SdkLog.debug("Calculate Facet ID");
		String packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			// Only the first signing certificate is hashed.
			Signature signature = packageInfo.signatures[0];

			byte[] signatureBytes = signature.toByteArray();
			InputStream certStream = new ByteArrayInputStream(signatureBytes);
			CertificateFactory certFactory = CertificateFactory.getInstance("X509");

			X509Certificate x509 = (X509Certificate) certFactory.generateCertificate(certStream);

			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] sha1 = md.digest(x509.getEncoded());

			// This uses standard, not URL-safe, Base64 without padding. The 20-byte SHA-1 gives 27
			// characters.
			facetId = "android:apk-key-hash:" + Base64.encodeToString(sha1, Base64.NO_PADDING | Base64.NO_WRAP);

			SdkInstance.getInstance().setCachedFacetId(facetId);
			SdkLog.debug("Return calculated Facet ID: " + facetId);
			return facetId;
		} catch (PackageManager.NameNotFoundException e) {
			SdkLog.error("Package manager name not found: " + e.getMessage());
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		} catch (CertificateException e) {
			SdkLog.error("Android certificate has an unexpected format: " + e.getMessage());
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		} catch (NoSuchAlgorithmException e) {
			SdkLog.error("Unhandled crypto algorithm error: " + e.getMessage());
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		}
	}

	/**
	 * Method that validates an appId if one is supplied.
	 *
	 * @throws UafProcessingException
	 */
	private static void validateAppId(String appId) {

		if (appId == null || appId.equals("")) {
			// Skip the check when no appId is supplied.
			return;
		}

		if (appId.length() > 512) {
			SdkLog.error("Invalid appID length: " + appId.length());
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		// getFacetId can throw UNEXPECTED_ERROR here, so an appID check may fail for reasons
		// unrelated to the message.
		String facetId = getFacetId(SdkInstance.getInstance().getContext());
		if (appId.equals(facetId)) {
			// An appId equal to this application's facet ID is accepted.
			return;
		}
		// Any other appID must begin with "https:". Only the scheme prefix is checked.
		if (!appId.startsWith("https:")) {
			SdkLog.error("Invalid appID");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

	}

	/**
	 * Method that validates a policy's contents.
	 *
	 * @param policyJson The UAF policy as Serialized JSON.
	 * @return Returns the de-serialized policy on success or throws a UafProcessingException
	 * on failure.
	 * @throws UafProcessingException
	 */
	public static Policy validateUafPolicy(String policyJson) throws UafProcessingException {

		// A null argument raises NullPointerException rather than a protocol error.
		if (policyJson == null) {
			throw new NullPointerException("policy is null.");
		}

		SdkLog.debug("Validate policy: " + policyJson);

		Gson gson = new Gson();
		Policy policy;
		try {
			policy = gson.fromJson(policyJson, Policy.class);
		} catch (Exception e) {
			SdkLog.error("Policy has an invalid structure.");
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		if (policy == null || policy.accepted == null) {
			SdkLog.error("Missing policy accepted field");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		// Only the first accepted set is checked for emptiness.
		if (policy.accepted.length == 0 ||
				policy.accepted[0].length == 0) {
			SdkLog.error("Empty policy accepted field");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		return policy;

	}

	/**
	 * Method that validates an authentication request's contents.
	 *
	 * @throws UafProcessingException
	 */
	private static void validateAuthenticationRequest(AuthenticationRequest authenticationRequest, boolean overwriteChallenge) throws UafProcessingException {

		SdkLog.debug("Validate authentication request.");

		// Validate the authentication request header
		if (authenticationRequest.header == null) {
			SdkLog.error("Missing header");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (overwriteChallenge) {
			if ((authenticationRequest.challenge == null) || (authenticationRequest.challenge.length() == 0)) {
				// A locally created challenge is stored without going through validateChallenge.
				// Only a supplied challenge is checked.
				authenticationRequest.challenge = createChallenge();
			} else {
				validateChallenge(authenticationRequest.challenge);
			}
		} else {
			validateChallenge(authenticationRequest.challenge);
		}

		// Validate the request transaction
		if (authenticationRequest.transaction != null) {
			int transactionIndex = 0;
			// Every transaction entry needs non-empty content and contentType.
			for (Transaction transaction : authenticationRequest.transaction) {
				if ((transaction.content == null) || (transaction.content.length() == 0)) {
					SdkLog.error("Transaction with index " + transactionIndex + " has missing or empty content");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}

				if ((transaction.contentType == null) || (transaction.contentType.length() == 0)) {
					SdkLog.error("Transaction with index " + transactionIndex + " has missing or empty contentType");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}

				++transactionIndex;
			}
		}

		// Here an empty accepted array passes. Only a null one is rejected.
		if (authenticationRequest.policy == null) {
			SdkLog.error("Missing policy");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (authenticationRequest.policy.accepted == null) {
			SdkLog.error("Missing policy accepted field");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

	}

	/**
	 * Method that validates that a challenge is present, base64url encoded and of a valid length.
	 *
	 * @throws UafProcessingException
	 */
	private static void validateChallenge(String challenge) throws UafProcessingException {

		if (challenge == null || challenge.length() == 0) {
			SdkLog.error("Missing challenge");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		try {
			UrlSafeBase64Codec bd = new UrlSafeBase64Codec();
			// This is a strict decode check through the codec. The length is then taken from the
			// Android decoder.
			bd.decode(challenge, new ByteArrayOutputStream());
		} catch (Exception e) {
			SdkLog.error("Challenge is not correctly base64 encoded.");
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		byte[] decodedChallenge = decodeBase64URL(challenge);
		// The decoded length must be 8 to 64 bytes. For example, 11 unpadded characters decode to
		// 8 bytes and 86 decode to 64.
		if ((decodedChallenge.length < 8) || (decodedChallenge.length > 64)) {
			SdkLog.error("Invalid challenge length: " + decodedChallenge.length);
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

	}

	/**
	 * Method that validates an authenticator set as specified in the FIDO UAF standard.
	 *
	 * @param authenticatorSet      The set of authenticators that need to match.
	 * @param authenticatorMetaData An array of arrays of authenticators that makeup all allowed
	 *                              authenticator sets.
	 * @throws UafProcessingException
	 */
	public static void validateAuthenticatorSet(Authenticator[] authenticatorSet, Authenticator[][] authenticatorMetaData)
			throws UafProcessingException {
		Authenticator[][] authenticatorSets = new Authenticator[1][];
		authenticatorSets[0] = authenticatorSet;
		validateAuthenticatorSets(authenticatorSets, authenticatorMetaData);
	}

	/**
	 * Method that validates supplied authenticator sets as specified in the FIDO UAF standard.
	 *
	 * @param authenticatorSets     An array of arrays of authenticators that make up potentially
	 *                              matching authenticator sets.
	 * @param authenticatorMetaData An array of arrays of authenticators that make up all allowed
	 *                              authenticator sets.
	 * @throws UafProcessingException
	 */
	public static void validateAuthenticatorSets(Authenticator[][] authenticatorSets, Authenticator[][] authenticatorMetaData)
			throws UafProcessingException {

		// An empty choice list reports NO_SUITABLE_AUTHENTICATOR rather than a protocol error.
		if (authenticatorSets.length == 0) {
			throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
		}

		List<Integer> matchedSets = new ArrayList<Integer>();

		// Each chosen set must equal an allowed set. The first matching allowed index is recorded,
		// so two chosen sets matching the same allowed set are rejected as duplicates.
		for (Authenticator[] authenticatorSet : authenticatorSets) {
			int matchedIndex = -1;

			for (int i = 0; i < authenticatorMetaData.length; ++i) {
				if (authenticatorSetsMatch(authenticatorSet, authenticatorMetaData[i])) {
					matchedIndex = i;
					break;
				}
			}
			if (matchedIndex != -1) {

				if (matchedSets.contains(matchedIndex)) {
					SdkLog.error("Duplicate chosen authenticator set supplied to the SDK.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				matchedSets.add(matchedIndex);

			} else {
				SdkLog.error("A chosen authenticator set is not allowed by the SDK.");
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
		}
	}

	/**
	 * Method that determines if two authenticator sets match.
	 */
	private static boolean authenticatorSetsMatch(Authenticator[] authenticatorSetA, Authenticator[] authenticatorSetB) {

		if (authenticatorSetA.length != authenticatorSetB.length) {
			return false;
		}

		// The comparison is by AAID and position, so the same AAIDs in another order do not match.
		for (int i = 0; i < authenticatorSetA.length; ++i) {
			if (!authenticatorSetA[i].getAaid().equals(authenticatorSetB[i].getAaid())) {
				return false;
			}
		}

		return true;
	}

	private static void validateRegistrationRequest(RegistrationRequest regRequest, boolean overwriteChallenge) {
		SdkLog.debug("Validate registration request.");

		if (regRequest.header == null) {
			SdkLog.error("Missing header");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (overwriteChallenge) {
			if ((regRequest.challenge == null) || (regRequest.challenge.length() == 0)) {
				// As for authentication, a generated challenge is stored without validation, and a
				// supplied one is still checked.
				regRequest.challenge = createChallenge();
			} else {
				validateChallenge(regRequest.challenge);
			}
		} else {
			validateChallenge(regRequest.challenge);
		}

		// A username is required and must be 1 to 128 characters.
		if (regRequest.username == null || regRequest.username.length() == 0) {
			SdkLog.error("Missing or empty username");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		} else if (regRequest.username.length() > 128) {
			SdkLog.error("Invalid username length: " + regRequest.username.length());
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (regRequest.policy == null) {
			SdkLog.error("Missing policy");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		} else {
			if (regRequest.policy.accepted == null) {
				SdkLog.error("Missing policy accepted field");
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
		}

	}

	private static void validateDeregistrationRequest(DeregistrationRequest deregRequest) {
		SdkLog.debug("Validate deregistration request.");

		if (deregRequest.header == null) {
			SdkLog.error("Missing header");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (deregRequest.authenticators == null) {
			SdkLog.error("Missing authenticators");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		} else {
			if (deregRequest.authenticators.length == 0) {
				SdkLog.error("Empty authenticators structure");
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			} else {
				int deregAuthIndex = 0;
				for (DeregisterAuthenticator deregAuth : deregRequest.authenticators) {
					if (deregAuth.aaid == null) {
						SdkLog.error("DeregisterAuthenticator with index " + deregAuthIndex + " has missing aaid");
						throw new UafProcessingException(Error.PROTOCOL_ERROR);
					} else if (deregAuth.aaid.length() > 0) {
						// Nine characters fit the vendor#model form, for example "ABCD#1234".
						if (deregAuth.aaid.length() != 9) {
							SdkLog.error("DeregisterAuthenticator with index " + deregAuthIndex + " has invalid aaid length");
							throw new UafProcessingException(Error.PROTOCOL_ERROR);
						}
						try {
							// A NumberFormatException from a non-hex part is caught here and
							// reported as PROTOCOL_ERROR.
							validateAaid(deregAuth.aaid);
						} catch (Exception e) {
							SdkLog.error("DeregisterAuthenticator with index " + deregAuthIndex + " has invalid aaid");
							throw new UafProcessingException(Error.PROTOCOL_ERROR);
						}
					}

					if (deregAuth.keyID == null) {
						SdkLog.error("DeregisterAuthenticator with index " + deregAuthIndex + " has missing keyID");
						throw new UafProcessingException(Error.PROTOCOL_ERROR);
					} else if (deregAuth.keyID.length() > 0) {
						try {
							UrlSafeBase64Codec bd = new UrlSafeBase64Codec();
							bd.decode(deregAuth.keyID, new ByteArrayOutputStream());
						} catch (Exception e) {
							SdkLog.error("DeregisterAuthenticator with index " + deregAuthIndex + ": KeyID is not correctly base64 encoded.");
							SdkLog.error(SdkLog.getStackTrace(e));
							throw new UafProcessingException(Error.PROTOCOL_ERROR);
						}
						// The keyID must be unpadded base64url.
						if (deregAuth.keyID.endsWith("=")) {
							SdkLog.error("DeregisterAuthenticator with index " + deregAuthIndex + " has an invalid (padded) keyID");
							throw new UafProcessingException(Error.PROTOCOL_ERROR);
						}
						byte[] decodedKeyID = UafMessageUtils.decodeBase64URL(deregAuth.keyID);
						// The decoded keyID must be 32 or 36 bytes, for example 43 or 48 unpadded
						// characters.
						if ((decodedKeyID.length != 32) && (decodedKeyID.length != 36)) {
							SdkLog.error("DeregisterAuthenticator with index " + deregAuthIndex + " has invalid keyID length of " + decodedKeyID.length);
							throw new UafProcessingException(Error.PROTOCOL_ERROR);
						}
					}

					// An empty aaid with an empty keyID asks to deregister everything, so it must
					// be the only entry in the request.
					if (deregAuth.aaid.equals("")) {
						if (!deregAuth.keyID.equals("")) {
							SdkLog.error("Invalid AAID / Key ID tuple in DeregistrationRequest with a Key ID and no AAID.");
							throw new UafProcessingException(Error.PROTOCOL_ERROR);
						}

						if (deregRequest.authenticators.length > 1) {
							SdkLog.error("DeregistrationRequest contains a request contains more than one DeregisterAuthenticator even though the first DeregisterAuthenticator has an empty aaid and keyID.");
							throw new UafProcessingException(Error.PROTOCOL_ERROR);
						}
					}
					++deregAuthIndex;
				}
			}
		}
	}

	/**
	 * Convenience method that adds all the extensions from the supplied bundle to the supplied UAF messages.
	 */
	public static void addExtensions(Bundle extensions, UafProtocolMessageBase[] msgs) {

		if (extensions != null) {
			for (UafProtocolMessageBase msg : msgs) {
				// Existing extensions are kept first and bundle entries are appended. An id
				// already present is not replaced, so it can appear twice.
				List<Extension> currentExts = new ArrayList<>();
				if (msg.header.exts != null) {
					currentExts.addAll(Arrays.asList(msg.header.exts));
				}
				for (String key : extensions.keySet()) {
					Extension extension = new Extension();
					extension.id = key;
					extension.data = extensions.getString(key);
					// Keys whose value is not a String read back as null and are skipped.
					if (extension.data != null) {
						currentExts.add(extension);
					}
				}
				msg.header.exts = currentExts.toArray(new Extension[currentExts.size()]);
			}
		}
	}

	/**
	 * Method that determines whether the supplied UAF message contains the extension that specifies that
	 * a confirmation OTP has been requested in the final signature.
	 */
	public static boolean authRequestContainsConfirmationOTP(String authRequestMsg) {

		// This runs full validation, so a malformed message throws rather than returning false.
		AuthenticationRequest[] authenticationRequests = (AuthenticationRequest[]) UafMessageUtils.validateUafMessage(authRequestMsg, UafMessageUtils.OpDirection.Request, Operation.Auth);

		if (authenticationRequests == null ||
				authenticationRequests.length == 0 ||
				authenticationRequests[0].header.exts == null) {
			return false;
		}

		// Only the first request's header is inspected. The id must match exactly, and the value
		// must be "true" in any case.
		for (Extension extension : authenticationRequests[0].header.exts) {
			if (extension.id.equals("com.qualevik.sdk.otpEnabled"))
				if (extension.data.equalsIgnoreCase("true")) {
					return true;
				}
		}
		return false;
	}

	/**
	 * Convenience method that loops through the supported UAF messages and identifies the index of the most
	 * preferred message in the array.
	 * @return The index of the most preferred message in the array or -1 if none are supported.
	 */
	public static int getMostPreferredMessageIndex(UafProtocolMessageBase[] uafMessages) {
		// Preference follows the order of the supported versions list. For the first version any
		// message carries, the lowest index wins.
		for (Version version : SdkInstance.getInstance().getSupportedVersions()) {
			for (int i = 0; i < uafMessages.length; ++i) {
				if (uafMessages[i].header.upv.major == version.major && uafMessages[i].header.upv.minor == version.minor) {
					return i;
				}
			}
		}
		return -1;
	}

	public static Bundle getHeaderExtensions(@NonNull String msg) {

		Extension[] headerExts = parseHeaderExtensions(msg);

		Bundle ret = new Bundle();
		if (headerExts != null) {
			for (Extension ext : headerExts) {
				// A repeated id keeps the last value.
				ret.putString(ext.id, ext.data);
			}
		}
		return ret;

	}

	public static boolean isOneShot(UafRequestWithPolicy requestWithPolicy) {
		if (requestWithPolicy.challenge == null) {
			return false;
		}
		final TimeZone tz = TimeZone.getTimeZone("UTC");
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		dateFormat.setTimeZone(tz);
		ParsePosition pos = new ParsePosition(0);
		// Parsing stops after the timestamp, so the "__" suffix of a createChallenge value is
		// ignored. A true result means the challenge begins with a timestamp in the
		// createChallenge format.
		Date parsedDate = dateFormat.parse(requestWithPolicy.challenge, pos);
		if (parsedDate != null && pos.getIndex() > 0) {
			return true;
		} else {
			return false;
		}
	}

}
